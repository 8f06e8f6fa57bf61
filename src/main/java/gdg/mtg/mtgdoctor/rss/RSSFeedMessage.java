/*
 * Plain holder for the four text fields of one feed item, each kept as the raw string given to its
 * setter.
 */
package gdg.mtg.mtgdoctor.rss;

/**
 * One item of a feed.
 */
public class RSSFeedMessage  
{
	/**
	 * All fields start null and stay so until set; the date is kept as text and not parsed.
	 */
	private String m_Title;
	private String m_Link;
	private String m_Description;
	private String m_PubDate;
	
	public String getTitle()
	{
		return m_Title;
	}
	
	public void setTitle(String title)
	{
		m_Title = title;
	}
	
	public String getLink()
	{
		return m_Link;
	}
	
	public void setLink(String link)
	{
		m_Link = link;
	}
	
	public String getDescription()
	{
		return m_Description;
	}
	
	public void setDescription(String description)
	{
		m_Description = description;
	}
	
	public String getPubDate()
	{
		return m_PubDate;
	}
	
	public void setPubDate(String pubDate)
	{
		m_PubDate = pubDate;
	}
}
