/*
 * Shows the demo-version notice chosen by the EXTRA_MESSAGE int extra and closes on any touch. A
 * missing extra gives MESSAGE_DEMO_DEFAULT. A value that matches neither constant leaves the
 * layout's text unchanged.
 */
package gdg.mtg.mtgdoctor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.TextView;

public class DemoMessage extends Activity
{
	
	private TextView mMessageHolder;
	
	/**
	 * Intent extra key; its value selects one of the MESSAGE_DEMO constants below.
	 */
	public final static String EXTRA_MESSAGE = "EXTRA_MESSAGE";
	
	public final static int MESSAGE_DEMO_DEFAULT 	= 0;
	public final static int MESSAGE_DEMO_DECK_MAX 	= 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demo_message);
		
		Intent intent = getIntent();
		if(intent == null)
		{
			// Returns before the text view is looked up, so no message is set.
			return;
		}
		
		//these are ids and text that need to be shown off of strings.xml
		int messageType = MESSAGE_DEMO_DEFAULT;
		mMessageHolder 	= (TextView)findViewById(R.id.message_content);
		
		 
		if(intent.hasExtra(EXTRA_MESSAGE))
        {
    	    	messageType = intent.getIntExtra(EXTRA_MESSAGE, MESSAGE_DEMO_DEFAULT);    	    	
        } 
		
		displayDemoMessage(messageType, mMessageHolder);
		
	}
	
	private void displayDemoMessage(int messageType, TextView messageHolder)
	{
		if(messageType == MESSAGE_DEMO_DEFAULT)
		{
			messageHolder.setText(R.string.demo_text);
		} else if (messageType == MESSAGE_DEMO_DECK_MAX){
			messageHolder.setText(R.string.demo_text_max_decks);
		}
		
			
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{	
		// Any touch the activity receives closes it.
		finish();
		
		return super.onTouchEvent(event);
	}
}
