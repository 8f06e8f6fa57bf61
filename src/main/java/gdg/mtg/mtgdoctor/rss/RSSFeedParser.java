/*
 * Downloads an RSS document from a fixed URL and walks it with an XmlPullParser, building one
 * RSSFeedMessage per item element into an RSSFeed. Each text event goes to title, description,
 * link or pubDate depending on the last start tag seen. The values held at that moment are copied
 * into a message when an item end tag arrives. Values are not reset between items, so an item with
 * no pubDate inherits the previous one's. A failed connection yields an empty feed, and I/O errors
 * during parsing are rethrown unchecked. An XML error is printed and the feed built so far is
 * returned, which is null if the error came before the feed was created.
 */
package gdg.mtg.mtgdoctor.rss;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class RSSFeedParser implements IRSSFeedParser
{
	private static final String TITLE = "title";
	private static final String CHANNEL = "channel";
	private static final String LINK = "link";
	private static final String DESCRIPTION = "description";
	private static final String PUB_DATE = "pubDate";
	private static final String ITEM = "item";
	
	private final URL url;
	
	/**
	 * A malformed address fails here with an unchecked exception, so readFeed always has a
	 * syntactically valid URL.
	 */
	public RSSFeedParser(String feedUrl) 
	{
        try 
        {
            url = new URL(feedUrl);
        } 
        catch (MalformedURLException e) 
        {
            throw new RuntimeException(e);
        }
    }
	
	private InputStream read() 
    {
        try 
        {
            // Opens a new connection on each call. Any IOException, such as an unreachable host,
            // becomes null, which readFeed treats as an empty feed.
            return url.openStream();
        } 
        catch (IOException e) 
        {
            return null;
        }
    }
	
	@Override
	public RSSFeed readFeed() 
    {
        RSSFeed feed = null;
        try 
        {
            // Set item values initially to the empty string
            String description = "";
            String title = "";
            String link = "";
            String pubDate = "";
            String currentTag = "";
            
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            InputStream in = read();

            feed = new RSSFeed();
            
            if( in == null )
            {
            	//could not retreive an in stream of data from URL
            	return feed;
            }
            
            XmlPullParser xmlPP = factory.newPullParser();
            // InputStreamReader decodes with the platform default charset rather than any encoding
            // named in the XML declaration.
            xmlPP.setInput(new InputStreamReader(in));

            int eventType = xmlPP.getEventType();
            // Read the XML document
            while (eventType != XmlPullParser.END_DOCUMENT) 
            {
            	if( eventType == XmlPullParser.START_TAG )
            	{
            		// A channel start tag replaces the feed and discards any messages gathered
            		// before it. In a usual RSS document the channel tag comes before every item.
            		if( xmlPP.getName().equals(CHANNEL))
                    {
                    	feed = new RSSFeed();
                    }
            		// This tag is not cleared at end tags, so text that follows a closing tag is
            		// still credited to the last opened tag.
            		currentTag = xmlPP.getName();
            	}
            	else if( eventType == XmlPullParser.END_TAG )
            	{
            		if (xmlPP.getName().equals(ITEM))
                    {
        				RSSFeedMessage message = new RSSFeedMessage();
        				// Strip line breaks and img tags from the description
                        description=description.replace('\n', ' ');
                        // Newlines are replaced first because . does not match a line break, so an
                        // img tag split across lines would otherwise survive. The lazy match
                        // removes each tag separately: "a<img x>b<img y>c" becomes "abc", where a
                        // greedy match would also remove the b.
                        description=description.replaceAll("<img.+?>","");
        				
        				message.setDescription(description);
        				message.setLink(link);
        				message.setPubDate(pubDate);
        				message.setTitle(title);
        				feed.getMessages().add(message);
                    }
            	}
            	else if( eventType == XmlPullParser.TEXT)
            	{
            		String data = xmlPP.getText();
            		// This prefix is removed from every text node, whatever tag it sits in, before
            		// the text is stored.
            		data = data.replace("card_shark: ", "");
	                 // The next() call here is required because continue skips the one at the end
	                 // of the loop. Without it the loop would spin on the same event.
	                 if (data.trim().length() <= 0) 
	                 {
	                    // Skip whitespace
	                	 eventType = xmlPP.next();
	                    continue;
	                 }
	                 // Title needs an exact name match, while the other fields use contains. With
	                 // namespace processing off, getName includes any prefix, so a tag named
	                 // atom:link also sets link.
	                 if (currentTag.equals(TITLE)) 
	                 {
	                     title = data;
	                 }
	                 if (currentTag.contains(DESCRIPTION)) 
	                 {
	                     description = data;
	                 }
	                 if (currentTag.contains(LINK)) 
	                 {
	                     link = data;
	                 } 
	                 if (currentTag.contains(PUB_DATE)) 
	                 {
	                     pubDate = data;
	                 } 
            	}
 
                eventType = xmlPP.next();
            }
        } 
        catch (IOException e) 
        {
            throw new RuntimeException(e);
        } 
        catch ( XmlPullParserException e) 
        {
			e.printStackTrace();
		}
        return feed;
    }
}
