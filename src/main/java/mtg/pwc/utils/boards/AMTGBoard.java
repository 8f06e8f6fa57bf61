package mtg.pwc.utils.boards;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.IMTGDeck;
import mtg.pwc.utils.boards.filters.CardFilterIsArtifact;
import mtg.pwc.utils.boards.filters.CardFilterIsCreature;
import mtg.pwc.utils.boards.filters.CardFilterIsEnchantment;
import mtg.pwc.utils.boards.filters.CardFilterIsInstant;
import mtg.pwc.utils.boards.filters.CardFilterIsLand;
import mtg.pwc.utils.boards.filters.CardFilterIsNotLand;
import mtg.pwc.utils.boards.filters.CardFilterIsPlaneswalker;
import mtg.pwc.utils.boards.filters.CardFilterIsSorcery;
import mtg.pwc.utils.boards.filters.CardFilterIsSpellCards;
import mtg.pwc.utils.boards.filters.ICardFilter;
import mtg.pwc.utils.boards.group.IBoardGrouping;

/**
 * Base board keeping card trackers keyed by card name; mCardsInBoardHelper and mCardsInBoard must
 * always hold the same trackers, so all changes go through trackTracker and untrackTracker.
 */
public abstract class AMTGBoard implements IMTGBoard {
	/* FIELDS */
	protected IMTGDeck mOwner;

	/**
	 * MAX_SIZE_NONE means no size limit; nothing in this class enforces the limit on add.
	 */
	protected int mMaxAllowedSize;

	protected int mMaxCopiesAllowed;

	protected List<IMTGBoardCardTracker> mCardsInBoard;

	/**
	 * Lookup by card name; one tracker per name, holding every version of that card.
	 */
	protected Map<String, IMTGBoardCardTracker> mCardsInBoardHelper;
	
	/**
	 * May be null when a constructor without grouping was used; every use checks for null.
	 */
	protected IBoardGrouping mBoardGrouper;

	/* CONSTRUCTORS */
	public AMTGBoard() {
		this.mMaxAllowedSize = MAX_SIZE_NONE;
		// Default copy limit per card; it is stored but not checked by any method here.
		this.mMaxCopiesAllowed = 4;

		this.mCardsInBoard = new ArrayList<IMTGBoardCardTracker>();
		this.mCardsInBoardHelper = new HashMap<String, IMTGBoardCardTracker>();
	}
	
	public AMTGBoard(IBoardGrouping grouping) {
		this();
		this.mBoardGrouper = grouping;
	}

	public AMTGBoard(int maxAllowedSize) {
		this();
		this.mMaxAllowedSize = maxAllowedSize;
	}
	
	public AMTGBoard(IBoardGrouping grouping, int maxAllowedSize) {
		this(grouping);
		this.mMaxAllowedSize = maxAllowedSize;
	}

	/* ------------------------------------------------------------------------------------------ */

	/* PUBLIC API */
	@Override
	public IMTGDeck getOwner() {
		return this.mOwner;
	}

	@Override
	public void setOwner(IMTGDeck owner) {
		this.mOwner = owner;
	}

	@Override
	public IMTGBoardCardTracker getTrackerById(String id) {
		// Linear scan over all trackers; returns the first tracker holding a card with that id, or
		// null.
		for (IMTGBoardCardTracker tracker : this.mCardsInBoard) {
			if (tracker.hasCardWithId(id)) { return tracker; }
		}
		return null;
	}
	
	@Override
	public int getCardAmount(IMTGCard card) {
		if (card == null) { return 0; }
		
		// Check if the right entry exists
		String cardName = card.getCardName();
		// Lookup is by name only, so any version of the card finds the same tracker.
		IMTGBoardCardTracker tracker = this.mCardsInBoardHelper.get(cardName);
		
		if (tracker == null) { return 0; }
		
		// Get copies of the requested card
		return tracker.getCardAmount(card);
	}
	
	@Override
	public int getTotalCardAmount(IMTGCard card) {
		if (card == null) { return 0; }
		
		// Check if the right entry exists
		String cardName = card.getCardName();
		// A card with no tracker for its name counts as zero copies, not an error.
		IMTGBoardCardTracker tracker = this.mCardsInBoardHelper.get(cardName);
		
		if (tracker == null) { return 0; }
		
		// Get copies of the requested card
		return tracker.getTotalCardAmount(card);
	}

	@Override
	public int getTotalAmountOfCardsInBoard() {
		int amount = 0;
		for (IMTGBoardCardTracker tracker : mCardsInBoard) {
			IMTGCard primaryCard = tracker.getPrimaryCard();
			// Uses the primary card so each tracker is counted once across all its versions.
			amount += tracker.getTotalCardAmount(primaryCard);
		}
		return amount;
	}
	
	@Override
	public int getTotalUniqueCardsInBoard() {
		// Counts distinct card names, not copies or versions.
		return this.mCardsInBoard.size();
	}

	@Override
	public int addCardCopies(IMTGCard card, int amount) {
		if (card == null) { return 0; }
		
		boolean isNewCard = false;
		
		// Request proper CardTracker
		String cardName = card.getCardName();
		// An existing tracker for the name is reused, so a new version joins the other versions of
		// the card.
		IMTGBoardCardTracker tracker = this.mCardsInBoardHelper.get(cardName);
		if (tracker == null) {
			// No entry for the card so far, create entry
			tracker = new MTGBoardCardTracker(cardName);
			isNewCard = true;
		}
		
		// Add card (to) tracker
		tracker.addCardCopies(card, amount);
		
		// Track tracker
		if (isNewCard) { trackTracker(tracker); }
		
		// Returns the requested amount, not the count the tracker ended up with.
		return amount;
	}
	
	@Override
	public int setCardCopies(IMTGCard card, int amount) {
		if (card == null) { return 0; }
		
		// Request proper CardTracker
		String cardName = card.getCardName();
		// An unknown name with amount zero or below creates nothing and returns 0, so no empty
		// tracker enters the board.
		if (!this.mCardsInBoardHelper.containsKey(cardName)) {
			// check if at least one should be added (amount > 0)
			if (amount > 0) {
				return addCardCopies(card, amount);
			} else {
				return 0;
			}
		}
		
		IMTGBoardCardTracker tracker = this.mCardsInBoardHelper.get(cardName);
		if (tracker == null) { return 0; }
		
		// Set card copies in tracker
		int setCardCopies = tracker.setCardCopies(card, amount);
		
		// Untrack the tracker again, if there are no card copies left
		if (tracker.getTotalCardAmount(card) == 0) { untrackTracker(tracker); }
		
		return setCardCopies;
	}
	
	/** Convenience method for tracking a given tracker in all helper collections */
	protected void trackTracker(IMTGBoardCardTracker tracker) {
		if (tracker == null) { return; }
		
		// Set tracker's owner
		tracker.setOwner(this);
		
		// Track
		String cardName = tracker.getCardName();
		// Putting under an existing name replaces the map entry while the list keeps the old one,
		// so callers track a name only once.
		this.mCardsInBoardHelper.put(cardName, tracker);
		this.mCardsInBoard.add(tracker);
		
		// Add to grouper, if grouping available
		if (mBoardGrouper != null) { mBoardGrouper.trackInGroup(tracker); }
	}
	
	/** Convenience method for removing a given tracker from all helper collections */
	protected IMTGBoardCardTracker untrackTracker(IMTGBoardCardTracker tracker) {
		if (tracker == null) { return null; }
		
		// Unset tracker's owner
		tracker.setOwner(null);
		
		// Untrack
		String cardName = tracker.getCardName();
		this.mCardsInBoardHelper.remove(cardName);
		this.mCardsInBoard.remove(tracker);
		
		// Remove from grouper, if grouping available
		if (mBoardGrouper != null) { mBoardGrouper.untrackFromGroup(tracker); }
		
		return tracker;
	}

	@Override
	public void removeCard(IMTGCard card) {
		if (card == null) { return; }
		
		// Request proper CardTracker
		String cardName = card.getCardName();
		IMTGBoardCardTracker tracker = this.mCardsInBoardHelper.get(cardName);
		if (tracker == null) { return; }
		
		// Remove card from tracker
		tracker.removeCard(card);
		
		// If tracker is now empty, also remove it from the board
		if (tracker.getTotalCardAmount(card) == 0) { untrackTracker(tracker); }
	}

	@Override
	public IMTGBoardCardTracker removeAllCards(IMTGCard card) {
		if (card == null) { return null; }
		
		String cardName = card.getCardName();
		IMTGBoardCardTracker tracker = this.mCardsInBoardHelper.get(cardName);
		
		if (tracker == null) { return null; }
		
		// Drops every version and copy of the name at once; the tracker is returned with its owner
		// cleared.
		return untrackTracker(tracker);
	}

	/** Method to return this board as a flat pile of cards */
	@Override
	public List<IMTGCard> getDeckAsCardPile() {
		List<IMTGCard> deckAsCardPile = new ArrayList<IMTGCard>();
		// Iteration follows HashMap order, so the pile order is not stable between boards.
		for (String cardName : this.mCardsInBoardHelper.keySet()) {
			// For each card tracker ...
			IMTGBoardCardTracker tracker = this.mCardsInBoardHelper.get(cardName);
			// ... go through each of the tracker's card versions ...
			for (IMTGCard card : tracker.getCards()) {
				// ... from each version, add as many as there are copies available
				int amount = tracker.getCardAmount(card);
				// The same card instance is added repeatedly, once per copy.
				for (int i = 0; i < amount; i++) { deckAsCardPile.add(card); }
			}
		}
		return deckAsCardPile;
	}

	@Override
	public int getAmountOfNonLandCards() {
		return getAmountOfCardsMatchingFilter(new CardFilterIsNotLand());
	}
	
	/** Convenience method for counting the amount of cards in the board matching a given filter */
	protected int getAmountOfCardsMatchingFilter(ICardFilter filter) {
		if (filter == null) { return 0; }
		
		int amount = 0;
		for (String cardName : this.mCardsInBoardHelper.keySet()) {
			// For each tracker, ...
			IMTGBoardCardTracker tracker = this.mCardsInBoardHelper.get(cardName);
			IMTGCard primaryCard = tracker.getPrimaryCard();
			// ... check if tracker's primary card matches the filter ...
			if (filter.match(primaryCard)) {
				// ... if yes, increase amount by the total card copy amount size of the tracker
				amount += tracker.getTotalCardAmount(primaryCard);
			}
		}
		return amount;
	}
	
	/** Convenience method to filter out cards matching the given filter */
	protected Map<IMTGCard, Integer> getCardsMatchingFilter(ICardFilter filter) {
		// TreeMap needs IMTGCard to be comparable; keys are primary cards only, with the total
		// over all versions as value.
		Map<IMTGCard, Integer> cardMap = new TreeMap<IMTGCard, Integer>();
		
		if (filter == null) { return cardMap; }
		
		for (String cardName : this.mCardsInBoardHelper.keySet()) {
			// For each tracker, ...
			IMTGBoardCardTracker tracker = this.mCardsInBoardHelper.get(cardName);
			IMTGCard primaryCard = tracker.getPrimaryCard();
			// ... check if tracker's primary card matches the filter ...
			if (filter.match(primaryCard)) {
				// ... if yes, put card with its total amount into the map
				cardMap.put(primaryCard, tracker.getTotalCardAmount(primaryCard));
			}
		}
		
		return cardMap;
	}
	
	@Override
	public Map<IMTGCard, Integer> getEnchantmentCards() {
		return getCardsMatchingFilter(new CardFilterIsEnchantment());
	}

	@Override
	public Map<IMTGCard, Integer> getSorceryCards() {
		return getCardsMatchingFilter(new CardFilterIsSorcery());
	}

	@Override
	public Map<IMTGCard, Integer> getInstantCards() {
		return getCardsMatchingFilter(new CardFilterIsInstant());
	}

	@Override
	public Map<IMTGCard, Integer> getArtifactCards() {
		return getCardsMatchingFilter(new CardFilterIsArtifact());
	}

	@Override
	public Map<IMTGCard, Integer> getPlaneswalkerCards() {
		return getCardsMatchingFilter(new CardFilterIsPlaneswalker());
	}

	@Override
	public Map<IMTGCard, Integer> getLandCards() {
		return getCardsMatchingFilter(new CardFilterIsLand());
	}
	
	@Override
	public Map<IMTGCard, Integer> getCreatureCards() {
		return getCardsMatchingFilter(new CardFilterIsCreature());
	}
	
	@Override
	public Map<IMTGCard, Integer> getSpellsCards() {
		return getCardsMatchingFilter(new CardFilterIsSpellCards());
	}
	
	@Override
	public Map<IMTGCard, Integer> flattenBoard() {
		IMTGCard card = null;
		
		Map<IMTGCard, Integer> cardMap = new TreeMap<IMTGCard, Integer>();
		for (String trackerName : this.mCardsInBoardHelper.keySet()) {
			IMTGBoardCardTracker tracker = this.mCardsInBoardHelper.get(trackerName);
			
			card = tracker.getPrimaryCard();
			// Trackers without a primary card are skipped instead of inserting a null key into the
			// TreeMap.
			if (card == null) { continue; }
			
			cardMap.put(card, tracker.getTotalCardAmount(card));
		}
		return cardMap;
	}
	
	@Override
	public IBoardGrouping getGrouper() {
		return this.mBoardGrouper;
	}

	@Override
	public boolean hasSpecificCard(IMTGCard card) {
		if (card == null) { return false; }
		
		// Request proper CardTracker
		String cardName = card.getCardName();
		IMTGBoardCardTracker tracker = this.mCardsInBoardHelper.get(cardName);
		if (tracker == null) { return false; }
		
		// Check if tracker has the requested card version
		return (tracker.getCardAmount(card) > 0)? true : false;
	}
	
	@Override
	public boolean hasCard(String cardName) {
		return this.mCardsInBoardHelper.containsKey(cardName);
	}

	@Override
	public IMTGBoardCardTracker getTracker(String cardName) {
		return this.mCardsInBoardHelper.get(cardName);
	}

	@Override
	public int getMaxAllowedSize() {
		return this.mMaxAllowedSize;
	}

	@Override
	public void setMaxAllowedSize(int maxAllowedSize) {
		this.mMaxAllowedSize = maxAllowedSize;
	}
	
	@Override
	public Iterator<IMTGBoardCardTracker> iterator() {
		// Iterates in the order trackers were added; removing through this iterator bypasses the
		// name map.
		return this.mCardsInBoard.iterator();
	}
	/* ------------------------------------------------------------------------------------------ */
}
