/*
 * A rule that also records the ID of its parent rule, which the rules list shows beside the last
 * character of the subrule's own ID. It parcels six strings: the four rule fields, the parent ID
 * fifth, then an empty string.
 */
package gdg.mtg.mtgdoctor.mtgrules.baseimp;

import android.os.Parcel;
import android.os.Parcelable;

import gdg.mtg.mtgdoctor.mtgrules.interfaces.ISubrule;

public class BasicSubrule extends BasicRule implements ISubrule{

    protected String mRuleId;

    public BasicSubrule(String id, String text, String topic, String subtopic, String rule, String ref){
        super(id, text, topic, subtopic, ref);
        mRuleId = rule;
    }

    @Override
    public String getParentID(){
        return mRuleId;
    }

    @Override
    public void writeToParcel(Parcel out, int flags){
        out.writeString(getID());
        out.writeString(getText());
        out.writeString(getTopicID());
        out.writeString(getSubtopicID());
        out.writeString(getParentID());
        out.writeString("");
    }

    /**
     * This CREATOR hides BasicRule's, so unparcelling a BasicSubrule reads the six-string layout
     * written above instead of the five-string one.
     */
    public static final Parcelable.Creator<BasicSubrule> CREATOR =
            new Parcelable.Creator<BasicSubrule>(){
                public BasicSubrule createFromParcel(Parcel in){
                    return new BasicSubrule(in);
                }

                public BasicSubrule[] newArray(int size){
                    return new BasicSubrule[size];
                }
            };

    private BasicSubrule(Parcel in){
        this(in.readString(),
                in.readString(),
                in.readString(),
                in.readString(),
                in.readString(),
                in.readString());
    }
}
