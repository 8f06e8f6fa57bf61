/*
 * Singleton that holds one in-play count map per deck name. Each map is created on the first
 * request and topped up on every call with zeros for main board cards not yet seen. getCardInPlay
 * returns the stored map itself, so changes made to it persist. getNextMostlikelyCards subtracts
 * these counts from each card's copies to rank the remaining draws. Because the maps are keyed by
 * name, two decks with the same name share their counts.
 */
package mtg.pwc.utils.boards.helper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGDeck;
import mtg.pwc.utils.boards.IMTGBoardCardTracker;

/**
 * Keeps, per deck name, how many copies of each main board card are in play, and works out the
 * chance of each card being the next draw from the rest of the deck.
 */
public class MtgOracleHelper {
	private static MtgOracleHelper INSTANCE = new MtgOracleHelper();

	/** Deck name to the in-play copies of each card. */
	private Map<String, Map<IMTGCard, Integer>> mCardsInPlay;

	private MtgOracleHelper() {
		this.mCardsInPlay = new HashMap<String, Map<IMTGCard, Integer>>();
	}

	public static MtgOracleHelper getInstance() {
		return INSTANCE;
	}

	/**
	 * The live in-play map of the deck; every main board card has an entry, 0 when none is in play.
	 */
	public synchronized Map<IMTGCard, Integer> getCardInPlay(MTGDeck deck) {
		Map<IMTGCard, Integer> inPlay = this.mCardsInPlay.get(deck.getName());
		if (inPlay == null) {
			inPlay = new HashMap<IMTGCard, Integer>();
			this.mCardsInPlay.put(deck.getName(), inPlay);
		}

		for (IMTGBoardCardTracker tracker : deck.getBoardMain()) {
			IMTGCard card = tracker.getPrimaryCard();
			// Existing counts are left alone, and cards no longer on the board keep their entries.
			if (card != null && !inPlay.containsKey(card)) { inPlay.put(card, 0); }
		}
		return inPlay;
	}

	public int getCopiesForCardInPlay(IMTGCard card, MTGDeck deck) {
		Integer amount = getCardInPlay(deck).get(card);
		return (amount == null) ? 0 : amount;
	}

	public void resetInPlayCount(MTGDeck deck) {
		Map<IMTGCard, Integer> inPlay = getCardInPlay(deck);
		// Only the values are replaced, which is allowed while iterating the key set because the
		// map's structure does not change.
		for (IMTGCard card : inPlay.keySet()) {
			inPlay.put(card, 0);
		}
	}

	/**
	 * Chance in percent (two decimals) of each main board card being the next draw: copies left
	 * over cards left in the deck. Most likely first; cards with no copies left are left out.
	 */
	public Map<IMTGCard, Double> getNextMostlikelyCards(MTGDeck deck) {
		Map<IMTGCard, Integer> inPlay = getCardInPlay(deck);

		Map<IMTGCard, Integer> copiesLeft = new HashMap<IMTGCard, Integer>();
		int cardsLeft = 0;
		for (IMTGBoardCardTracker tracker : deck.getBoardMain()) {
			IMTGCard card = tracker.getPrimaryCard();
			if (card == null) { continue; }

			// The get cannot return null here, since getCardInPlay has just added every primary
			// card. In-play counts above the copies are clamped to 0 left.
			int left = Math.max(tracker.getTotalCardAmount(card) - inPlay.get(card), 0);
			copiesLeft.put(card, left);
			cardsLeft += left;
		}

		final Map<IMTGCard, Double> chances = new HashMap<IMTGCard, Double>();
		for (IMTGCard card : copiesLeft.keySet()) {
			int left = copiesLeft.get(card);
			// Example: 4 copies left out of 30 gives round(4 * 10000 / 30) = 1333, so 13.33. left
			// > 0 also means cardsLeft > 0, so there is no division by zero.
			if (left > 0) { chances.put(card, Math.round(left * 10000.0 / cardsLeft) / 100.0); }
		}

		List<IMTGCard> cards = new ArrayList<IMTGCard>(chances.keySet());
		// Sorted by descending chance; ties keep the HashMap's arbitrary key order, because the
		// sort is stable.
		Collections.sort(cards, new Comparator<IMTGCard>() {
			@Override
			public int compare(IMTGCard card1, IMTGCard card2) {
				return chances.get(card2).compareTo(chances.get(card1));
			}
		});

		// A LinkedHashMap keeps the sorted order for callers that iterate the result.
		Map<IMTGCard, Double> result = new LinkedHashMap<IMTGCard, Double>();
		for (IMTGCard card : cards) {
			result.put(card, chances.get(card));
		}
		return result;
	}
}
