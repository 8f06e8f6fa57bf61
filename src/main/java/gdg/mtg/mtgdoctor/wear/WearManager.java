package gdg.mtg.mtgdoctor.wear;

import android.content.Context;

import gdg.mtg.mtgdoctor.wear.logic.IWearableOwner;
import gdg.mtg.mtgdoctor.wear.logic.WearableOwner;
import gdg.mtg.mtgdoctor.wear.logic.events.EventStartWearConnection;
import gdg.mtg.mtgdoctor.wear.logic.events.EventStopWearConnection;
import gdg.mtg.mtgdoctor.wear.logic.states.StateWearConnectionInitial;

/**
 * The main information holder for starting and managing wearables that we may wish to interact with.
 */
public class WearManager
{
	
	// : Inner Class(es) :
	
	private final static class Holder
	{

		/**
		 * Holder idiom: the manager is created lazily and thread-safely on the first getInstance
		 * call.
		 */
		public final static WearManager INSTANCE = new WearManager();
	}
	
	// : Data Members :
	
	private IWearableOwner mOwner;

	// : Constructor :
	
	private WearManager()
	{
		// The state machine is put in its initial state before any start or stop event can reach
		// it.
		mOwner = new WearableOwner();
		mOwner.getFsm().changeState(new StateWearConnectionInitial());
	}

	// : Methods - Public :

	/**
	 * Singleton accessor
	 */
	public static WearManager getInstance()
	{
		return Holder.INSTANCE;
	}

	public IWearableOwner getOwner()
	{
		return mOwner;
	}

	/**
	 * The context goes inside the start event; the outcome depends on the current FSM state.
	 */
	public void startWearConnection(Context context)
	{
		// Start up the connection to wearable devices.
		mOwner.getFsm().onEvent(new EventStartWearConnection(context));
	}
	
	public void stopWearConnection()
	{
		mOwner.getFsm().onEvent(new EventStopWearConnection());
	}

}
