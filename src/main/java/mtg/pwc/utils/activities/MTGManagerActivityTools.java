package mtg.pwc.utils.activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;

public class MTGManagerActivityTools {
	/**
	 * Lazy singleton with no synchronization; two threads calling getInstance at once can each
	 * create an instance.
	 */
	private static MTGManagerActivityTools mInstance;

	/**
	 * Internal constructor to prevent instantiation of this class directly
	 */
	private MTGManagerActivityTools() {
	}
	
	/**
	 * Static method that allows the creation (and retrieval) of an instance of this MTGManagerActivityTools
	 * @return MTGManagerActivityTools
	 */
	 public static MTGManagerActivityTools getInstance() {
		if (mInstance == null){
			mInstance = new MTGManagerActivityTools();
		}
		return mInstance;
	 }
	 
	public void lockOrientation(int orientationRequestedLock,
			Activity callingActivity) {

		// LANDSCAPE, PORTRAIT and BEHIND are applied as they are, and UNSPECIFIED takes the current
		// configuration; any other value, USER included, falls to NOSENSOR.
		switch (orientationRequestedLock) {
		case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
			callingActivity
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
			callingActivity
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case ActivityInfo.SCREEN_ORIENTATION_BEHIND:
			callingActivity
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
			break;
		case ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED:
			// Passes the orientation the activity is showing now, from its resource configuration.
			lockScreenOrientationFromConfiguration(callingActivity
					.getResources().getConfiguration().orientation,
					callingActivity);
			break;
		default:
			callingActivity
			.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		}

	}

	/**
	 * Has no body, so a request of -1 leaves the requested orientation unchanged.
	 */
	private void lockScreenOrientationFromConfiguration(int currentOrientation,
			Activity callingActivity) {

	}

	/**
	 * Has no body; no orientation requested through lockOrientation is undone here.
	 */
	public void releaseOrientation(int orientationRequestedLock,
			Activity callingActivity) {

	}
}
