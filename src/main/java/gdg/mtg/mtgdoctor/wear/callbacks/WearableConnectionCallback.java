/*
 * Single shared listener for a Google API client's connection. It turns connected, suspended and
 * failed callbacks into wear events and broadcasts them through the event manager. Connection
 * handling therefore lives in the observers of those events, not here.
 */
package gdg.mtg.mtgdoctor.wear.callbacks;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.pelrero.android.utils.events.EventManager;

import gdg.mtg.mtgdoctor.wear.logic.events.EventWearConnected;
import gdg.mtg.mtgdoctor.wear.logic.events.EventWearConnectionFailed;
import gdg.mtg.mtgdoctor.wear.logic.events.EventWearConnectionSuspended;

/**
 * A very basic class to handle our connection to wearables.
 */
public class WearableConnectionCallback implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{

	// : Inner Class(es) :

	private static class Holder
	{
		/**
		 * Holder idiom: the instance is created once, by class initialization, on the first
		 * getInstance call.
		 */
		private static final WearableConnectionCallback INSTANCE = new WearableConnectionCallback();
	}

	// : Methods - Static :

	public static WearableConnectionCallback getInstance()
	{
		return Holder.INSTANCE;
	}

	// : Constructors :

	private WearableConnectionCallback()
	{

	}

	// : Methods - Public :

	@Override
	public void onConnected(Bundle bundle)
	{
		// The connection bundle is passed on inside the event unchanged.
		EventManager.getInstance().notifyObservers(new EventWearConnected(bundle));
	}

	@Override
	public void onConnectionSuspended(final int i)
	{
		// The suspension cause code is forwarded as given.
		EventManager.getInstance().notifyObservers(new EventWearConnectionSuspended(i));
	}

	@Override
	public void onConnectionFailed(final ConnectionResult connectionResult)
	{
		// The ConnectionResult travels with the event so that observers can inspect the failure.
		EventManager.getInstance().notifyObservers(new EventWearConnectionFailed(connectionResult));
	}
}
