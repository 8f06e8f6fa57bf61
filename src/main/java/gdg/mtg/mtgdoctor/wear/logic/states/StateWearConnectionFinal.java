/*
 * Cleanup state that disconnects any stored client on entry and removes the owner from the
 * EventManager. It then immediately changes to the initial state, whose onEnter registers the
 * owner again.
 */
package gdg.mtg.mtgdoctor.wear.logic.states;

import com.google.android.gms.common.api.GoogleApiClient;
import com.pelrero.android.utils.events.EventManager;

import gdg.mtg.mtgdoctor.wear.logic.WearableOwner;

public class StateWearConnectionFinal extends AStateWearConnection {

    @Override
    public void onEnter(WearableOwner owner) {
        super.onEnter(owner);
        GoogleApiClient client = owner.getWearableClient();
        if (client != null){
            client.disconnect();
        } else {
            owner.setWearableClient(null);
        }

        // remove owner from events.. no longer important
        EventManager.getInstance().deleteObserver(owner);

        // changeState is called from inside onEnter, so this state is left as soon as it is
        // entered.
        owner.getFsm().changeState(new StateWearConnectionInitial());
    }
}
