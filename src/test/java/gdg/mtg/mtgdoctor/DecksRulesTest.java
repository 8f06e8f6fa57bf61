/*
 * Checks deck rules on real card rows under Robolectric: copy limits shared by deck and sideboard,
 * moves between boards, name order inside board groups, and deck files or clipboard text parsed
 * back into card counts. Each test builds or loads an MTGDeck, changes it through MTGDeck,
 * MtgDeckHelper or MTGODeckFileManager, then compares it with what MTGDatabaseHelper or the file
 * reader gives back. Cards are looked up by multiverse id, and the sample deck is written into the
 * database before it is read. The sorting test swaps a shared singleton strategy and puts the
 * A-to-Z one back in a finally block.
 */
package gdg.mtg.mtgdoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gdg.mtg.mtgdoctor.mtgo.MTGOCardInfo;
import gdg.mtg.mtgdoctor.mtgo.MTGODeckFileManager;
import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGCard;
import mtg.pwc.utils.MTGDeck;
import mtg.pwc.utils.boards.IMTGBoard;
import mtg.pwc.utils.boards.IMTGBoardCardTracker;
import mtg.pwc.utils.boards.helper.MtgDeckHelper;
import mtg.pwc.utils.clipboard.IClipboard;
import mtg.pwc.utils.comparators.cards.AtoZCardNameComparisonStrategy;
import mtg.pwc.utils.comparators.cards.ManagerCardComparison;
import mtg.pwc.utils.comparators.cards.ZtoACardNameComparisonStrategy;
import mtg.pwc.utils.database.MTGDatabaseHelper;
import mtg.pwc.utils.database.MTGLocalDatabaseHelper;
import mtg.pwc.utils.loaders.MTGPreBuiltDeckLoader;

/**
 * The rules the deck jobs rest on, on the shipped cards: copy limits, sideboard moves, sorting,
 * deck files written and read back.
 */
@RunWith(RobolectricTestRunner.class)
public class DecksRulesTest {
	/**
	 * Multiverse ids for card(); the name lookups below expect the first two to resolve to
	 * Llanowar Elves and Forest.
	 */
	static final String ELVES = "450261", FOREST = "447417", NATURALIZE = "447326";
	Application app;
	MTGDatabaseHelper db;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		db = new MTGDatabaseHelper(app);
	}

	/**
	 * Opens the local card database, queries one id and closes it again; if nothing matched, found
	 * stays empty and get(0) throws IndexOutOfBoundsException.
	 */
	IMTGCard card(String id) {
		MTGLocalDatabaseHelper cards = new MTGLocalDatabaseHelper(app);
		cards.tryDBOpen();
		List<IMTGCard> found = new ArrayList<IMTGCard>();
		cards.getCardsByMultiverseID(new String[] { id }, found);
		cards.close();
		return found.get(0);
	}

	/**
	 * Board copies of the card with this name, 0 when the board has no tracker for it; only the
	 * tracker's primary card is counted.
	 */
	static int copies(IMTGBoard board, String name) {
		IMTGBoardCardTracker t = board.getTracker(name);
		return t == null ? 0 : t.getTotalCardAmount(t.getPrimaryCard());
	}

	@Test
	public void copyLimitsCountDeckAndSideboardTogether() {
		MTGDeck deck = new MTGDeck("Limits", "");
		IMTGCard elves = card(ELVES);
		// The return value is the number of copies actually added: of the 6 asked for, only 4 fit.
		assertEquals(4, deck.addCopiesToDeck(elves, 6));
		// With 4 in the deck the sideboard gets none, so the limit counts both boards together.
		assertEquals(0, deck.addCopiesToSideboard(elves, 1));
		assertEquals(2, deck.setDeckCardAmount(elves, 2));
		// Asked for 5, the sideboard gets 2, because 2 are already in the deck (2 + 2 = 4).
		assertEquals(2, deck.setSideBoardCardAmount(elves, 5));
		// Raising the deck to 3 is refused while the sideboard holds 2, so the amount stays 2.
		assertEquals(2, deck.setDeckCardAmount(elves, 3));
		// All 30 Forest copies are accepted, with no four-copy limit.
		assertEquals(30, deck.addCopiesToDeck(card(FOREST), 30));
		// Built by hand with id "1" rather than read from the card database; 9 copies in the deck
		// are accepted.
		MTGCard rats = new MTGCard();
		rats.setCardName("Relentless Rats");
		rats.setCardType("Creature - Rat");
		rats.setMultiverseId("1");
		assertEquals(9, deck.setDeckCardAmount(rats, 9));
		// A negative amount adds nothing, so Naturalize never gets a sideboard row (see the 1
		// unique card checked below).
		assertEquals(0, deck.setSideBoardCardAmount(card(NATURALIZE), -2));

		// stored and read back: the deck is loaded before the sideboard, both keep their copies
		deck.removeCardFromDeck(rats);
		// The deck row is inserted before its cards are upserted.
		db.insertDeck(deck);
		db.upsertDeckCards(deck);
		MTGDeck loaded = db.loadDeck("Limits");
		assertEquals(2, copies(loaded.getBoardMain(), "Llanowar Elves"));
		assertEquals(2, copies(loaded.getBoardSide(), "Llanowar Elves"));
		assertEquals(30, copies(loaded.getBoardMain(), "Forest"));
		assertEquals(1, loaded.getBoardSide().getTotalUniqueCardsInBoard());
	}

	@Test
	public void sideboardMovesKeepTheCopiesAndTheDatabaseInStep() {
		MTGDeck deck = new MTGDeck("Moves", "");
		IMTGCard elves = card(ELVES);
		deck.addCopiesToDeck(elves, 4);
		db.insertDeck(deck);
		db.upsertDeckCards(deck);
		MtgDeckHelper helper = MtgDeckHelper.getInstance();
		// Taken before the moves, so the main-board tracker can still be passed to updateTracker
		// after it has been emptied.
		IMTGBoardCardTracker main = deck.getBoardMain().getTracker("Llanowar Elves");

		assertEquals(3, helper.transferCardsFromBoard(elves, 3, deck.getBoardMain(), deck.getBoardSide()));
		// more than is left moves only what is left; the emptied deck row is deleted
		assertEquals(1, helper.transferCardsFromBoard(elves, 5, deck.getBoardMain(), deck.getBoardSide()));
		// Nothing is left on the main board, so nothing moves.
		assertEquals(0, helper.transferCardsFromBoard(elves, 1, deck.getBoardMain(), deck.getBoardSide()));
		// Both trackers are written after all the moves, leaving 0 rows on the main board and 4 on
		// the sideboard when the deck is loaded.
		db.updateTracker(main);
		db.updateTracker(deck.getBoardSide().getTracker("Llanowar Elves"));
		MTGDeck loaded = db.loadDeck("Moves");
		assertEquals(0, copies(loaded.getBoardMain(), "Llanowar Elves"));
		assertEquals(4, copies(loaded.getBoardSide(), "Llanowar Elves"));
	}

	/**
	 * Card names of one grouper group, in position order; group is an index passed through
	 * unchanged.
	 */
	static List<String> names(IMTGBoard board, int group) {
		List<String> n = new ArrayList<String>();
		for (int i = 0; i < board.getGrouper().getTrackerGroupSize(group); i++)
			n.add(board.getGrouper().getTrackerInPosition(group, i).getCardName());
		return n;
	}

	@Test
	public void sortingOrdersEveryGroupOfBothBoards() {
		MTGDeck deck = loadSample();
		try {
			ManagerCardComparison.getInstance().setComparisonStrategy(new ZtoACardNameComparisonStrategy());
			// Needed so the groups already built are ordered again under the new strategy.
			deck.rebuildDeckMap();
			assertEquals(Arrays.asList("Tranquil Expanse", "Plains", "Forest"), names(deck.getBoardMain(), 7));
			assertEquals(Arrays.asList("Righteous Blow", "Portcullis Vine", "Naturalize"), names(deck.getBoardSide(), 10));
			// a card added later takes its place in the order
			deck.addCopiesToDeck(card("447405"), 1);
			assertEquals(Arrays.asList("Tranquil Expanse", "Plains", "Island", "Forest"), names(deck.getBoardMain(), 7));
		} finally {
			// The strategy is a singleton shared by every test, so the default is restored even
			// when an assertion fails.
			ManagerCardComparison.getInstance().setComparisonStrategy(new AtoZCardNameComparisonStrategy());
		}
	}

	/**
	 * Writes the prebuilt sample deck into the deck database using the card database, then loads
	 * it by name.
	 */
	MTGDeck loadSample() {
		MTGLocalDatabaseHelper cards = new MTGLocalDatabaseHelper(app);
		cards.tryDBOpen();
		MTGPreBuiltDeckLoader.getInstance().LoadSample(db, cards);
		cards.close();
		return db.loadDeck("Sample Selesnya Pride");
	}

	/**
	 * Sums copies by card name into a TreeMap, so separate card objects with the same name merge
	 * and two maps compare regardless of iteration order.
	 */
	static Map<String, Integer> byName(IMTGBoard board) {
		Map<String, Integer> n = new TreeMap<String, Integer>();
		for (Map.Entry<IMTGCard, Integer> e : board.flattenBoard().entrySet())
			n.merge(e.getKey().getCardName(), e.getValue(), Integer::sum);
		return n;
	}

	static Map<String, Integer> byName(HashMap<MTGOCardInfo, Integer> read) {
		Map<String, Integer> n = new TreeMap<String, Integer>();
		for (Map.Entry<MTGOCardInfo, Integer> e : read.entrySet())
			n.merge(e.getKey().getCardName(), e.getValue(), Integer::sum);
		return n;
	}

	@Test
	public void deckFilesAreReadBackAsWritten() {
		MTGDeck deck = loadSample();
		File dir = android.os.Environment.getExternalStorageDirectory();
		// One name without an extension and two with one; the extensionless file is read back from
		// path + ".txt", which this test expects the writer to have created.
		for (String name : new String[] { "pride", "pride.dec", "pride.dek" }) {
			String path = new File(dir, name).getAbsolutePath();
			MTGODeckFileManager.getInstance().writeDeckToSDCard(deck, path);
			HashMap<MTGOCardInfo, Integer> main = new HashMap<MTGOCardInfo, Integer>();
			HashMap<MTGOCardInfo, Integer> side = new HashMap<MTGOCardInfo, Integer>();
			MTGODeckFileManager.getInstance().loadDeckFromSD(name.contains(".") ? path : path + ".txt",
					new MTGDeck("", ""), main, side);
			assertEquals(name, byName(deck.getBoardMain()), byName(main));
			assertEquals(name, byName(deck.getBoardSide()), byName(side));
			// Keeps the equality checks from passing on two empty maps.
			assertFalse(byName(main).isEmpty());
		}
	}

	@Test
	public void aOneLineClipboardListKeepsItsLastCardAndItsSideboard() {
		MTGODeckFileManager files = MTGODeckFileManager.getInstance();
		files.setClipboard(new IClipboard() {
			public String getText() {
				// One line with no line breaks: the parser must split the entries on the counts
				// and the "Sideboard:" marker.
				return "4 Llanowar Elves 2 Forest Sideboard: 3 Naturalize";
			}

			public void setText(String text) {
			}
		});
		HashMap<MTGOCardInfo, Integer> main = new HashMap<MTGOCardInfo, Integer>();
		HashMap<MTGOCardInfo, Integer> side = new HashMap<MTGOCardInfo, Integer>();
		files.loadDeckFromClipboard(app, "clipboard.txt", new MTGDeck("", ""), main, side);
		// Both main-board entries are kept, including the last one before the sideboard marker.
		assertEquals("{Forest=2, Llanowar Elves=4}", byName(main).toString());
		assertEquals("{Naturalize=3}", byName(side).toString());
	}
}
