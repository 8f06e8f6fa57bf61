/*
 * Stores one card's low, average, high and average-foil prices with an ID and store link. A
 * negative price means no price: each Text getter then returns "-.--" instead of the number, and
 * the constructor without a foil price leaves that one at -1.
 */
package mtg.pwc.utils;

public class MTGPriceData 
{
	private String m_sId;
	private double m_dLowPrice;
	private double m_dAvgPrice;
	private double m_dHighPrice;
	private double m_dAvgFoilPrice;
	private String m_sStoreLink;
	
	public MTGPriceData(String id, double lowPrice, double avgPrice,
			double highPrice, double avgFoilPrice, String storeLink)
	{
		// These -1 defaults are all overwritten just below in this constructor, so only the
		// caller's values count.
		m_dLowPrice = -1;
		m_dAvgPrice = -1;
		m_dHighPrice = -1;
		m_dAvgFoilPrice = -1;
		
		m_sId = id;
		m_dLowPrice = lowPrice;
		m_dAvgPrice = avgPrice;
		m_dHighPrice = highPrice;
		m_dAvgFoilPrice = avgFoilPrice;
		m_sStoreLink = storeLink;
		
	}
	public MTGPriceData(String id, double lowPrice, double avgPrice,
			double highPrice, String storeLink)
	{
		m_dLowPrice = -1;
		m_dAvgPrice = -1;
		m_dHighPrice = -1;
		// Only this default survives here, so getAverageFoilPriceText returns "-.--" until
		// setAverageFoilPrice gives a non-negative value.
		m_dAvgFoilPrice = -1;
		
		m_sId = id;
		m_dLowPrice = lowPrice;
		m_dAvgPrice = avgPrice;
		m_dHighPrice = highPrice;
		m_sStoreLink = storeLink;
	}
	
	public String getID()             { return m_sId; }
	public double getLowPrice()       { return m_dLowPrice;}
	
	public String getLowPriceText()
	{	
		// Uses Java's default double formatting, so 2.5 shows as "2.5", not "2.50", and 0 shows as
		// "0.0" because only values below zero count as missing.
		return (m_dLowPrice < 0) ? "-.--" : (""+m_dLowPrice); 
	}
	public double getAveragePrice()   { return m_dAvgPrice;}
	public String getAveragePriceText()	
	{ 
		return (m_dAvgPrice < 0) ? "-.--" : (""+m_dAvgPrice); 
	}
	
	public double getAverageFoilPrice()   { return m_dAvgFoilPrice;}
	public String getAverageFoilPriceText()	
	{ 
		return (m_dAvgFoilPrice < 0) ? "-.--" : (""+m_dAvgFoilPrice); 
	}

	public double getHighPrice()      { return m_dHighPrice; }
	public String getHighPriceText()	
	{ 
		return (m_dHighPrice < 0) ? "-.--" : (""+m_dHighPrice); 
	}
	
	public String getStoreLink()      { return m_sStoreLink; }
	
	public void setID(String id)                   { m_sId = id; }
	public void setLowPrice(double lowPrice)       { m_dLowPrice = lowPrice; }
	public void setAveragePrice(double avgPrice)   { m_dAvgPrice = avgPrice; }
	public void setHighPrice(double highPrice)     { m_dHighPrice = highPrice;}
	public void setAverageFoilPrice(double foilPrice)  { m_dAvgFoilPrice = foilPrice; }
	public void setStoreLink(String storeLink)     { m_sStoreLink = storeLink; }

}
