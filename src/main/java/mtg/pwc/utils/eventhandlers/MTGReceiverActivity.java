/*
 * Base activity that receives notifier events through handleEvent and defines equality by
 * ActivityID, which lets the notifier find and replace an earlier entry for the same screen.
 */
package mtg.pwc.utils.eventhandlers;

import android.app.Activity;

public abstract class MTGReceiverActivity extends Activity 
{
	protected String ActivityID; 
	
	public abstract void handleEvent(MTGEvent pEvent);
	
	@Override
	public boolean equals(Object o)
	{
		if((o instanceof MTGReceiverActivity) == false)
			return false;
		
		MTGReceiverActivity compareMTG = (MTGReceiverActivity)o;
		
		// When the other activity has no ID, equality falls back to Activity's own identity check.
		if(compareMTG.getActivityID() == null)
			return super.equals(o);
		
		return compareMTG.getActivityID().equals(ActivityID);
	}
	
	public String getActivityID()
	{
		return ActivityID;
	}
	
}
