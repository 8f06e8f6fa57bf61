package gdg.mtg.mtgdoctor.battlehelper.nexus;

import android.os.Build;
import android.view.View;

import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.IMtgTracker;

/**
 * Manager for formatting strings, rotating views.
 */
public class ViewModifcationManager
{

	// Singleton 
	private static class Holder {
		private final static ViewModifcationManager INSTANCE = new ViewModifcationManager();
	}

	public static ViewModifcationManager getInstance () {
        return Holder.INSTANCE;
    }

    private ViewModifcationManager()
	{
		
	}
	
	// Rotate the view on Honeycomb and later
	public void rotateView(View viewToRotate, float angle)
	{
		if( null == viewToRotate )
			return;

		// setRotation exists only from Honeycomb on; older devices show the view unrotated.
		if( Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB )
			return;
		
		viewToRotate.setRotation(angle);
	}
	
	public String formatTrackerCount(IMtgTracker tracker)
	{
		// Whole numbers are shown without a decimal part
		if(tracker.getCount() % 1.0f == 0)
			return Integer.toString((int)tracker.getCount());

		return Float.toString(tracker.getCount());
	}

}
