/*
 * A Parcelable rule exposing topic, subtopic and own IDs, its text, and reference strings.
 */
package gdg.mtg.mtgdoctor.mtgrules.interfaces;

import android.os.Parcelable;

import java.util.List;

public interface IRule extends Parcelable
{
    public String getTopicID();

    public String getSubtopicID();

    public String getID();

    public String getText();

    public List<String> getReferences();

}
