/*
 * Sends events to subscribed receiver activities through one shared instance, created on the first
 * getInstance call. Registering an activity equal to one already held removes the old entry and
 * appends the new one, so it moves to the end of the list. notifyEvent then calls handleEvent on
 * each subscriber in list order.
 */
package mtg.pwc.utils.eventhandlers;

import java.util.ArrayList;

public class MTGActivityNotifier 
{
	private ArrayList<MTGReceiverActivity> m_subscribers;
	
	private static MTGActivityNotifier m_Instance;
	
	private MTGActivityNotifier()
	{
		m_subscribers = new ArrayList<MTGReceiverActivity>();
	}
	
	public static MTGActivityNotifier getInstance()
	{
		if(m_Instance == null)
			m_Instance = new MTGActivityNotifier();
		
		return m_Instance;
	}
	
	public void 	registerActvity(MTGReceiverActivity newActivity)
	{
		if(m_subscribers == null)
			m_subscribers = new ArrayList<MTGReceiverActivity>();
		
		if(newActivity == null)
			return;
		
		//Removes previous instance of the same activity.
		int index = m_subscribers.indexOf(newActivity);
		
		if(index >= 0)
			m_subscribers.remove(index);
		
		m_subscribers.add(newActivity);
	}
	
	public void		unregisterActivity(MTGReceiverActivity removeActivity)
	{		
		if(m_subscribers == null)
			return;
		
		// Removal also matches by equals, so any activity with the same ID removes the stored
		// entry.
		m_subscribers.remove(removeActivity);
	}
	
	public void 	notifyEvent(MTGEvent pEvent)
	{
		if(m_subscribers == null)
			return;
		
		for(int iter = 0; iter < m_subscribers.size(); iter++)
			m_subscribers.get(iter).handleEvent(pEvent);
	};
}
