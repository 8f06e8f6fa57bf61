/*
 * Keeps one shared manager for the active deck, card tracker, card and multiverse id that other
 * code sets and reads between calls, plus a fixed list of card id and name pairs that can be
 * searched by name. getInstance creates the single instance on first use, and its constructor
 * fills that list. setActiveDeck handles switching decks: the deck it replaces has its board
 * contents released, so callers must not keep using an old deck after a switch. finalize clears
 * the shared state so that a later getInstance builds a fresh manager.
 */
package mtg.pwc.utils;

import java.util.ArrayList;

import mtg.pwc.utils.boards.IMTGBoardCardTracker;

public class MTGDeckManager
{
	/**
	 * These selection fields are static, so they outlive any one instance; mDeckCount and the
	 * missing-card list belong to the instance and start over when a new manager is built.
	 */
	private static MTGDeck mCurrentDeck;
	private static IMTGBoardCardTracker mCurrentTracker;
	private static IMTGCard mCurrentCard;
	private long  mDeckCount = 0;
	private static MTGDeckManager mInstance  = null;
	private ArrayList<MTGMissingCardInfo> m_missingCards = new ArrayList<>();
	private static String m_currentMultiversID = "";
 
	/**
	 * Fills the lookup list with id and name pairs in a fixed order; because isMissingCardName
	 * returns the first match, a repeated name would only ever find its earliest entry.
	 */
	private MTGDeckManager()
	{
		
		MTGMissingCardInfo cardInfo = new MTGMissingCardInfo("265715", "Unsummon");
		m_missingCards.add(cardInfo);

		cardInfo = new MTGMissingCardInfo("245184", "Shock");
		m_missingCards.add(cardInfo);

		cardInfo = new MTGMissingCardInfo("213731", "Inkmoth Nexus");
		m_missingCards.add(cardInfo);

		cardInfo = new MTGMissingCardInfo("249723", "Island");
		m_missingCards.add(cardInfo);

		cardInfo = new MTGMissingCardInfo("249728", "Mountain");
		m_missingCards.add(cardInfo);

		cardInfo = new MTGMissingCardInfo("249731", "Plains");
		m_missingCards.add(cardInfo);

		cardInfo = new MTGMissingCardInfo("249738", "Swamp");
		m_missingCards.add(cardInfo);

		cardInfo = new MTGMissingCardInfo("249721", "Forest");
		m_missingCards.add(cardInfo);

		cardInfo = new MTGMissingCardInfo("109755", "Pendelhaven");
		m_missingCards.add(cardInfo);

		cardInfo = new MTGMissingCardInfo("212635", "Mirari");
		m_missingCards.add(cardInfo);

		cardInfo = new MTGMissingCardInfo("23096", "Skizzik");
		m_missingCards.add(cardInfo);

		cardInfo = new MTGMissingCardInfo("212629", "Masticore");
		m_missingCards.add(cardInfo);

		cardInfo = new MTGMissingCardInfo("194980", "Tinker");
		m_missingCards.add(cardInfo);

		cardInfo = new MTGMissingCardInfo("83483", "Wildfire");
		m_missingCards.add(cardInfo);

		cardInfo = new MTGMissingCardInfo("4547", "Firestorm");
		m_missingCards.add(cardInfo);

		cardInfo = new MTGMissingCardInfo("159089", "Contagion");
		m_missingCards.add(cardInfo);

		cardInfo = new MTGMissingCardInfo("247315", "Earthquake");
		m_missingCards.add(cardInfo);

		cardInfo = new MTGMissingCardInfo("202501", "Balance");
		m_missingCards.add(cardInfo);

		cardInfo = new MTGMissingCardInfo("184597", "Reinforcements");
		m_missingCards.add(cardInfo);

		cardInfo = new MTGMissingCardInfo("243426", "White Knight");
		m_missingCards.add(cardInfo);

		cardInfo = new MTGMissingCardInfo("228262", "Armageddon");
		m_missingCards.add(cardInfo);

		cardInfo = new MTGMissingCardInfo("21149", "Pestilence");
		m_missingCards.add(cardInfo);

		cardInfo = new MTGMissingCardInfo("202486", "Terror");
		m_missingCards.add(cardInfo);

		cardInfo = new MTGMissingCardInfo("109725", "The Rack");
		m_missingCards.add(cardInfo);

		cardInfo = new MTGMissingCardInfo("129744", "Spirit Link");
		m_missingCards.add(cardInfo);

		cardInfo = new MTGMissingCardInfo("266274", "Clone");
		m_missingCards.add(cardInfo);

		cardInfo = new MTGMissingCardInfo("202472", "Stasis");
		m_missingCards.add(cardInfo);

		cardInfo = new MTGMissingCardInfo("201161", "Recall");
		m_missingCards.add(cardInfo);

		cardInfo = new MTGMissingCardInfo("202571", "Savannah");
		m_missingCards.add(cardInfo);

		cardInfo = new MTGMissingCardInfo("202424", "Tundra");
		m_missingCards.add(cardInfo);

		cardInfo = new MTGMissingCardInfo("600", "Black Lotus");
		m_missingCards.add(cardInfo);

		cardInfo = new MTGMissingCardInfo("247533", "Sol Ring");
		m_missingCards.add(cardInfo);

		cardInfo = new MTGMissingCardInfo("129578", "Goblin King");
		m_missingCards.add(cardInfo);

		cardInfo = new MTGMissingCardInfo("207906", "Heart Sliver");
		m_missingCards.add(cardInfo);

		cardInfo = new MTGMissingCardInfo("46078", "Crazed Goblin");
		m_missingCards.add(cardInfo);
	}
	
	/**
	 * Scans the list in order and compares names without regard to case, so "island" finds the
	 * Island entry; returns null when no name matches.
	 */
	public MTGMissingCardInfo isMissingCardName(String cardName)
	{
		for(int i = 0;i < m_missingCards.size();i++)
		{
			if(m_missingCards.get(i).cardName.equalsIgnoreCase(cardName))
			{
				return m_missingCards.get(i);
			}
		}
		return null;
	}

	/**
	 * Releases the active deck before dropping it and resets mInstance, so the next getInstance
	 * call runs the constructor again and rebuilds the list.
	 */
	@Override    
	public void finalize()
	{
		m_missingCards = null;
		mInstance  = null;
		mCurrentCard = null;
		mCurrentTracker = null;
		
		if(mCurrentDeck!=null)
		{
			mCurrentDeck.releaseMemory();	
		}
		mCurrentDeck = null;
	}
	

	/**
	 * Creates the manager on the first call and returns that same object on every later call until
	 * finalize clears it.
	 */
	public static MTGDeckManager getInstance()
	{
		
		if(mInstance == null)
		{
			mInstance = new MTGDeckManager();
		}
		return mInstance;
	}
    
	
	/**
	 * Only a different deck triggers disposal: the old deck is flagged and its boards are replaced
	 * by new empty ones, while passing the current deck again leaves it untouched. Passing null
	 * releases the current deck and leaves none active.
	 */
	public void setActiveDeck(MTGDeck deck)
	{
		if(mCurrentDeck!=null && mCurrentDeck!=deck)
		{
			mCurrentDeck.m_bShouldDispose = true;
			mCurrentDeck.releaseMemory();
		}
		
		mCurrentDeck = deck;

	}
	
	public MTGDeck getActiveDeck()
	{
		return mCurrentDeck;
	}

	public void setActiveTracker(IMTGBoardCardTracker tracker)
	{
		mCurrentTracker = tracker;
	}


	public IMTGBoardCardTracker getActiveTracker()
	{
		return mCurrentTracker;
	}
	public void setActiveCard(IMTGCard card)
	{
		mCurrentCard = card;
	}
	
	public IMTGCard getActiveCard()
	{
		return mCurrentCard;
	}
	
	public String getActiveMultiverseID()
	{
		return m_currentMultiversID;
	}
	

	public void setActiveMultiverseID(String id)
	{
		m_currentMultiversID = id;
	}


	/**
	 * Stores the count exactly as given; nothing here derives it from the decks.
	 */
	public void setDeckCount(long count)
	{
		mDeckCount  = count;
	}

	public long getDeckCount()
	{
		return mDeckCount;
	}
}
