/*
 * Models a glossary entry as a subtopic filed under a parent, using the term as its subtopic ID
 * and the definition as its text. It parcels four strings: ID, text, parent and an empty string.
 * The parcel constructor reads the same four back in order through the public constructor.
 */
package gdg.mtg.mtgdoctor.mtgrules.baseimp;

import android.os.Parcel;
import android.os.Parcelable;

import gdg.mtg.mtgdoctor.mtgrules.interfaces.IGlossaryItem;
import gdg.mtg.mtgdoctor.mtgrules.interfaces.IRule;

import java.util.ArrayList;
import java.util.List;

public class BasicGlossaryItem extends BasicSubtopic implements IGlossaryItem, Parcelable, IRule{

    protected String mTerm;
    protected List<String> mReferences;

    public BasicGlossaryItem(String term, String def, String parent, String p){
        super(term, def, parent);
        mTerm = term;
        mReferences = new ArrayList<String>();
    }

    /**
     * Java evaluates the four readString calls left to right, which matches the order
     * writeToParcel uses.
     */
    private BasicGlossaryItem(Parcel in){
        this(in.readString(), in.readString(), in.readString(), in.readString());
    }
    @Override
    public String getTopicID() {
        return null;
    }

    @Override
    public String getTerm() {
        return mTerm;
    }

    @Override
    public List<String> getReferences() {
        return mReferences;
    }

    /**
     * The trailing empty string keeps the written count at four, so the parcel constructor's
     * fourth read stays in step.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mId);
        out.writeString(mText);
        out.writeString(mParent);
        out.writeString("");
    }

    public static final Parcelable.Creator<BasicGlossaryItem> CREATOR =
            new Parcelable.Creator<BasicGlossaryItem>() {
                public BasicGlossaryItem createFromParcel(Parcel in){
                    return new BasicGlossaryItem(in);
                }

                public BasicGlossaryItem[] newArray (int size){
                    return new BasicGlossaryItem[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getSubtopicID() {
        return null;
    }
}
