/*
 * Shows one history row's date, description, location, lifetime points and professional points in
 * a horizontally centred window of full width and content height. openActivity puts the row in a
 * static field before starting the activity, and onCreate reads it from there. The close button,
 * an outside-touch event or a touch outside the window's bounds each finish it.
 */
package gdg.mtg.mtgdoctor.profiles;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import gdg.mtg.mtgdoctor.R;

public class PlaneswalkerHistoryView extends Activity implements View.OnClickListener
{
	
	/**
	 * Shared by all instances and not cleared when the activity finishes, so it holds the row from
	 * the latest openActivity call.
	 */
	private static PlaneswalkerInfo.HistoryPointsRow m_history = null;
	
	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// If the activity was started without openActivity, no row is known, so it closes at once
		// before any layout is set.
		if (m_history == null)
		{
			this.finish();
			return;
		}
		setContentView(R.layout.user_profile_planeswalker_history_view);
		getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(params);
		
		((TextView) this.findViewById(R.id.pw_history_date)).setText(m_history.getDate());
		((TextView) this.findViewById(R.id.pw_history_title)).setText(m_history.getDescription());
		((TextView) this.findViewById(R.id.pw_history_location)).setText(m_history.getLocation());
		((TextView) this.findViewById(R.id.pw_history_lifetime_points)).setText(m_history.getLifetimePoints());
		((TextView) this.findViewById(R.id.pw_history_professional_points)).setText(m_history.getProPoints());
		
		findViewById(R.id.pw_btn_close).setOnClickListener(this);
	}
	
	public static void openActivity(Activity startActivity, PlaneswalkerInfo.HistoryPointsRow history)
	{
		m_history = history;
		startActivity.startActivity(new Intent(startActivity, PlaneswalkerHistoryView.class));
	}
	
	 @Override
	 public void onClick(View v) 
	 {
		 if (v.getId() == R.id.pw_btn_close) 
		 {
			 this.finish();
		 }
		 
	 }
 
	 @Override
	 public boolean onTouchEvent(MotionEvent event) {
		  // If we've received a touch notification that the user has touched
		  // outside the app, finish the activity.
	 if (MotionEvent.ACTION_OUTSIDE == event.getAction()) 
	 {
		 this.finish();
	 }
 
	 if (!isTouchWithinTheWindow(event)) 
	 {
		 this.finish();
	 }
	 // Delegate everything else to Activity.
	 return super.onTouchEvent(event);
	 }
 
	 /**
	  * Tests the event's x and y, truncated to whole pixels, against the decor view's hit
	  * rectangle; as with Rect.contains, a point on the right or bottom edge counts as outside.
	  */
	 private boolean isTouchWithinTheWindow(MotionEvent event) 
	 {
		 final int x = (int) event.getX();
		 final int y = (int) event.getY();
		 final Rect r = new Rect();
		 getWindow().getDecorView().getHitRect(r);
	 	if (r.contains(x, y)) 
	 	{
	 		return true;
		}
	    return false;
	}
}
