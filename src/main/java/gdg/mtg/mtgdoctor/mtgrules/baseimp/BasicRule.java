/*
 * Holds one rule: its ID, its text, the topic and subtopic it belongs to, and a reference list
 * that starts empty. It parcels five strings in field order, ending with an empty string for the
 * ref argument, and the private parcel constructor reads them back in that order.
 */
package gdg.mtg.mtgdoctor.mtgrules.baseimp;

import android.os.Parcel;
import android.os.Parcelable;

import gdg.mtg.mtgdoctor.mtgrules.interfaces.IRule;

import java.util.ArrayList;
import java.util.List;

public class BasicRule implements IRule {

    protected String mId;
    protected String mText;
    protected String mTopicId;
    protected String mSubtopicId;
    protected List<String> mReferences;

    public BasicRule(String id, String text, String topic, String subtopic, String ref){
        mId = id;
        mText = text;
        mTopicId = topic;
        mSubtopicId = subtopic;
        mReferences = new ArrayList<String>();
    }

    @Override
    public String getID() {
        return mId;
    }

    @Override
    public String getText() {
        return mText;
    }

    @Override
    public String getTopicID() {
        return mTopicId;
    }

    @Override
    public String getSubtopicID() {
        return mSubtopicId;
    }

    @Override
    public List<String> getReferences() {
        return mReferences;
    }

    /**
     * The write order must match the reads in the parcel constructor: ID, text, topic ID, subtopic
     * ID, then the empty string. BasicSubrule, which adds a field, writes its own full sequence.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(getID());
        out.writeString(getText());
        out.writeString(getTopicID());
        out.writeString(getSubtopicID());
        out.writeString("");
    }

    public static final Parcelable.Creator<BasicRule> CREATOR =
            new Parcelable.Creator<BasicRule> (){
                public BasicRule createFromParcel(Parcel in){
                    return new BasicRule(in);
                }

                public BasicRule[] newArray(int size){
                    return new BasicRule[size];
                }
            };

    /**
     * Arguments are evaluated left to right, so each readString fills the constructor parameter in
     * the position it was written.
     */
    private BasicRule(Parcel in){
        this(in.readString(),
                in.readString(),
                in.readString(),
                in.readString(),
                in.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
