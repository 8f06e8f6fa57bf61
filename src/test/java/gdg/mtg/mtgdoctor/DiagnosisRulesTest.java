/*
 * Robolectric tests of the rules behind the diagnosis screens, each on a small deck built by name
 * from the local card database. They check the deck type and its land cut, that the singleton
 * analyzers count each board they are given, suggested lands, draw odds, how game simulation
 * classifies games, legality responses per format, that the commander is left out of the library,
 * the scry limit, that appraisal skips failed price lookups, and that deck history works with
 * awkward names. Screens are started on a deck by making it the active deck first. Chart probing,
 * toasts and frame waits come from DiagnosisJobsTest.
 */
package gdg.mtg.mtgdoctor;

import static gdg.mtg.mtgdoctor.DiagnosisJobsTest.cardsShown;
import static gdg.mtg.mtgdoctor.DiagnosisJobsTest.chart;
import static gdg.mtg.mtgdoctor.DiagnosisJobsTest.pauseFrames;
import static gdg.mtg.mtgdoctor.DiagnosisJobsTest.slices;
import static gdg.mtg.mtgdoctor.DiagnosisJobsTest.toast;
import static gdg.mtg.mtgdoctor.DiagnosisJobsTest.touch;
import static gdg.mtg.mtgdoctor.DiagnosisJobsTest.waitFrames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.achartengine.GraphicalView;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import gdg.mtg.mtgdoctor.aprise.tasks.TaskAppriseDeck;
import gdg.mtg.mtgdoctor.legality.DeckLegalityChecker;
import gdg.mtg.mtgdoctor.legality.responses.LegalityResponse;
import gdg.mtg.mtgdoctor.search.CardSearchAdvanced;
import mtg.pwc.utils.EManaCostTypes;
import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGCard;
import mtg.pwc.utils.MTGCardSearchInfo;
import mtg.pwc.utils.MTGDeck;
import mtg.pwc.utils.MTGDeckHistory;
import mtg.pwc.utils.MTGDeckManager;
import mtg.pwc.utils.analitics.MTGDeckAnalyzer;
import mtg.pwc.utils.boards.IMTGBoard;
import mtg.pwc.utils.boards.analyzers.CombatProwessAnalyzer;
import mtg.pwc.utils.boards.analyzers.DeckDistributionAnalyzer;
import mtg.pwc.utils.analitics.decktypes.MTGDeckType;
import mtg.pwc.utils.database.MTGDatabaseHelper;
import mtg.pwc.utils.database.MTGLocalDatabaseHelper;
import mtg.pwc.utils.graphs.CardOddsLineChartBuilder;
import mtg.pwc.utils.graphs.CardTypesOddsLineChartBuilder;
import mtg.pwc.utils.graphs.GamesSimulatorPieChartBuilder;
import mtg.pwc.utils.graphs.SuggestedLandsPieChartBuilder;
import mtg.pwc.utils.manacost.MTGCostUnit;

/** The rules the diagnosis screens rest on, on small decks made from the card DB. */
public class DiagnosisRulesTest extends AppTestBase {
	@Before
	public void start() {
		// Each test begins from a started app.
		startApp();
	}

	/** A deck from lines such as "4 Llanowar Elves". */
	static MTGDeck deck(String... lines) {
		// Every deck built here is named "Rules".
		MTGDeck deck = new MTGDeck("Rules", "");
		MTGLocalDatabaseHelper db = new MTGLocalDatabaseHelper(RuntimeEnvironment.getApplication());
		db.tryDBOpen();
		for (String line : lines) {
			List<IMTGCard> found = new ArrayList<IMTGCard>();
			// The text after the first space is the card name; for "4 Llanowar Elves" that is
			// "Llanowar Elves", with count 4.
			db.getCardsByName(new String[] { line.substring(line.indexOf(' ') + 1) }, found);
			// The first card found under that name is used; a name with no match leaves the list
			// empty and get(0) throws.
			deck.setDeckCardAmount(found.get(0), Integer.parseInt(line.substring(0, line.indexOf(' '))));
		}
		// Closed after all lines are read, so one open serves the whole deck.
		db.close();
		return deck;
	}

	/** Makes the deck the active one and starts the screen on it. */
	static <T extends Activity> T show(MTGDeck deck, Class<T> screen) {
		// Set before the screen is built, so it is the deck the screen starts on.
		MTGDeckManager.getInstance().setActiveDeck(deck);
		// setup runs create, start and resume before the activity is returned.
		return Robolectric.buildActivity(screen).setup().get();
	}

	@Test
	public void deckTypeFollowsAverageCostAndAcceleratorsCutLands() {
		MTGDeckAnalyzer analyzer = MTGDeckAnalyzer.getInstance();
		// Creatures average 1.5; 4 accelerators take 2 lands off.
		MTGDeckType type = analyzer.getDeckType(deck("4 Llanowar Elves", "4 Greenwood Sentinel", "10 Forest"));
		assertEquals("Aggro Deck", type.toString());
		// 4 accelerators cut 2 lands: one land for every two accelerators.
		assertEquals(2, type.getManaCut(), 0);
		// Greenwood Sentinel alone still averages low enough for Aggro.
		assertEquals("Aggro Deck", analyzer.getDeckType(deck("4 Greenwood Sentinel")).toString());
		assertEquals("Mid Deck", analyzer.getDeckType(deck("4 Roc Charger")).toString());
		assertEquals("Control Deck", analyzer.getDeckType(deck("4 Parhelion Patrol", "4 Prey Upon")).toString());
		// Without creatures the spells' average counts.
		assertEquals("Heavy Control Deck", analyzer.getDeckType(deck("1 Ajani, Wise Counselor")).toString());
		// Lands alone give no average to classify.
		assertEquals("Unknown Deck", analyzer.getDeckType(deck("10 Forest")).toString());
		// 12 accelerators would cut 6 lands; the cut stops at 5.
		assertEquals(5, analyzer.getDeckType(deck("4 Llanowar Elves", "4 Boros Locket", "4 Golgari Locket"))
				.getManaCut(), 0);
	}

	@Test
	public void eachChartCountsTheDeckItIsGiven() {
		IMTGBoard elves = deck("4 Llanowar Elves").getBoardMain();
		IMTGBoard walker = deck("1 Ajani, Wise Counselor", "2 Forest").getBoardMain();
		DeckDistributionAnalyzer counts = DeckDistributionAnalyzer.getInstance();
		CombatProwessAnalyzer combat = CombatProwessAnalyzer.getInstance();
		String green = EManaCostTypes.COST_TYPE_GREEN.getName();
		// Every count is kept for the elves first; the second deck gets its own.
		List<Object> found = new ArrayList<Object>();
		// found is cleared on each pass, so only the second deck's values are left. Any value kept
		// from the elves would show up as a 4 or a nonzero count.
		for (IMTGBoard board : new IMTGBoard[] { elves, walker }) {
			found.clear();
			found.add(counts.getCardTypeDistribution(board).get("Creature"));
			found.add(counts.getCardRarityDistribution(board).get("Common"));
			found.add(counts.getBasicLandDistribution(board).get("Forest"));
			found.add(counts.getManaDistribution(board).get(green));
			found.add(counts.getManaDistributionImproved(board).get(green));
			found.add(counts.getManaSymbolsCardDistribution(board).get(green).size());
			found.add(counts.getManaCurve(board).get(1));
			found.add(counts.getManaCurveImproved(board).get(1).size());
			found.add(combat.getPowerCurve(board).get(1));
			found.add(combat.getToughnessCurve(board).get(1));
		}
		// For Ajani and 2 Forests: no creatures, 2 commons, 2 Forests, no green symbols, and
		// nothing at cost 1, power 1 or toughness 1.
		assertEquals("[0, 2, 2, 0, 0, 0, 0, 0, 0, 0]", found.toString());
	}

	@Test
	public void suggestedLandsFollowTheColouredSymbols() {
		// Aggro, 8 spells: 40 cards at 35% is 14 lands, less 2 for the elves, all green.
		SuggestedLandsPieChartBuilder green = show(deck("4 Llanowar Elves", "4 Greenwood Sentinel"),
				SuggestedLandsPieChartBuilder.class);
		GraphicalView v = chart(green, R.id.chart);
		// All 12 lands are Forests, since every coloured symbol is green.
		assertEquals("[12.0]", slices(v).values().toString());
		touch(v, s -> true);
		v.performClick();
		// 12 of 12 is 100%.
		assertEquals(" (12) Forest : 100%", toast());
		green.findViewById(R.id.sug_lans_btn).performClick();
		CardSearchAdvanced search = open(green, CardSearchAdvanced.class);
		final ListView results = (ListView) search.findViewById(R.id.sca_search_results);
		waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() > 0);
		TreeSet<String> lands = new TreeSet<String>();
		for (int i = 0; i < results.getAdapter().getCount(); i++)
			lands.add(((MTGCardSearchInfo) results.getAdapter().getItem(i)).getCardName());
		// The search is limited to the deck's colours: a Forest is listed and no Plains.
		assertTrue(lands.toString(), lands.contains("Forest") && !lands.contains("Plains"));

		// Only generic mana: any land, and nothing to search for.
		SuggestedLandsPieChartBuilder colourless = show(deck("4 Selesnya Locket"), SuggestedLandsPieChartBuilder.class);
		v = chart(colourless, R.id.chart);
		// 40 · 35% = 14 lands, with nothing taken off and no colour to split them by.
		assertEquals("[14.0]", slices(v).values().toString());
		colourless.findViewById(R.id.sug_lans_btn).performClick();
		// With no coloured symbol there is nothing to search for; a toast explains and no activity
		// starts.
		assertEquals("No Cards To Suggest...", toast());
		assertNull(shadowOf(colourless).getNextStartedActivity());
	}

	@Test
	public void oddsOfDrawingACardByTurn() {
		MTGDeck deck = deck("4 Llanowar Elves", "16 Forest");
		CardOddsLineChartBuilder odds = show(deck, CardOddsLineChartBuilder.class);
		Spinner cards = (Spinner) odds.findViewById(R.id.chart_tools_card_spinner);
		// The spinner holds the two card names; this picks whichever position the Elves are at.
		int elves = "Llanowar Elves".equals(cards.getAdapter().getItem(0)) ? 0 : 1;
		odds.onItemSelected(cards, null, elves, elves);
		GraphicalView v = chart(odds, R.id.chart);
		// At least one of 4 in 7, then 8, cards of 20; from 20 cards seen on, certain.
		assertEquals(85.24, touch(v, s -> s.getXValue() == 1).getValue(), 0.001);
		// Turn 2, 8 cards: 1 - (12·11·10·9)/(20·19·18·17) = 1 - 0.10217, about 89.78%.
		assertEquals(89.78, touch(v, s -> s.getXValue() == 2).getValue(), 0.001);
		CardTypesOddsLineChartBuilder types = show(deck, CardTypesOddsLineChartBuilder.class);
		Spinner typeChoice = (Spinner) types.findViewById(R.id.chart_tools_card_spinner);
		int walkers = 0;
		while (!"Planeswalker".equals(typeChoice.getAdapter().getItem(walkers)))
			walkers++;
		types.onItemSelected(typeChoice, null, walkers, walkers);
		// The deck has no planeswalker, so the odds are 0 on every turn.
		assertEquals(0, touch(chart(types, R.id.chart), s -> s.getXValue() == 1).getValue(), 0);
	}

	@Test
	public void gamesSimulatorClassifiesEachGame() {
		// 8-card decks: every game sees the whole deck.
		// A quarter of lands is under the screw bound; the castable Elves count among the spells.
		String[][] decks = { { "5 Forest", "3 Llanowar Elves" }, { "4 Plains", "4 Greenwood Sentinel" },
				{ "4 Greenwood Sentinel", "4 Highland Game" }, { "2 Forest", "2 Llanowar Elves", "4 Murder" } };
		// Parallel to decks: outcome[i] is the class every game of decks[i] must fall in.
		String[] outcome = { "Mana Flood", "Color Screw", "Mana Screw", "Mana Screw" };
		for (int i = 0; i < decks.length; i++) {
			final GamesSimulatorPieChartBuilder sim = show(deck(decks[i]), GamesSimulatorPieChartBuilder.class);
			((EditText) sim.findViewById(R.id.game_simulator_game_amount_edit)).setText("5");
			sim.findViewById(R.id.game_simulator_simulate_btn).performClick();
			waitFor(() -> sim.findViewById(R.id.game_simulator_simulate_btn).isEnabled());
			GraphicalView v = chart(sim, R.id.chart_show);
			touch(v, s -> true);
			v.performClick();
			assertEquals(" (5) " + outcome[i] + " : 100%", toast());
		}
		// a cost such as "1 G" gives a unit a symbol, so the green one can be paid by a Forest
		IMTGCard game = deck("1 Highland Game").getBoardMain().getTracker("Highland Game").getPrimaryCard();
		assertTrue(game.getCardCostUnits().get(1).hasManaOfColor(MTGCostUnit.COLOR_GREEN));
	}

	@Test
	public void legalityRulesPerFormat() {
		MTGDeck deck = deck("1 Ajani, Wise Counselor", "2 Llanowar Elves", "1 Pelt Collector", "20 Forest");
		// A checker built with the builder's defaults.
		DeckLegalityChecker checker = new DeckLegalityChecker.Builder().build();
		MTGLocalDatabaseHelper db = new MTGLocalDatabaseHelper(RuntimeEnvironment.getApplication());
		String[][] expected = {
				{ "Modern", "[DeckSize]" },
				{ "Standard", "[CardNotInFormat, CardNotInFormat, CardNotInFormat, CardNotInFormat, DeckSize]" },
				{ "Pauper", "[DeckSize, PauperCardRarity, PauperCardRarity]" },
				{ "Commander", "[DeckSizeEDH, EDHNoCommander, EDHSingletonCard]" },
				{ "Tiny Leaders", "[DeckSizeEDH, EDHNoCommander, EDHSingletonCard, TinyLeadersHighManaCard]" } };
		for (String[] format : expected) {
			List<String> found = new ArrayList<String>();
			// The progress callback is ignored; only the returned responses are checked.
			for (LegalityResponse r : checker.validateDeck(deck, format[0], db, msg -> {
			}))
				found.add(r.getClass().getSimpleName().replace("LegalityResponse", ""));
			// Natural order, so each expected list is alphabetical; duplicates are kept, one entry
			// per response.
			found.sort(null);
			assertEquals(format[0], format[1], found.toString());
		}
	}

	@Test
	public void drawSimulatorLeavesTheCommanderOutOfTheLibrary() {
		MTGDeck karn = deck("1 Karn, Scion of Urza");
		// The deck's only card is made the commander.
		karn.setCommanderId("442889");
		// With true, the shuffled library leaves the commander out, so it is empty.
		assertTrue(karn.getShuffledDeck(true).isEmpty());
	}

	@Test
	public void drawSimulatorScriesOnlyWithACardLeft() {
		pauseFrames();
		// A 6-card deck: the opening hand takes all of it.
		MTGDeckManager.getInstance().setActiveDeck(deck("4 Llanowar Elves", "2 Forest"));
		ActivityController<DeckDrawSimulator> screen = Robolectric.buildActivity(DeckDrawSimulator.class).setup();
		final DeckDrawSimulator sim = screen.get();
		waitFrames(() -> cardsShown(sim) == 6);
		// Holds a view of the current hand; when the hand is dealt again it is detached, which
		// tells the new hand apart from the old one of the same size.
		final View shown = ((ViewGroup) sim.findViewById(R.id.drawSimHandLayout)).getChildAt(1);
		sim.onContextItemSelected(new RoboMenuItem(R.id.mulligan_paris));
		waitFrames(() -> shown.getParent() == null && cardsShown(sim) == 6);
		// The hand of 6 is the whole deck: no card to scry.
		sim.onContextItemSelected(new RoboMenuItem(R.id.mulligan_scry_1));
		// No scry screen starts when the library is empty.
		assertNull(shadowOf(sim).getNextStartedActivity());
		sim.finish();
		screen.pause().stop().destroy();
	}

	@Test
	public void failedPriceLookupsAreLeftOutOfTheAppraisal() {
		MTGDeck deck = deck("4 Llanowar Elves", "2 Pelt Collector");
		for (IMTGCard card : deck.getBoardMain().flattenBoard().keySet())
			if (card.getCardName().equals("Pelt Collector"))
				((MTGCard) card).setCardSetName("Limited Edition Alpha"); // a printing the store does not list
		// A one-slot array carries the result out of the anonymous listener.
		final TaskAppriseDeck.DeckValueModel[] value = new TaskAppriseDeck.DeckValueModel[1];
		TaskAppriseDeck.AppraiseDeckListener listener = new TaskAppriseDeck.AppraiseDeckListener() {
			public void onAppriseStart() {
			}

			public void onAppriseUpdate(String update) {
			}

			public void onAppriseCompleted(TaskAppriseDeck.DeckValueModel result) {
				value[0] = result;
			}
		};
		new TaskAppriseDeck(listener).execute(deck);
		// The task completes asynchronously; the wait ends when the listener has stored the
		// result.
		waitFor(() -> value[0] != null);
		// Only the 4 Elves count: 0.20 low and 1.00 high each; the failed Pelt Collector lookups
		// add nothing.
		assertEquals(0.80, value[0].low, 0.001);
		assertEquals(4.00, value[0].hi, 0.001);
	}

	@Test
	public void deckHistoryIsFoundUnderANameWithQuotes() {
		MTGDatabaseHelper db = new MTGDatabaseHelper(RuntimeEnvironment.getApplication());
		// The name holds a quote, a semicolon and a backslash, and must round-trip unchanged.
		db.upsertDeckHistory(new MTGDeckHistory("Ajani's Pride; Mk\\2", 2, 1, 0));
		MTGDeckHistory history = db.loadDeckHistory("Ajani's Pride; Mk\\2");
		// Read back under the same name, the stored counts match.
		assertEquals(2, history.getWins());
		assertEquals(1, history.getLosses());
	}
}
