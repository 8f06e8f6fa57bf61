package mtg.pwc.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.SortedMap;
import java.util.TreeMap;

import mtg.pwc.utils.boards.IMTGBoard;
import mtg.pwc.utils.boards.IMTGBoardCardTracker;
import mtg.pwc.utils.boards.MTGBoard;
import mtg.pwc.utils.boards.MTGBoardSide;
import mtg.pwc.utils.boards.group.GroupingMainBoard;
import mtg.pwc.utils.boards.group.IBoardGrouping;
import mtg.pwc.utils.boards.helper.MtgDeckHelper;

/**
 * Logic implementation for a magic card deck. Cards can be added, removed and also the amounts of card copies can be modified.
 * 
 */
public class MTGDeck implements IMTGDeck
{
	
	/**
	 * Commander detection counts a deck as commander only when its main-board total is above 40
	 * and at most 100. A 40-card deck fails, while 41 and 100 pass.
	 */
	private static final int	COMMANDER_MAX_SIZE_CUTOFF	= 100;
	private static final int	COMMANDER_MIN_SIZE_CUTOFF	= 40;
    /**
     * Because this is Integer.MAX_VALUE, the side board has no practical size cap.
     * getSideDeckSpaceLeft is MAX_VALUE minus the current total, so it stays non-negative for any
     * non-negative count.
     */
    private static final int	MAX_CARDS_IN_SIDEBOARD		= Integer.MAX_VALUE;

    /**
     * This is the per-card copy limit passed to the space-left checks and to
     * correctAmountToMTGRules. It is static and not final, so every deck shares it.
     */
    private static int			MAX_CARD_COPIES_IN_DECK	    = 4;
    private static TreeMap<String, Integer>	m_distributionMap;
    
    /** Deck description */
	private String m_sDeckDescription;
	
	/** Collection of cards in multiverse with 0 limit in deck*/
	private HashMap<String, Integer> m_limitFreeCards;
	
	/** Collection of multiverse mapped cards  */
	private HashMap<String, IMTGCard> m_idsToCards;

	/**
	 * This flag is rewritten on every isCommanderDeck call. It is false as soon as any
	 * non-basic-land card has a count other than 1.
	 */
	private boolean	m_bHasSingleCopies			= false;
	private String	m_sCommanderId;

	private IMTGBoard mMainBoard;
	private IMTGBoard mSideBoard;
	public  boolean   m_bShouldDispose = false; 
	private IMTGBoardCardTracker mCommanderTracker;
	private String m_sDeckName;
	

	public static final String DistLandKey    = "Land";
	
	/**
	 * Creates a new magic deck.
	 * 
	 * @param name The deck name.
	 * @param description The deck description.
	 */
	public MTGDeck (String name, String description)
	{
		m_sDeckName        = name;
		m_sDeckDescription = description;
	
		// hashes for card comparisons
		m_limitFreeCards = new HashMap <String, Integer> ();		
		
		// These names are looked up by card name with the value 0, which marks them as free of the
		// copy limit.
		m_limitFreeCards.put("Relentless Rats", 0);
		m_limitFreeCards.put("Shadowborn Apostle", 0);
		
		
		m_idsToCards = new HashMap<String, IMTGCard>();
		
		// Each board is given this deck as owner, and releaseMemory repeats the same setup when it
		// rebuilds the boards.
		mMainBoard = new MTGBoard(new GroupingMainBoard());
		mMainBoard.setOwner(this); 
		mSideBoard = new MTGBoardSide(); 
		mSideBoard.setOwner(this); 
		
		
		
	}

	
	/* (non-Javadoc)
	 * @see mtg.pwc.utils.IMTGDeck#getBoardMain()
	 */
	@Override
	public IMTGBoard getBoardMain() 
	{
		return mMainBoard;
	}
	/* (non-Javadoc)
	 * @see mtg.pwc.utils.IMTGDeck#getBoardSide()
	 */
	@Override
	public IMTGBoard getBoardSide() 
	{
		return mSideBoard;
	}

	
	private void sortCardGroups()
	{
		mMainBoard.getGrouper().sortAllGroupElements();
		mSideBoard.getGrouper().sortAllGroupElements();
	}
	

	/* (non-Javadoc)
	 * @see mtg.pwc.utils.IMTGDeck#getDeckAsCardPile()
	 */
	@Override
	public List<IMTGCard>  getDeckAsCardPile()
	{
		return mMainBoard.getDeckAsCardPile();
		
	}
	
	/**
	 * Returns a shuffled list of cards.
	 * 
	 * @return A shuffled list of cards.
	 */
	/* (non-Javadoc)
	 * @see mtg.pwc.utils.IMTGDeck#getShuffledDeck(boolean)
	 */
	@Override
	 public List<IMTGCard> getShuffledDeck(boolean moveCommander) 
	{
		
		// The pile is shuffled in place and returned, so callers get the same list that the main
		// board produced.
		List<IMTGCard> cards = getDeckAsCardPile();
		final int count = cards.size();
		Random rng = new Random();
		
		//Use fisher algorithm to shuffle cards
		for (int i=count-1; i>0; i--)
		{
			// The index is drawn from 0..i inclusive, which is the Fisher-Yates step. A bound of i
			// would bias the result and never leave a card in place.
			final int index = rng.nextInt(i+1);
			IMTGCard ci = cards.get(i);
			IMTGCard ri = cards.get(index);
			//Commander is not in shuffle
			if(moveCommander)
			{
				// Removing the commander shrinks the list while i keeps counting down. Because the
				// loop only visits indexes at or below the current i, the indexes it still uses
				// stay in range.
				if(ci.getMultiverseID().equals(m_sCommanderId))
				{
					cards.remove(i);
					continue;
				}
				if(ri.getMultiverseID().equals(m_sCommanderId))
				{
					cards.remove(index);
					continue;
				}
			}
			cards.set(i, ri);
			cards.set(index, ci);
		}
		//The loop never visits index 0, so a commander left there is removed here
		if(moveCommander && !cards.isEmpty() && cards.get(0).getMultiverseID().equals(m_sCommanderId))
		{
			cards.remove(0);
		}
		return cards;
	}
	
	/* (non-Javadoc)
	 * @see mtg.pwc.utils.IMTGDeck#getAmountofNonLandCards()
	 */
	@Override
	public int getAmountofNonLandCards()
	{
		return mMainBoard.getAmountOfNonLandCards();
	}

	/* (non-Javadoc)
	 * @see mtg.pwc.utils.IMTGDeck#removeCardFromDeck(mtg.pwc.utils.IMTGCard)
	 */
	@Override
	public void removeCardFromDeck(IMTGCard card)
	{
		mMainBoard.removeCard(card);
	}
	

	/* (non-Javadoc)
	 * @see mtg.pwc.utils.IMTGDeck#removeCardFromSideBoard(mtg.pwc.utils.IMTGCard)
	 */
	@Override
	public void removeCardFromSideBoard(IMTGCard card)
	{
		mSideBoard.removeCard(card);
	}

	/* (non-Javadoc)
	 * @see mtg.pwc.utils.IMTGDeck#getCopiesForCardInDeck(mtg.pwc.utils.IMTGCard)
	 */
	@Override
	public synchronized int getCopiesForCardInDeck(IMTGCard card)
	{
		return mMainBoard.getTotalCardAmount(card);
	}


	/* (non-Javadoc)
	 * @see mtg.pwc.utils.IMTGDeck#getCopiesForCardInSideboard(mtg.pwc.utils.IMTGCard)
	 */
	@Override
	public synchronized int getCopiesForCardInSideboard(IMTGCard card)
	{
		return mSideBoard.getTotalCardAmount(card);
	}

	/**
	 * Returns the amount of copies for a requested card in a specific card stack (deck, sideboard..).
	 * 
	 * @param card The requested card.
	 * @param stack The card stack.
	 * 
	 * @return The amount of copies for a requested card in a specific card stack.
	 */
	private synchronized int getCopiesForCardInStack(IMTGCard card, SortedMap<IMTGCard, Integer> stack) 
	{
        // Find the card at first
        if (!stack.containsKey(card)) 
        {
            return 0;
        } 
        else 
        {
            return stack.get(card);
        }

	}

	/* (non-Javadoc)
	 * @see mtg.pwc.utils.IMTGDeck#getLandCards()
	 */
	@Override
	public   Map <IMTGCard, Integer> getLandCards()
	{
		return mMainBoard.getLandCards();
	}

	/* (non-Javadoc)
	 * @see mtg.pwc.utils.IMTGDeck#getCreatureCards()
	 */
	@Override
	public Map <IMTGCard, Integer> getCreatureCards()
	{
		return mMainBoard.getCreatureCards();
	}

	/* (non-Javadoc)
	 * @see mtg.pwc.utils.IMTGDeck#getSpellsCards()
	 */
	@Override
	public Map <IMTGCard, Integer> getSpellsCards() 
	{
		return mMainBoard.getSpellsCards();
	}

	/**
	 * Re-sorts the card groups of the main board and the side board.
	 */
	public void rebuildDeckMap()
	{
		sortCardGroups();
	}

	/* (non-Javadoc)
	 * @see mtg.pwc.utils.IMTGDeck#getName()
	 */
	@Override
	public String getName()
	{
		return m_sDeckName;
	}

	/* (non-Javadoc)
	 * @see mtg.pwc.utils.IMTGDeck#setName(java.lang.String)
	 */
	@Override
	public void setName(String value) 
	{
		m_sDeckName = value;
	}

	/* (non-Javadoc)
	 * @see mtg.pwc.utils.IMTGDeck#setDescription(java.lang.String)
	 */
	@Override
	public void setDescription(String value) 
	{
		m_sDeckDescription = value;
	}

	/* (non-Javadoc)
	 * @see mtg.pwc.utils.IMTGDeck#getDescription()
	 */
	@Override
	public String getDescription() 
	{
		return m_sDeckDescription;
	}

	/* (non-Javadoc)
	 * @see mtg.pwc.utils.IMTGDeck#setDeckCardAmount(mtg.pwc.utils.IMTGCard, int)
	 */
	@Override
	public synchronized int setDeckCardAmount(IMTGCard card, int amount) 
	{
		// First check search for deck/sideboard card in deck and adjust accordingly
		int spaceLeft0   = MtgDeckHelper.getInstance().getSpaceLeftForCard(card, this, MAX_CARD_COPIES_IN_DECK);
		int currentCount = mMainBoard.getCardAmount(card);
        
        
		// When no space is left, the amount may not grow past the current count, but it may still
		// shrink. With the limit at 4 and 4 copies present, asking for 6 gives 4 and asking for 2
		// gives 2.
		if ( spaceLeft0 == 0) 
        {
            if (amount > currentCount) 
            {
                // adjust down to the max possible
                amount = currentCount;
            }
        }
        //Space available
        else
        {
			// sanity check to make sure we are not trying to set any card over the limit
			if ((amount > (currentCount + spaceLeft0))) 
			{
				// The amount is capped at current plus remaining space. With 1 copy and 2 slots
				// left, asking for 5 gives 3.
				amount = currentCount + spaceLeft0;
			}
        }
        
		// Making sure negative numbers become 0
		if (amount < 0)
			amount = 0;


        //See if we have a commander when adding one single card
		if (card.getMultiverseID().equals(m_sCommanderId)) 
		{
			card.setCommander(true);
			setCommanderId(card.getMultiverseID());
        } 
		else 
		{
			card.setCommander(false);
		}
			

		//Update copies on main board
		int amountInDeck = mMainBoard.setCardCopies(card, amount);
		
		
		//Manage commander case
		if (card.isCommander()) 
		{
			// A commander must be a single copy, so any other resulting amount, including 0,
			// clears the commander.
			if (amountInDeck == 1) 
			{
				setCommanderId(card.getMultiverseID());
			} 
			else 
			{
				setCommanderId(null);
			}
		}
		
		return amountInDeck;
	}

	/* (non-Javadoc)
	 * @see mtg.pwc.utils.IMTGDeck#setSideBoardCardAmount(mtg.pwc.utils.IMTGCard, int)
	 */
	@Override
	public synchronized int setSideBoardCardAmount(IMTGCard card, int amount) 
	{
		// First check search for deck/sideboard card in deck and adjust accordingly
		
		//If spaceLeft == 0, this card as maximum amount of copies, or if spaceLeft > 0 there are still spaces remaining.
		int spaceLeftCheck0 = MtgDeckHelper.getInstance().getSpaceLeftForCard(card, this, MAX_CARD_COPIES_IN_DECK);
		int currentCount = mSideBoard.getCardAmount(card);
           

		// This applies the same clamping rules as setDeckCardAmount. The space check is shared, so
		// side board copies count against the same limit as the main board.
		if (spaceLeftCheck0 == 0) 
		{
			if (amount > currentCount) 
			{
				// adjust down to the max possible
				amount = currentCount;
			}
		} 
		else 
		{
			// sanity check to make sure we are not trying to set any card over the limit
			if ((amount > (currentCount + spaceLeftCheck0))) 
			{
				amount = currentCount + spaceLeftCheck0;
			}
		}

		// Making sure negative numbers become 0
		if (amount < 0)
			amount = 0;

		// The sideboard never takes part in commander handling.
		int amountInDeckV1 = mSideBoard.setCardCopies(card, amount);

		
		return amountInDeckV1;
	}
	
	/**
	 * Limits the amount of copies to the deck rules, unless the card is limit free.
	 */
	private int correctAmountToMTGRules(IMTGCard card, int amount)
	{
		if (MtgDeckHelper.getInstance().IsLimitFreeCard(card))
		{
			return amount;
		}
		return Math.min(amount, MAX_CARD_COPIES_IN_DECK);
	}
	
	/* (non-Javadoc)
	 * @see mtg.pwc.utils.IMTGDeck#addCopiesToDeck(mtg.pwc.utils.IMTGCard, int)
	 */
	@Override
	public int addCopiesToDeck(IMTGCard card, int amount) 
	{
		int spaceLeftCheck0 = MtgDeckHelper.getInstance().getSpaceLeftForCard(card, this, MAX_CARD_COPIES_IN_DECK);
	
        // A request larger than the space left is cut down to that space. A negative space or
        // amount ends up as 0 after the next check.
        if (spaceLeftCheck0 < amount) 
        {
            // adjust down to the max possible
            amount = spaceLeftCheck0;
        }

        // Making sure negative numbers become 0
        if (amount < 0)
		{
            amount = 0;
		}

		int initialDeckCount = mMainBoard.addCardCopies(card, amount);
		// if the card was indeed added to the deck then we need to sort that specific card group also
		if (initialDeckCount > 0) 
		{
			int groupType = MTGCardGroupsInfoManager.getInstance().getGroupTypeForCard(card);
			mMainBoard.getGrouper().sortGroupElements(groupType );
		}

		return initialDeckCount;

	}
	
	/* (non-Javadoc)
	 * @see mtg.pwc.utils.IMTGDeck#addCopiesToSideboard(mtg.pwc.utils.IMTGCard, int)
	 */
	@Override
	public int addCopiesToSideboard(IMTGCard card, int amount) 
	{
		int spaceLeftCheck0 = MtgDeckHelper.getInstance().getSpaceLeftForCard(card, this, MAX_CARD_COPIES_IN_DECK);

		if ( spaceLeftCheck0 < amount) 
		{
            // adjust down to the max possible
            amount = spaceLeftCheck0;
        }
	
        // Making sure negative numbers become 0
        if (amount < 0)
		{
            amount = 0;
		}

		int initialDeckCount = mSideBoard.addCardCopies(card, amount);
		//If the card was indeed added to the side deck then we need to regroup
		if (initialDeckCount > 0) 
		{
			//Side board has just one group
			sortBoardGroup(MTGCardGroupsInfoManager.SIDEBOARD, mSideBoard);
		}

		return initialDeckCount;

	}

	
	private void sortBoardGroup(int groupID,IMTGBoard board)
	{
		board.getGrouper().sortGroupElements(groupID );
	}

	/**
	 * Returns the amount of copies for a requested card in a specific card stack (deck, sideboard..).
	 * 
	 * @param card The requested card.
	 * @param deckStack The card stack.
	 * 
	 * @return The amount of copies for a requested card in a specific card stack
	 */
	private int getAmountInStack(IMTGCard card, SortedMap<IMTGCard, Integer> deckStack) 
	{
        // early out
        if (card == null) {
            return 0;
        }

        // Find the card at first
        if (!deckStack.containsKey(card)) {
            return 0;
        } else {
            return deckStack.get(card).intValue();
        }

	}

	/* (non-Javadoc)
	 * @see mtg.pwc.utils.IMTGDeck#getSideDeckSpaceLeft()
	 */
	@Override
	public int getSideDeckSpaceLeft() 
	{
		int currentSize = getTotalCardAmountInSideboard();
		int spaceLeft = MAX_CARDS_IN_SIDEBOARD - currentSize;

		return spaceLeft;
	}

	/* (non-Javadoc)
	 * @see mtg.pwc.utils.IMTGDeck#getTotalCardAmountInSideboard()
	 */
	@Override
	public int getTotalCardAmountInSideboard() 
	{
		return mSideBoard.getTotalAmountOfCardsInBoard();
	}

	
	/* (non-Javadoc)
	 * @see mtg.pwc.utils.IMTGDeck#getTotalAmountOfCardsInDeck()
	 */
	@Override
	public  synchronized  int getTotalAmountOfCardsInDeck() 
	{
		return mMainBoard.getTotalAmountOfCardsInBoard();
	}
	
	
	
	/**
	 * Allows for alphabetical deck comparison.
	 * 
	 * @param target The target deck.
	 */
	/* (non-Javadoc)
	 * @see mtg.pwc.utils.IMTGDeck#compareTo(mtg.pwc.utils.IMTGDeck)
	 */
	@Override
	public int compareTo(IMTGDeck target) 
	{
		return m_sDeckName.compareToIgnoreCase(target.getName());
	}
	
	
	/* (non-Javadoc)
	 * @see mtg.pwc.utils.IMTGDeck#isCommanderDeck()
	 */
	@Override
	public  synchronized boolean isCommanderDeck() 
	{
    	int totalCount = 0;
		//Assume copies are unique
		m_bHasSingleCopies = true;

		// This starts from the current commander tracker, so an existing commander wins unless a
		// better candidate or a duplicate card replaces it.
		IMTGBoardCardTracker tmpCommander = mCommanderTracker;
	
		for (IMTGBoardCardTracker boardtracker : mMainBoard)
		{
			IMTGCard card = boardtracker.getPrimaryCard();
						
			//If there are cards in tracker (should be)
			if(card==null)
			{
				continue;
			}

			//If there was a commander set
			if(m_sCommanderId!=null && m_sCommanderId.length()>0)
			{
				// When a commander id is set, only the matching card can become commander and the
				// candidate ranking is skipped.
				if (card.getMultiverseID().equals(m_sCommanderId))
					tmpCommander = boardtracker;
			}
			// Check if card can be a commander.
			// First condition for selecting the next commander is if the last
			// selected commander is null. If else then if the max color count
			// attribute of currently inspected is more than the max color count
			// attribute of maxColor then the card is the next commander.
			// If else both colors are equal and the commander rank is more than
			// the current rank then the card is the next commander.
			else if (card.isCommanderCandidate()
					&& (tmpCommander == null
					// new card has more unique colors
					|| card.getUniqueColorSymbolsCount() > tmpCommander.getPrimaryCard().getUniqueColorSymbolsCount()
					|| (card.getUniqueColorSymbolsCount() == tmpCommander.getPrimaryCard().getUniqueColorSymbolsCount() && (card.getCardCommanderRank() > tmpCommander.getPrimaryCard().getCardCommanderRank()))))
				tmpCommander = boardtracker;

			int current_card_count = Integer.valueOf(boardtracker.getTotalCardAmount(card));

			totalCount += current_card_count;

			//If it is basic land then we don't apply rule to check for single copies
			if (!card.isBasicLand())
			{
				if (current_card_count != 1) // if the card is greater than 1 it is not singular
				{
					m_bHasSingleCopies = false;
					// Any non-basic card with a count other than 1 rules out a commander for the
					// whole deck. A later card can still set a new candidate, but the flag stays
					// false.
					tmpCommander = null;
				}
			}
		}

		if (tmpCommander == null)
			setCommanderId("");

		// The deck total must be above 40 and at most 100, every non-basic card must be single,
		// and a candidate must exist.
		boolean isCommander = (m_bHasSingleCopies && 
								totalCount > COMMANDER_MIN_SIZE_CUTOFF  && 
								totalCount <= COMMANDER_MAX_SIZE_CUTOFF && 
								tmpCommander!=null);
		

		if ( isCommander )
		{
			m_sCommanderId = tmpCommander.getPrimaryCard().getMultiverseID();
			tmpCommander.setCommander(true);
			//Set the commander
			setCommanderId(m_sCommanderId);
		}
		else
		{
			setCommanderId("");
		}
			

		return isCommander;
	}
	
	/**
	 *  Returns card that is choosed as the commander of this deck.
	 */
	/* (non-Javadoc)
	 * @see mtg.pwc.utils.IMTGDeck#GetDeckCommander()
	 */
	@Override
	public  synchronized IMTGCard GetDeckCommander() 
	{
		if(mCommanderTracker==null)
		{
			// The commander is computed lazily the first time it is needed, and it stays null if
			// the deck does not qualify.
			isCommanderDeck();
		}
		if (mCommanderTracker==null)
		{
			return null;
		}
		
		return mCommanderTracker.getPrimaryCard();
	}
	
	
	/* (non-Javadoc)
	 * @see mtg.pwc.utils.IMTGDeck#simpleIsCommanderDeck()
	 */
	@Override
	public synchronized boolean  simpleIsCommanderDeck() 
	{
		
		return m_sCommanderId != null && m_sCommanderId.length() > 0;
	}

	/* (non-Javadoc)
	 * @see mtg.pwc.utils.IMTGDeck#setCommanderId(java.lang.String)
	 */
	@Override
	public synchronized void setCommanderId(String value) 
	{
		// Any previous tracker is unflagged and group 2 is re-sorted before the new id is applied.
		// This keeps at most one tracker marked as commander.
		m_sCommanderId = value;

		
		//Make sure the tracker is notified and clean
		if(mCommanderTracker!=null)
		{
			mCommanderTracker.setCommander(false);
			mMainBoard.getGrouper().sortGroupElements( 2 );
		}

		mCommanderTracker = null;
		
		if (m_sCommanderId != null && m_sCommanderId.length() > 0) 
		{
			//Prepare to set tracker
			IMTGBoardCardTracker tracker = mMainBoard.getTrackerById(value);					
		
			if(tracker==null)
				return;
			else
			{
				//Only set commander if there is only one copy of it.
				if (tracker.getTotalCardAmount(tracker.getPrimaryCard()) == 1)
				{
					tracker.setCommander(true);
					mCommanderTracker = tracker;
				}
				else
				{
					tracker.setCommander(false);
					m_sCommanderId = null;
				}

			}
		}
	}

	/* (non-Javadoc)
	 * @see mtg.pwc.utils.IMTGDeck#getCommanderId()
	 */
	@Override
	public synchronized String getCommanderId() 
	{
		return m_sCommanderId;
	}

	/* (non-Javadoc)
	 * @see mtg.pwc.utils.IMTGDeck#getCommander()
	 */
	@Override
	public synchronized IMTGBoardCardTracker getCommander() 
	{
		return mCommanderTracker;
	}

	/* (non-Javadoc)
	 * @see mtg.pwc.utils.IMTGDeck#releaseMemory()
	 */
	@Override
	public void releaseMemory() 
	{
		for (IMTGBoardCardTracker boardtracker : mMainBoard)
		{
			for(IMTGCard c : boardtracker)
				c.releaseMemory();
		}

		for (IMTGBoardCardTracker boardtracker : mSideBoard)
		{
			for(IMTGCard c : boardtracker)
				c.releaseMemory();
		}

		// The shared static distribution map is cleared for all decks. Both boards are then
		// replaced with empty ones that keep this deck as owner, so the deck stays usable.
		m_distributionMap = null;
		m_idsToCards = null;
		m_limitFreeCards = null;
		mMainBoard = new MTGBoard(new GroupingMainBoard());
		mMainBoard.setOwner(this); 
		mSideBoard = new MTGBoardSide(); 
		mSideBoard.setOwner(this); 
	}


	/**
	 * Returns the primary cards of all trackers in the named group.
	 */
	public List<IMTGCard> getCardsInGroup(String sGroupName) 
	{
		List<IMTGCard> result = new ArrayList<>();
		int groupID = MTGCardGroupsInfoManager.getInstance().getGroupTypeForGroupName(sGroupName);
		
		IBoardGrouping grouper;
		
		// The sideboard group lives on the sideboard grouper, and every other id is looked up on the
		// main board.
		if(groupID == MTGCardGroupsInfoManager.SIDEBOARD)
			grouper = mSideBoard.getGrouper();
		else
			grouper = mMainBoard.getGrouper();
		
		
		final int count = grouper.getTrackerGroupSize(groupID);
		
		for(int i = 0 ; i < count ; i++ )
		{
			IMTGCard card = grouper.getTrackerInPosition(groupID, i).getPrimaryCard();
			result.add(card);
		}
		
		return result;
	}
}
