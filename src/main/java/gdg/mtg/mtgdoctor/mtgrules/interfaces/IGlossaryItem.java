/*
 * Combines the glossary, rule and Parcelable contracts into one passable type.
 */
package gdg.mtg.mtgdoctor.mtgrules.interfaces;

import android.os.Parcelable;

public interface IGlossaryItem extends IGlossary, IRule, Parcelable
{

}
