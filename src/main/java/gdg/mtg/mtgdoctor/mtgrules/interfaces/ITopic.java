/*
 * A Parcelable topic that exposes only an ID and its text.
 */
package gdg.mtg.mtgdoctor.mtgrules.interfaces;

import android.os.Parcelable;

public interface ITopic extends Parcelable
{
    String getID();
    String getText();
}
