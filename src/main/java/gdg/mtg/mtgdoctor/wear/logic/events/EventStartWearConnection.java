/*
 * Event that asks the initial state to start connecting; it carries the Context used to build the
 * API client.
 */
package gdg.mtg.mtgdoctor.wear.logic.events;

import android.content.Context;

import gdg.mtg.mtgdoctor.wear.IWearEvent;

public class EventStartWearConnection implements IWearEvent {

    private Context mContext;
    public EventStartWearConnection(Context context){
        mContext = context;
    }

    public Context getContext(){
        return mContext;
    }
}
