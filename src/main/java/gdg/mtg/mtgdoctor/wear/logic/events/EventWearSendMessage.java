/*
 * Request to send a byte payload under a message path; the connected state passes all three values
 * to SendMessageNodeCallback after asking for the connected nodes.
 */
package gdg.mtg.mtgdoctor.wear.logic.events;

import gdg.mtg.mtgdoctor.wear.IWearEvent;

public class EventWearSendMessage implements IWearEvent {
    private String mPath;
    private byte[] mData;

    /**
     * Stays null when the two-argument constructor is used.
     */
    private String mRemoteIdSkip;

    public EventWearSendMessage(String path, byte[] data){
        mPath = path;
        mData = data;
    }

    public EventWearSendMessage(String path, byte[] data, String id){
        this(path, data);
        mRemoteIdSkip = id;
    }

    public String getPath(){
        return mPath;
    }

    public byte[] getData(){
        return mData;
    }

    public String getSkipRemoteId(){
        return mRemoteIdSkip;
    }
}
