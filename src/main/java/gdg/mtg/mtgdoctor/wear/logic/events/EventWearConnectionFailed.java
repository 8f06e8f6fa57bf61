/*
 * Event signalling a failed connection attempt; the connecting state reads its ConnectionResult's
 * error code and whether it has a resolution.
 */
package gdg.mtg.mtgdoctor.wear.logic.events;

import com.google.android.gms.common.ConnectionResult;

import gdg.mtg.mtgdoctor.wear.IWearEvent;

public class EventWearConnectionFailed implements IWearEvent {

    private ConnectionResult mConnResult;

    public EventWearConnectionFailed(ConnectionResult result) {
        mConnResult = result;
    }

    public ConnectionResult getConnectionResult() {
        return mConnResult;
    }
}
