/*
 * Holds a topic's ID and title text, parcelled as those two strings. Equality looks only at the
 * ID, so topics compare equal across any ITopic implementations that share an ID.
 */
package gdg.mtg.mtgdoctor.mtgrules.baseimp;

import android.os.Parcel;
import android.os.Parcelable;

import gdg.mtg.mtgdoctor.mtgrules.interfaces.ITopic;

public class BasicTopic implements ITopic {

    protected String mId;
    protected String mText;

    public BasicTopic(String id, String text){
        mId = id;
        mText = text;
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
     * Text is ignored here. BasicTopic("1", "A") equals BasicTopic("1", "B"), and it also equals a
     * BasicGlossary whose term is "1", since that subclass stores the term as its ID.
     */
    @Override
    public boolean equals(Object that){
        if (!(that instanceof ITopic)){
            return false;
        } else {
            ITopic topic = (ITopic) that;
            if (mId.equals(topic.getID())){
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public void writeToParcel(Parcel out, int flags){
        out.writeString(getID());
        out.writeString(getText());
    }

    public static final Parcelable.Creator<BasicTopic> CREATOR =
            new Parcelable.Creator<BasicTopic>() {
                public BasicTopic createFromParcel(Parcel in){
                    return new BasicTopic(in);
                }

                public BasicTopic[] newArray(int size){
                    return new BasicTopic[size];
                }
            };

    /**
     * Reads the ID then the text, matching the order writeToParcel writes them.
     */
    private BasicTopic(Parcel in){
        this(in.readString(), in.readString());
    }

    @Override
    public int describeContents(){
        return 0;
    }
}
