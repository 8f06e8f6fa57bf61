/*
 * Shows a single coin flip result in the event_notice layout, optionally rotated, and closes on
 * any tap. Callers use openActivity, which stores the rotation in a static field that onCreate
 * reads, so the rotation must be set before the activity starts and it persists for later
 * launches.
 */
package gdg.mtg.mtgdoctor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

public class FlipCoinActivity extends Activity implements View.OnClickListener 
{
	private static float ROTATION = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_notice);
		rotateView(getWindow().getDecorView(), ROTATION);
		
		TextView contentText = (TextView)findViewById(R.id.event_content);
		// Math.random()*100 truncates to 0..99, %2 gives 0 or 1, and +1 gives 1 or 2; for example
		// 0.37 becomes 37, then 1, then 2, which reads as TAILS.
		int coinResult = (int)(Math.random() * 100) % 2 + 1;
		contentText.setText("You flip a coin and the result is: " + (coinResult == 1 ? "HEADS" : "TAILS"));
		contentText.setOnClickListener(this);
		
		Spinner spinner = (Spinner)findViewById(R.id.spinner_die_list);	
		spinner.setVisibility(View.GONE);
		findViewById(R.id.btn_die_rerol).setVisibility(View.GONE);
	}
	
	/**
	 * Rotates the given view; only done on API level 11 and up.
	 * @param object
	 * @param rotationDegrees
	 */
	private void rotateView(View object, float rotationDegrees)
	{
		if(object == null)
			return;
		
		// setRotation exists only from API 11 (HONEYCOMB), so older devices show the view
		// unrotated.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
		{
			object.setRotation(rotationDegrees);
			object.getMatrix().postRotate(rotationDegrees);
		}
	}

	public static void openActivity(Context context, float rotationDegrees)
	{
		ROTATION = rotationDegrees;
		
		Intent intent = new Intent(context, FlipCoinActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) 
		{
			finish();
		}

		View decorView = getWindow().getDecorView();
		Rect rect = new Rect();
		decorView.getHitRect(rect);
        
		// The activity also closes when the touch point lands outside the decor view's hit
		// rectangle, not only on ACTION_OUTSIDE.
		if (!rect.contains((int)event.getX(), (int)event.getY())) 
		{
			finish();
		}
        
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) 
	{
		finish();
	}
}
