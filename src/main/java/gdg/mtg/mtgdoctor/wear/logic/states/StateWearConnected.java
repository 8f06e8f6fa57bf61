/*
 * State entered once the API client has connected. A stop request disconnects the client and moves
 * to the final state. A send request first asks asynchronously for the connected nodes.
 */
package gdg.mtg.mtgdoctor.wear.logic.states;

import com.google.android.gms.wearable.Wearable;
import com.pelrero.android.utils.fsm.interfaces.IFsmEvent;

import gdg.mtg.mtgdoctor.wear.callbacks.SendMessageNodeCallback;
import gdg.mtg.mtgdoctor.wear.logic.WearableOwner;
import gdg.mtg.mtgdoctor.wear.logic.events.EventStopWearConnection;
import gdg.mtg.mtgdoctor.wear.logic.events.EventWearSendMessage;

public class StateWearConnected extends AStateWearConnection {

    @Override
    public boolean onEvent(WearableOwner owner, IFsmEvent event) {
        boolean handled = super.onEvent(owner, event);

        if (event instanceof EventStopWearConnection) {
            handled=true;
            // The connecting state stored the client on the owner before this state was entered,
            // so it is non-null here.
            owner.getWearableClient().disconnect();
            owner.getFsm().changeState(new StateWearConnectionFinal());
        } else if (event instanceof EventWearSendMessage) {
            EventWearSendMessage sendMessage = (EventWearSendMessage) event;
            SendMessageNodeCallback cb = new SendMessageNodeCallback(owner.getWearableClient(), sendMessage.getPath(), sendMessage.getData(), sendMessage.getSkipRemoteId());
            // Send events stay reported as unhandled; the callback receives the node list later.
            Wearable.NodeApi.getConnectedNodes(owner.getWearableClient()).setResultCallback(cb);
        }

        return handled;
    }
}
