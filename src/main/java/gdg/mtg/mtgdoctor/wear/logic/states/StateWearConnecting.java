/*
 * State that builds a Wearable API client on entry and starts connecting, then waits for an
 * outcome event. Success arrives as EventWearConnected: the client is handed to the owner and the
 * machine moves to connected. Failure arrives as EventWearConnectionFailed: the error code is
 * logged, and when the result has no resolution the machine returns to the initial state. A new
 * client is built each time this state is entered.
 */
package gdg.mtg.mtgdoctor.wear.logic.states;

import android.app.PendingIntent;
import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;
import com.pelrero.android.utils.fsm.interfaces.IFsmEvent;
import com.pelrero.android.utils.loggers.LoggerManager;

import gdg.mtg.mtgdoctor.wear.callbacks.WearableConnectionCallback;
import gdg.mtg.mtgdoctor.wear.logic.WearableOwner;
import gdg.mtg.mtgdoctor.wear.logic.events.EventWearConnected;
import gdg.mtg.mtgdoctor.wear.logic.events.EventWearConnectionFailed;

public class StateWearConnecting extends AStateWearConnection {


    /**
     * Kept here until the connection succeeds, and only then given to the owner.
     */
    private GoogleApiClient mClient;
    private Context mContext;
    
    public StateWearConnecting(Context context) {
        mContext = context;
    }
    
    @Override
    public void onEnter(WearableOwner owner) {
        super.onEnter(owner);
        // The same WearableConnectionCallback instance serves as both the connection callback and
        // the failure listener.
        mClient = new GoogleApiClient.Builder(mContext)
                .addApi(Wearable.API)
                .addConnectionCallbacks(WearableConnectionCallback.getInstance())
                .addOnConnectionFailedListener(WearableConnectionCallback.getInstance())
                .build();

        // connect() returns at once; the outcome is delivered later to the callback instance
        // registered above.
        mClient.connect();
    }

    @Override
    public boolean onEvent(WearableOwner owner, IFsmEvent event) {
        boolean handled = super.onEvent(owner, event);

        if (event instanceof EventWearConnected) {
            // The client must be on the owner before the connected state runs, because that state
            // disconnects and sends through owner.getWearableClient().
            owner.setWearableClient(mClient);
            owner.getFsm().changeState(new StateWearConnected());
        } else if (event instanceof EventWearConnectionFailed) {
            EventWearConnectionFailed wearConnectionFailed = (EventWearConnectionFailed)event;
            int error = wearConnectionFailed.getConnectionResult().getErrorCode();
            LoggerManager.getInstance().getLogger().error(TAG, "Failed Connect Wear: Reason - " + error);
            error = wearConnectionFailed.getConnectionResult().getErrorCode();

            ConnectionResult result = wearConnectionFailed.getConnectionResult();
            if (result.hasResolution()) {
                PendingIntent pendingIntent = result.getResolution();

            } else {
                // Going back to the initial state lets a later start event build a fresh client
                // for the next attempt.
                owner.getFsm().changeState(new StateWearConnectionInitial());
            }
        }

        return handled;
    }
}
