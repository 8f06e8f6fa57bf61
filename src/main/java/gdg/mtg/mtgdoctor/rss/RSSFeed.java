/*
 * Holds one feed's parsed messages in a single list that callers fill and read directly.
 */
package gdg.mtg.mtgdoctor.rss;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages read from one feed, in the order read.
 */
public class RSSFeed  
{
	private final List<RSSFeedMessage> m_Messages = new ArrayList<RSSFeedMessage>();
	
	/**
	 * The same modifiable list on every call; parsers add to it.
	 */
	public List<RSSFeedMessage> getMessages()
	{
		return m_Messages;
	}
}
