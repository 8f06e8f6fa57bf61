/*
 * Holds a subtopic's ID, its text and the ID of the topic it sits under, and
 * TopicsExpandableAdapter shows it as a child row. It parcels those three strings in that order
 * and reads them back in the same order.
 */
package gdg.mtg.mtgdoctor.mtgrules.baseimp;

import android.os.Parcel;
import android.os.Parcelable;

import gdg.mtg.mtgdoctor.mtgrules.interfaces.ISubtopic;

public class BasicSubtopic implements ISubtopic {

    protected String mId;
    protected String mText;
    protected String mParent;

    public BasicSubtopic(String id, String text, String parent){
        mId = id;
        mText = text;
        mParent = parent;
    }

    @Override
    public String getParentID(){
        return mParent;
    }

    @Override
    public String getID(){
        return mId;
    }

    @Override
    public String getText(){
        return mText;
    }

    /**
     * The order ID, text, parent must match the three reads in the parcel constructor below. A
     * mismatch would swap the fields without any error.
     */
    @Override
    public void writeToParcel(Parcel out, int flags){
        out.writeString(getID());
        out.writeString(getText());
        out.writeString(getParentID());
    }

    public static final Parcelable.Creator<BasicSubtopic> CREATOR =
            new Parcelable.Creator<BasicSubtopic>() {
                public BasicSubtopic createFromParcel(Parcel in){
                    return new BasicSubtopic(in);
                }

                public BasicSubtopic[] newArray(int size){
                    return new BasicSubtopic[size];
                }
            };

    private BasicSubtopic(Parcel in){
        this(in.readString(), in.readString(), in.readString());
    }
    @Override
    public int describeContents(){
        return 0;
    }

}
