/*
 * Owner of the wear connection state machine: it holds the GoogleApiClient that the states share
 * and forwards every event to its FsmSimple, whose current state decides what happens. Because it
 * is an Observer, events published on an Observable it is registered with reach the machine
 * through update.
 */
package gdg.mtg.mtgdoctor.wear.logic;

import com.google.android.gms.common.api.GoogleApiClient;
import com.pelrero.android.utils.fsm.FsmSimple;
import com.pelrero.android.utils.fsm.interfaces.IFsm;
import com.pelrero.android.utils.fsm.interfaces.IFsmEvent;

import java.util.Observable;
import java.util.Observer;

public class WearableOwner implements IWearableOwner, Observer {

	private GoogleApiClient mWearClient;
    private IFsm<WearableOwner> mFsm = new FsmSimple<WearableOwner>(this);

    @Override
    public IFsm getFsm() {
        return mFsm;
    }


    @Override
	public boolean onEvent(IFsmEvent event) {
		return mFsm.onEvent(event);
	}

    @Override
    public void setWearableClient(GoogleApiClient client) {
        mWearClient = client;
    }

    @Override
    public GoogleApiClient getWearableClient(){
        return mWearClient;
    }

    @Override
    public void update(Observable observable, Object o) {
        // Notifications whose argument is not an FSM event are ignored.
        if (o instanceof IFsmEvent){
            onEvent((IFsmEvent)o);
        }
    }
}
