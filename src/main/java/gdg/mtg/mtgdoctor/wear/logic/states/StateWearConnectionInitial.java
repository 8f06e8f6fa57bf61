/*
 * Idle state that subscribes the owner to the EventManager on entry and waits for a start event,
 * which carries the Context the connecting state needs.
 */
package gdg.mtg.mtgdoctor.wear.logic.states;

import com.pelrero.android.utils.events.EventManager;
import com.pelrero.android.utils.fsm.interfaces.IFsmEvent;

import gdg.mtg.mtgdoctor.wear.logic.WearableOwner;
import gdg.mtg.mtgdoctor.wear.logic.events.EventStartWearConnection;

public class StateWearConnectionInitial extends AStateWearConnection {

    @Override
    public void onEnter(WearableOwner owner) {
        super.onEnter(owner);
        // This registration lets published events reach the owner's update method and so the
        // machine.
        EventManager.getInstance().addObserver(owner);
    }

    @Override
    public boolean onEvent(WearableOwner owner, IFsmEvent event) {
        boolean handled = super.onEvent(owner, event);

        if (event instanceof EventStartWearConnection) {
            EventStartWearConnection startWearConnection = (EventStartWearConnection)event;
            // Start events are still reported unhandled even though the state changes.
            owner.getFsm().changeState(new StateWearConnecting(startWearConnection.getContext()));
        }

        return handled;
    }
}
