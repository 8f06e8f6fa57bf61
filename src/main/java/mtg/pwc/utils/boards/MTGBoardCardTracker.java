/*
 * Tracks every version of one named card held by a board: copies are counted in a name-keyed
 * sorted map of per-card sorted maps, with an index by multiverse id and a record of removed
 * cards. addCardCopies creates the inner stack on demand and calls trackCard, which indexes the
 * card, sets this tracker as the card's owner and picks a primary card if none is set.
 * getPrimaryCard falls back to the first card of the name's stack, then to the last primary.
 * setCommander flags every indexed card, then asks the owning board's grouper to move this tracker
 * from the group computed before to the one computed after.
 */
package mtg.pwc.utils.boards;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGCardGroupsInfoManager;
import mtg.pwc.utils.boards.group.IBoardGrouping;

public class MTGBoardCardTracker implements IMTGBoardCardTracker {
	private IMTGCard mPrimaryCard;
	/**
	 * Set only when trackCard picks a new primary and never cleared by untrackCard, so
	 * getPrimaryCard can still return it once the stack is empty.
	 */
	private IMTGCard mLastPrimaryCard;
	private String mCardName;
	/**
	 * Inner maps have no comparator, so card versions are ordered by their natural ordering.
	 * getPrimaryCard, setCardCopies, getCards, untrackCard and iterator read only the stack under
	 * mCardName.
	 */
	private volatile SortedMap<String, SortedMap<IMTGCard, Integer>> mStackOfCards;
	/**
	 * Keyed by multiverse id; its size is what getCardVersionCount reports.
	 */
	private Map<String, IMTGCard> mIdToCardMap;
	/**
	 * Filled by untrackCard; trackCard takes a card off again when it is re-added.
	 */
	private Map<String, IMTGCard> mRemovedCards;
	private IMTGBoard mOwner;
	private IMTGBoard mPrevOwner;
	private boolean mIsCommander;

	public MTGBoardCardTracker(String cardName) {
		mCardName = cardName;
		mStackOfCards = new TreeMap<>();
		mIdToCardMap = new HashMap<>();
		mRemovedCards = new HashMap<>();
	}

	@Override
	public IMTGBoard getOwner() {
		return mOwner;
	}

	@Override
	public IMTGBoard getPrevOwner() {
		return mPrevOwner;
	}

	@Override
	public void setOwner(IMTGBoard owner) {
		// Kept so that getPrevOwner returns the board held before this call.
		mPrevOwner = mOwner;
		mOwner = owner;
	}

	@Override
	public boolean hasCardWithId(String id) {
		return mIdToCardMap.containsKey(id);
	}

	@Override
	public String getCardName() {
		return mCardName;
	}

	@Override
	public IMTGCard getPrimaryCard() {
		if (mPrimaryCard != null) {
			return mPrimaryCard;
		} else if (mStackOfCards.containsKey(mCardName) && mStackOfCards.get(mCardName).keySet().size() > 0) {
			mPrimaryCard = mStackOfCards.get(mCardName).firstKey();
			return mPrimaryCard;
		} else if (mLastPrimaryCard != null) {
			return mLastPrimaryCard;
		}
		return null;
	}

	@Override
	public int getCardAmount(IMTGCard card) {
		if (card == null) {
			return 0;
		}
		SortedMap<IMTGCard, Integer> stack = mStackOfCards.get(card.getCardName());
		if (stack == null) {
			return 0;
		}
		if (!stack.containsKey(card)) {
			return 0;
		}
		return stack.get(card).intValue();
	}

	@Override
	public int getCardVersionCount() {
		return mIdToCardMap.keySet().size();
	}

	@Override
	public int getTotalCardAmount(IMTGCard card) {
		if (card == null) {
			return 0;
		}
		// Sums copies across every version of the name, e.g. versions holding 2 and 3 copies give
		// 5.
		return getCardAmount(card.getCardName());
	}

	protected int getCardAmount(String name) {
		int returnvalue = 0;
		if (name == null) {
			return 0;
		}
		// Returns zero if no stack exists for the name.
		Map<IMTGCard, Integer> stack = mStackOfCards.get(name);
		if (stack == null) {
			return 0;
		}
		for (IMTGCard card : stack.keySet()) {
			returnvalue += stack.get(card).intValue();
		}
		return returnvalue;
	}

	@Override
	public int addCardCopies(IMTGCard card, int amount) {
		if (card == null) {
			return 0;
		}
		String cardName = card.getCardName();

		int newAmount;
		SortedMap<IMTGCard, Integer> stack = mStackOfCards.get(cardName);
		if (stack == null) {
			stack = new TreeMap<IMTGCard, Integer>();
			mStackOfCards.put(cardName, stack);
		}
		if (stack.containsKey(card)) {
			// Example: a stored count of 2 plus an amount of 3 stores and returns 5.
			newAmount = stack.get(card) + amount;
		} else {
			newAmount = amount;
		}
		stack.put(card, Integer.valueOf(newAmount));
		// Runs on every add, even for a known card, so the index and ownership are refreshed each
		// time.
		trackCard(card);
		return newAmount;
	}

	private void trackCard(IMTGCard card) {
		// Only the first card tracked while no primary is set becomes primary; later adds leave it
		// unchanged.
		if (mPrimaryCard == null) {
			mLastPrimaryCard = card;
			mPrimaryCard = card;
		}
		mIdToCardMap.put(card.getMultiverseID(), card);
		card.setOwner(this);
		if (mRemovedCards.containsKey(card.getMultiverseID())) {
			mRemovedCards.remove(card.getMultiverseID());
		}
	}

	private void untrackCard(IMTGCard card) {
		Map<IMTGCard, Integer> stack = mStackOfCards.get(mCardName);
		if (stack != null && stack.containsKey(card)) {
			stack.remove(card);
			mIdToCardMap.remove(card.getMultiverseID());
			if (card.equals(mPrimaryCard)) {
				mPrimaryCard = null;
			}
		}
		// Recorded as removed even when the card was not in the stack.
		mRemovedCards.put(card.getMultiverseID(), card);
	}

	@Override
	public int setCardCopies(IMTGCard card, int amount) {
		if (card == null) {
			return 0;
		}
		String cardName = card.getCardName();
		// A card with another name is rejected, and 0 is returned.
		if (!mCardName.equals(cardName)) {
			return 0;
		}
		// A card with no copies and a positive amount goes through addCardCopies so it is indexed
		// and owned; with amount 0 it falls through to untrackCard.
		if (this.getCardAmount(card) == 0) {
			if (amount > 0) {
				addCardCopies(card, amount);
				return amount;
			}
		}
		Map<IMTGCard, Integer> stack = mStackOfCards.get(mCardName);
		if (amount == 0) {
			untrackCard(card);
			return 0;
		} else {
			// Overwrites the count without calling trackCard.
			stack.put(card, amount);
			return amount;
		}
	}

	@Override
	public void removeCard(IMTGCard card) {
		if (card == null) {
			return;
		}
		String cardName = card.getCardName();

		Map<IMTGCard, Integer> stack = mStackOfCards.get(cardName);
		if (stack == null) {
			return;
		}
		// Unlike untrackCard, this leaves mRemovedCards and the primary card as they are, and
		// clears the card's owner.
		stack.remove(card);
		mIdToCardMap.remove(card.getMultiverseID());
		card.setOwner(null);
	}

	@Override
	public void removeAllCards(IMTGCard card) {
		if (card == null) {
			return;
		}
		String cardName = card.getCardName();
		// Drops the whole stack for the card's name, so every version goes, not just this one.
		removeCard(cardName);
	}

	@Override
	public List<IMTGCard> getCards() {
		List<IMTGCard> cards = new ArrayList<>();
		Map<IMTGCard, Integer> stack = mStackOfCards.get(mCardName);
		if (stack == null) {
			return cards;
		}
		for (IMTGCard card : stack.keySet()) {
			cards.add(card);
		}
		return cards;
	}

	@Override
	public List<IMTGCard> getRemovedCards() {
		List<IMTGCard> cards = new ArrayList<>();
		for (String id : mRemovedCards.keySet()) {
			cards.add(mRemovedCards.get(id));
		}
		return cards;
	}

	@Override
	public boolean setCommander(boolean state) {
		// The group is computed before and after the flags change so the grouper can move this
		// tracker between the two.
		int oldGroup = MTGCardGroupsInfoManager.getInstance().getGroupTypeForCard(getPrimaryCard());
		for (String id : this.mIdToCardMap.keySet()) {
			this.mIdToCardMap.get(id).setCommander(state);
		}
		int newGroup = MTGCardGroupsInfoManager.getInstance().getGroupTypeForCard(getPrimaryCard());
		IMTGBoard owner = getOwner();
		// Without an owner or grouper, the cards stay flagged, but mIsCommander is left unchanged
		// and false is returned.
		if(owner == null){
			return false;
		}
		IBoardGrouping grouper = owner.getGrouper();
		if(grouper == null){
			return false;
		}
		grouper.moveTrackerToGroup(this, oldGroup, newGroup);	
		mIsCommander = state;
		return mIsCommander;
	}

	@Override
	public boolean isCommander() {
		return mIsCommander;
	}

	private void removeCard(String cardName) {
		if (cardName == null) {
			return;
		}

		Map<IMTGCard, Integer> stack = mStackOfCards.remove(cardName);
		if (stack == null) {
			return;
		}
		for (IMTGCard card : stack.keySet()) {
			mIdToCardMap.remove(card.getMultiverseID());
		}
	}

	@Override
	public Iterator<IMTGCard> iterator() {
		Map<IMTGCard, Integer> stack = mStackOfCards.get(mCardName);
		if (stack == null) {
			// Returns an empty iterator when no stack exists for the name.
			return Collections.<IMTGCard>emptyList().iterator();
		}
		// Iterates the versions in stack order; this is the live key-set view, so removing through
		// it removes from the stack.
		return stack.keySet().iterator();
	}

	public int getCardVersionAtIndex(int index) {
		return 0;
	}

	@Override
	public int compareTo(IMTGBoardCardTracker other) {
		// Trackers are ordered by their primary cards.
		return getPrimaryCard().compareTo(other.getPrimaryCard());
	}
}
