/*
 * Turns horizontal finger movement into swipe callbacks. On ACTION_DOWN it stores the x position,
 * and on each ACTION_MOVE it converts the distance from that start into density-independent
 * pixels. Once that distance passes SWIPE_DELTA, it reports a direction and the distance to the
 * listener. The callback repeats on every later move event past the threshold. Every event is
 * consumed.
 */
package mtg.pwc.utils.fragments.gestures;

import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import gdg.mtg.mtgdoctor.MTGDoctorApplication;

import mtg.pwc.utils.fragments.listeners.ISwipeListener;

public class SwipeGestureDetector implements IGestureDetector
{
	/**
	 * Threshold in density-independent pixels; the distance must be strictly greater to count as a
	 * swipe.
	 */
	public static final float SWIPE_DELTA = 15.0f;
	
	private ISwipeListener mSwipeListener;
	private DisplayMetrics mDisplayMatrics;
	/**
	 * Raw-pixel x of the last ACTION_DOWN; all move distances are measured from it.
	 */
	private float mFingerStart;
	
	public SwipeGestureDetector(ISwipeListener swipeListener)
	{
		mFingerStart = 0;
		mSwipeListener = swipeListener;
		mDisplayMatrics = MTGDoctorApplication.getInstance().getResources().getDisplayMetrics();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		float fingerPosition;
		float pixelDelta;
		
		Log.d("MTG", "Event - " + event.getAction());
		
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			mFingerStart = event.getX();
			return true;
		}
		else if( event.getAction() == MotionEvent.ACTION_MOVE)
		{
			fingerPosition = event.getX();
			// Distance in density-independent pixels
			pixelDelta = Math.abs(fingerPosition - mFingerStart)
					/ (mDisplayMatrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
	
			Log.d("MTG", "Delta - " + pixelDelta);
			
			// Example: on a 320 dpi screen the scale is 320/160 = 2, so a 40 px move gives 20 dp,
			// which passes 15.
			if (pixelDelta > SWIPE_DELTA)
			{
				// A finger moving toward larger x is reported as SWIPE_DIRECTION_LEFT, and one
				// moving the other way as SWIPE_DIRECTION_RIGHT.
				if (fingerPosition > mFingerStart)
				{
					if(mSwipeListener != null)
					{
						mSwipeListener.onSwipeDetected(ISwipeListener.SWIPE_DIRECTION_LEFT, pixelDelta);
					}
				} else {
					if(mSwipeListener != null)
					{
						mSwipeListener.onSwipeDetected(ISwipeListener.SWIPE_DIRECTION_RIGHT, pixelDelta);
					}
				}
			}
		}
		// Returning true for every action lets this view keep receiving the rest of the gesture.
		return true;
	}
}
