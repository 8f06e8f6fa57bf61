/*
 * Singleton that answers card questions about a board by reading the deck distribution analyzer,
 * and hands back copies of its per-colour card lists.
 */
package mtg.pwc.utils.boards.helper;

import java.util.ArrayList;
import java.util.List;

import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.boards.IMTGBoard;
import mtg.pwc.utils.boards.analyzers.DeckDistributionAnalyzer;

/**
 * Card lookups over a board.
 */
public class MtgCardHelper {
	private static MtgCardHelper INSTANCE = new MtgCardHelper();

	private MtgCardHelper() {

	}

	public static MtgCardHelper getInstance() {
		return INSTANCE;
	}

	/**
	 * Cards whose cost holds the named colour, one entry per copy. The list is a copy, so callers
	 * may change it without touching the analyzer's cached result.
	 */
	public List<IMTGCard> getCardsWithColorInCost(IMTGBoard board, String colorName) {
		// The distribution map is keyed by colour name; a name with no entry gives a new empty
		// list instead of null.
		List<IMTGCard> cards = DeckDistributionAnalyzer.getInstance().getManaSymbolsCardDistribution(board).get(colorName);
		if (cards == null) { return new ArrayList<IMTGCard>(); }

		return new ArrayList<IMTGCard>(cards);
	}
}
