/*
 * Holds the title, link, description, thumbnail, creator and date strings of one feed item, all
 * given to the constructor.
 */
package gdg.mtg.mtgdoctor.rss;

public class MTGDailyItem  
{
	private String m_Title;
	private String m_Link;
	private String m_Description;
	private String m_Thumbnail;
	private String m_Creator;
	private String m_Date;
	
	public MTGDailyItem(String title,String link,String desc,String thumb,String creator,String date)
	{
		m_Title = title;
		m_Link = link;
		m_Description = desc;
		m_Thumbnail = thumb;
		m_Creator = creator;
		m_Date = date;
	}
}
