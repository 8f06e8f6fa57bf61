/*
 * Fetches a player's Planeswalker standings off the UI thread. The caller passes a UserProfile to
 * execute, doInBackground hands its DCI number to the PlaneswalkerInfoRetriever singleton, and the
 * result goes to the listener in onPostExecute on the UI thread. The listener is held only weakly,
 * so once it has been collected the start and completion callbacks are dropped without error.
 */
package gdg.mtg.mtgdoctor.profiles.tasks;

import android.os.AsyncTask;

import gdg.mtg.mtgdoctor.profiles.PlaneswalkerInfo;
import gdg.mtg.mtgdoctor.profiles.PlaneswalkerInfoRetriever;
import gdg.mtg.mtgdoctor.profiles.UserProfile;

import java.lang.ref.WeakReference;

/**
 * 
 *         Task to retrieve player's current standings and rank based on the user's DCI number
 * 
 */

public class TaskFetchPlaneswalkerInfo extends AsyncTask<UserProfile, Void, PlaneswalkerInfo>
{
	// interface for the caller activity to receive notifications on events regarding
	// Planeswalker points fetch
	public interface PlaneswalkerInfoFetchListener
	{
		void OnFetchPlaneswalkerInfoStarted();

		void OnFetchPlaneswalkerInfoCompleted( PlaneswalkerInfo plsInfo );
	}

	/**
	 * Weak so that a pending task does not keep the listener from being garbage collected.
	 */
	private WeakReference<PlaneswalkerInfoFetchListener> mListener;

	public TaskFetchPlaneswalkerInfo( PlaneswalkerInfoFetchListener listener )
	{
		mListener = new WeakReference<>(listener);
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		if (mListener == null)
		{
			return;
		}
		PlaneswalkerInfoFetchListener l = mListener.get();
		if (l == null)
			return;

		l.OnFetchPlaneswalkerInfoStarted();
	}

	@Override
	protected PlaneswalkerInfo doInBackground( UserProfile... params )
	{
		// When execute is called with no profile, null flows through onPostExecute to the
		// listener.
		if (params.length <= 0)
		{
			return null;
		}
		UserProfile user = params[0];
		PlaneswalkerInfo plsInfo = PlaneswalkerInfoRetriever.getInstance().RetrievePlaneswalkerPoints(user.getDCINumber());
		return plsInfo;
	}

	@Override
	protected void onPostExecute( PlaneswalkerInfo result )
	{
		super.onPostExecute(result);
		if (mListener == null)
		{
			return;
		}
		PlaneswalkerInfoFetchListener l = mListener.get();
		if (l == null)
			return;
		// result is null when execute was given no profile.
		l.OnFetchPlaneswalkerInfoCompleted(result);
	}

}
