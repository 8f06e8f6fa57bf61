/*
 * Models a glossary term as a topic whose ID, term and topic ID are all the term itself, with the
 * definition as its text. It is parcelled as term then text, and the parcel constructor reads them
 * back in that order.
 */
package gdg.mtg.mtgdoctor.mtgrules.baseimp;

import android.os.Parcel;
import android.os.Parcelable;

import gdg.mtg.mtgdoctor.mtgrules.interfaces.IGlossary;
import gdg.mtg.mtgdoctor.mtgrules.interfaces.IRule;

import java.util.ArrayList;
import java.util.List;

public class BasicGlossary extends BasicTopic implements IRule, IGlossary{

    protected String mTerm;
    protected List<String> mReferences;

    /**
     * The term is passed up as the topic ID, so getID and getTerm return the same string.
     */
    public BasicGlossary(String term, String desc){
        super(term, desc);
        mTerm = term;
        mReferences = new ArrayList<String>();
    }

    @Override
    public String getTerm() {
        return mTerm;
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
        return mTerm;
    }

    @Override
    public String getSubtopicID() {
        return "";
    }

    @Override
    public List<String> getReferences() {
        return mReferences;
    }

    /**
     * Only term and text are written. The parcel constructor feeds them back through the public
     * constructor, which rebuilds an empty reference list.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(getTerm());
        out.writeString(getText());
    }

    public static final Parcelable.Creator<BasicGlossary> CREATOR =
            new Parcelable.Creator<BasicGlossary>(){
                public BasicGlossary createFromParcel(Parcel p){
                    return new BasicGlossary(p);
                }

                public BasicGlossary[] newArray(int size){
                    return new BasicGlossary[size];
                }
            };

    protected BasicGlossary(Parcel in){
        this(in.readString(), in.readString());
    }

    @Override
    public int describeContents(){
        return 0;
    }
}
