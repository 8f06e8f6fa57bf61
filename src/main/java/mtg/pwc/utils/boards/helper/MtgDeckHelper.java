/*
 * Stateless singleton over MTGDeck and its boards. Deck list screens pass a group code: the
 * sideboard code picks the side board and every other code picks the main board, both when finding
 * a row's tracker and when setting copies. Copy limits count main and side board copies together.
 * Transfers are capped by the copies in the source and the free room in the target.
 */
package mtg.pwc.utils.boards.helper;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import mtg.pwc.utils.EManaCostTypes;
import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGCardGroupsInfoManager;
import mtg.pwc.utils.MTGCardInformationManager;
import mtg.pwc.utils.MTGDeck;
import mtg.pwc.utils.boards.IMTGBoard;
import mtg.pwc.utils.boards.IMTGBoardCardTracker;

/**
 * Deck rules and lookups shared by the screens: copy limits, tracker lookups, moving cards between
 * boards and commander colours.
 */
public class MtgDeckHelper {
	private static MtgDeckHelper INSTANCE = new MtgDeckHelper();

	/**
	 * Cards a deck may hold in any number; the same names as MTGDeck's limit-free list.
	 */
	private static final List<String> LIMIT_FREE_CARDS = Arrays.asList("Relentless Rats", "Shadowborn Apostle");

	/** The five colours a commander's colours are checked against. */
	private static final EManaCostTypes[] COLORS = { EManaCostTypes.COST_TYPE_WHITE, EManaCostTypes.COST_TYPE_BLUE,
			EManaCostTypes.COST_TYPE_BLACK, EManaCostTypes.COST_TYPE_RED, EManaCostTypes.COST_TYPE_GREEN };

	private MtgDeckHelper() {

	}

	public static MtgDeckHelper getInstance() {
		return INSTANCE;
	}

	/**
	 * Copies of the card (any version) that may still be added to the deck. Main and side board
	 * copies count against the same limit; basic lands and limit-free cards have no limit. Never
	 * negative, and current + space never overflows.
	 */
	public int getSpaceLeftForCard(IMTGCard card, MTGDeck deck, int maxCopies) {
		int limit = maxCopies;
		if (card.isBasicLand() || IsLimitFreeCard(card)) { limit = Integer.MAX_VALUE; }

		// Example: maxCopies 4, with 3 copies in the main board and 2 in the side board, gives
		// max(4 - 5, 0) = 0 rather than -1.
		int inDeck = deck.getCopiesForCardInDeck(card) + deck.getCopiesForCardInSideboard(card);
		return Math.max(limit - inDeck, 0);
	}

	/**
	 * The match is by exact card name, so every printing of a listed card is limit-free; a null
	 * card is not.
	 */
	public boolean IsLimitFreeCard(IMTGCard card) {
		return card != null && LIMIT_FREE_CARDS.contains(card.getCardName());
	}

	public Map<IMTGCard, Integer> getFlattenedBoard(IMTGBoard board) {
		return board.flattenBoard();
	}

	/**
	 * Card name to copies, summed over the versions of each name, sorted by name.
	 */
	public Map<String, Integer> getCardNameMapHelper(Map<IMTGCard, Integer> cards) {
		Map<String, Integer> names = new TreeMap<String, Integer>();
		// Versions that share a name fold into one entry; for example, two printings with 2 and 1
		// copies give name -> 3. The TreeMap orders names by String.compareTo, so the ordering is
		// case-sensitive.
		for (IMTGCard card : cards.keySet()) {
			String name = card.getCardName();
			Integer amount = names.get(name);
			names.put(name, ((amount == null) ? 0 : amount) + cards.get(card));
		}
		return names;
	}

	/**
	 * Finds the tracker of a deck list row: group 10 rows are looked up on the side board, others
	 * on the main board, by card name or by the split card name the row shows. Null if none.
	 */
	public IMTGBoardCardTracker getCardTrackerFromDeck(MTGDeck deck, String cardName, int group) {
		IMTGBoard board = (group == MTGCardGroupsInfoManager.SIDEBOARD) ? deck.getBoardSide() : deck.getBoardMain();

		// The direct name lookup comes first; the loop runs only when the board has no tracker
		// under the row's name as written.
		IMTGBoardCardTracker tracker = board.getTracker(cardName);
		if (tracker != null) { return tracker; }

		for (IMTGBoardCardTracker t : board) {
			if (cardName.equals(MTGCardInformationManager.getInstance().getSplitCardName(t.getCardName()))) { return t; }
		}
		return null;
	}

	/**
	 * Moves up to amount copies of the card version from one board to the other, as far as the
	 * target board's size allows. Returns the number moved.
	 */
	public int transferCardsFromBoard(IMTGCard card, int amount, IMTGBoard from, IMTGBoard to) {
		int available = from.getCardAmount(card);
		int space = to.getMaxAllowedSize() - to.getTotalAmountOfCardsInBoard();
		// moved = max(min(amount, available, space), 0). For example, asking for 3 with 4
		// available and 2 free slots moves 2. A full or oversized target, or a negative amount,
		// moves none.
		int moved = Math.max(Math.min(amount, Math.min(available, space)), 0);
		if (moved == 0) { return 0; }

		// Lowered with setCardCopies so a version that leaves the board is listed in the tracker's
		// removed cards, which the database update deletes.
		from.setCardCopies(card, available - moved);
		to.addCardCopies(card, moved);
		return moved;
	}

	/**
	 * Sets the copies of the card in the board of the given deck list group (10 is the side
	 * board), under the deck's copy rules.
	 */
	public void setCardCopies(MTGDeck deck, IMTGCard card, int group, int amount) {
		// Only the sideboard code is special; any other group value sets the main board copies.
		if (group == MTGCardGroupsInfoManager.SIDEBOARD) {
			deck.setSideBoardCardAmount(card, amount);
		} else {
			deck.setDeckCardAmount(card, amount);
		}
	}

	/**
	 * True when every colour in the card's cost is also in the commander's cost; without a
	 * commander only colourless cards match.
	 */
	public boolean DoCardColorsMatchCommander(MTGDeck deck, IMTGCard card) {
		IMTGCard commander = deck.GetDeckCommander();

		// Example: a card costing white and green, checked against a green commander, fails on
		// white. A colourless card never enters the if, so it always matches.
		for (EManaCostTypes color : COLORS) {
			String name = color.getName();
			if (card.getManaAMount(name) > 0 && (commander == null || commander.getManaAMount(name) == 0)) { return false; }
		}
		return true;
	}
}
