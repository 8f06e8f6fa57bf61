/*
 * Holds one booster pack for a named set, either as ready cards or as search info to be turned
 * into cards later. loadCardFromSearchInfo builds the card list from that search info through the
 * database helper, and does nothing when the list already holds cards. The open flag is only
 * stored for callers and has no effect on loading.
 */
package mtg.pwc.utils;

import java.util.ArrayList;
import java.util.List;

import mtg.pwc.utils.database.MTGDatabaseHelper;

/**
 * 
 * A Booster pack of cards matching the expansion set it is from
 * 
 * 
 */
public class MTGBoosterPack
{
	private List<IMTGCard> m_boosterCards;
	private List<MTGCardSearchInfo> m_boosterCardInfo;
	private String m_SetName;
	private boolean m_isBoosterOpen = false;
	
	/**
	 * Keeps the given card list as is, null included, and starts with empty search info, so a
	 * later load adds no cards.
	 */
	public MTGBoosterPack(String szSetName, List<IMTGCard> cardList)
	{
		m_SetName = szSetName;
		m_boosterCards = cardList;
		m_boosterCardInfo = new ArrayList<MTGCardSearchInfo>();
	}
	
	public MTGBoosterPack(String szSetName, List<MTGCardSearchInfo> searchInfo, List<IMTGCard> cardList )
	{
		m_SetName = szSetName;
		m_boosterCards = cardList ;
		
		// The three-argument form replaces a null card list or null search info with an empty
		// list.
		if (m_boosterCards == null)
		{
			m_boosterCards = new ArrayList<IMTGCard>();
		}
		
		m_boosterCardInfo = searchInfo;
		
		if (m_boosterCardInfo == null)
		{
			m_boosterCardInfo = new ArrayList<MTGCardSearchInfo>();
		}
	}
	
	public List<IMTGCard> getCards()
	{ return m_boosterCards; }
	
	public String getSetName()
	{ return m_SetName; }
	
	public void setBoosterOpen(boolean _bOpen)
	{ m_isBoosterOpen = _bOpen; }

	public boolean isBoosterOpen()
	{ return m_isBoosterOpen; };
	
	/**
	 *	Builds the booster cards from the search info through the database,
	 *	unless the cards are already loaded.
	 */
	public void loadCardFromSearchInfo(MTGDatabaseHelper dBref)
	{
		if (m_boosterCards == null)
		{	m_boosterCards = new ArrayList<IMTGCard>(); }
		else
		{
			//assume you already have the cards loaded...
			if (m_boosterCards.size() > 0)
			{
				return;
			}
		}
		
		if (m_boosterCardInfo == null)
		{
			m_boosterCardInfo = new ArrayList<MTGCardSearchInfo>();
		}
		
		for (int i = 0; i < m_boosterCardInfo.size(); i++)
		{
			IMTGCard aCard = buildCardFromSearch(m_boosterCardInfo.get(i),dBref);
			m_boosterCards.add(aCard);
		}
	}
	
	private IMTGCard buildCardFromSearch(MTGCardSearchInfo _searchInfo, MTGDatabaseHelper dBref)
	{
		IMTGCard card = null;
		
		if (dBref != null)
		{
			// The multiverse id lookup comes first; the name lookup below runs only when it yields
			// no card.
			card = dBref.loadCardByMultiverseID(_searchInfo.getID());
		}
		
		if (card == null)
		{
			card = dBref.loadCard(_searchInfo.getCardName());
		}
		
		return card;
	}
}
