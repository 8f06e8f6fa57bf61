package mtg.pwc.utils;

import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Random;

/**
 * A crash messaging system that displays a funny message when the application encounters it's crash point.
 */
public class FunnyCrashMessenger
{
	private Random m_rand;
	private ArrayList<String> m_messageList;
	
	private void populateList()
	{
		m_messageList = new ArrayList<String>();
		m_messageList.add("Goblins in the machine are causing havoc!!! They shall be hunted.");
		m_messageList.add("New phyrexian assimilation prevented.");
		m_messageList.add("Uknown forces are at work here...");
		// Random is made together with the list so toastErrorMessage always has both.
		m_rand = new Random();
	}
	
	/**
	 * Default constructor, fills the message list.
	 */
	public FunnyCrashMessenger()
	{
		populateList();
	}
	
	public void toastErrorMessage(Context ctx)
	{
		// nextInt needs a positive bound, so the list must never be emptied; with three entries
		// the index is 0 to 2.
		int index = m_rand.nextInt(m_messageList.size());
		
		Toast msgToast = Toast.makeText(ctx, m_messageList.get(index), Toast.LENGTH_SHORT);
		msgToast.show();
		return;
	}
	

}
