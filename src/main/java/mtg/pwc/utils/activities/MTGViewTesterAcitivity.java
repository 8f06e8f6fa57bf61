/*
 * Tracks a pinch-zoom ratio for a test screen: touches with two or more pointers go to a
 * ScaleGestureDetector, whose listener multiplies a running ratio by each step's scale factor and
 * clamps it between 0.5 and 2.
 */
package mtg.pwc.utils.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import gdg.mtg.mtgdoctor.R;

import android.view.ScaleGestureDetector;

public class MTGViewTesterAcitivity extends Activity implements View.OnTouchListener{

	private View m_testView;
	private ScaleGestureDetector m_scaleListener;
	
	private double m_zoomRatio = 1; //The amount by which the view was zoomed by
	private double tempRatio = 1;
	private static final double ZOOM_RATIO_MAX = 2;
	private static final double ZOOM_RATIO_MIN = 0.5;
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.z_testing_activity);
		
		m_scaleListener = new ScaleGestureDetector(this,new ScaleListener());		
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		
		boolean rValue = false;
		
		// Single-pointer events return false so they are not consumed; only multi-touch is passed
		// to the detector.
		if (motionEvent.getPointerCount() > 1) {
		
			m_scaleListener.onTouchEvent(motionEvent);
			rValue = true;
		}
		
		return rValue;
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener{

		@Override
		public boolean onScale(ScaleGestureDetector detector) {

			// For example, a ratio of 1.8 scaled by a factor of 1.25 gives 2.25, which the clamp
			// below cuts back to 2.
			tempRatio = tempRatio * detector.getScaleFactor();
			
			// keep the accumulated ratio within the allowed zoom range
			tempRatio = Math.max(ZOOM_RATIO_MIN, Math.min(tempRatio, ZOOM_RATIO_MAX));
			
			return true;
		}
	}
}
