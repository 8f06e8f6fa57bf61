/*
 * Robolectric tests that walk from the launcher through the deck list into the diagnosis screen of
 * the sample deck, then open each chart, simulator, appraisal and legality screen it links to.
 * Points on the achartengine charts are found by scanning a grid of touches over a view laid out
 * at a fixed size. A tap or long press then acts on the last point touched, and the test checks
 * the toast text or the next started intent. The deck manager singleton carries the active deck
 * and card from one screen to the next. Once frames are paused with pauseFrames, they stay paused
 * for the rest of that test, so waits on card screens must use waitFrames. The static helpers are
 * also imported by DiagnosisRulesTest.
 */
package gdg.mtg.mtgdoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.lang.ref.Reference;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.achartengine.GraphicalView;
import org.achartengine.model.SeriesSelection;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import gdg.mtg.mtgdoctor.aprise.ApriseDeckViewActivity;
import gdg.mtg.mtgdoctor.drawsim.ActivityScry;
import gdg.mtg.mtgdoctor.gamesim.GameSimulationListViewerActivity;
import gdg.mtg.mtgdoctor.gamesim.GameSimulationViewerActivity;
import gdg.mtg.mtgdoctor.legality.DeckLegalityCheckActivity;
import gdg.mtg.mtgdoctor.search.CardSearchAddViewActivity_v2;
import gdg.mtg.mtgdoctor.search.CardSearchAdvanced;
import mtg.pwc.utils.MTGCardSearchInfo;
import mtg.pwc.utils.MTGDeck;
import mtg.pwc.utils.MTGDeckHistory;
import mtg.pwc.utils.MTGDeckManager;
import mtg.pwc.utils.analitics.AnalyticsFeedbackRequestActivity;
import mtg.pwc.utils.boards.analyzers.CombatProwessAnalyzer;
import mtg.pwc.utils.boards.analyzers.DeckDistributionAnalyzer;
import mtg.pwc.utils.database.MTGDatabaseHelper;
import mtg.pwc.utils.graphs.CardOddsLineChartBuilder;
import mtg.pwc.utils.graphs.CardTypesOddsLineChartBuilder;
import mtg.pwc.utils.graphs.DeckCardPieChartBuilder;
import mtg.pwc.utils.graphs.DeckHistoryPieChartBuilder;
import mtg.pwc.utils.graphs.DeckPieChartBuilder;
import mtg.pwc.utils.graphs.DeckRarityPieChartBuilder;
import mtg.pwc.utils.graphs.GamesSimulatorPieChartBuilder;
import mtg.pwc.utils.graphs.LandCardDistributionPieChartBuilder;
import mtg.pwc.utils.graphs.ManaCurveStackedBarChartBuilder;
import mtg.pwc.utils.graphs.ManaPieChartBuilder;
import mtg.pwc.utils.graphs.PowerCurveBarChartBuilder;
import mtg.pwc.utils.graphs.PowerPieChartBuilder;
import mtg.pwc.utils.graphs.SuggestedLandsPieChartBuilder;
import mtg.pwc.utils.graphs.ToughnessPieChartBuilder;
import mtg.pwc.utils.graphs.extrainfo.ManaCurveCardPerCost;

/**
 * The deck diagnosis screens, from the launcher (decks, the sample deck, diagnose), on
 * the sample deck "Sample Selesnya Pride" (60 cards: 22 green and 14 white mana symbols, 10 Forest,
 * 9 Plains, 4 Tranquil Expanse).
 */
public class DiagnosisJobsTest extends AppTestBase {
	/**
	 * Matched against each deck name in the deck list by openDiagnosis, and used as the
	 * deck-history key in deckHistoryChartAndClear.
	 */
	static final String SAMPLE = "Sample Selesnya Pride";

	/**
	 * Screens that show card images (DrawSimCardHolder) lay their cards out again on every pre-draw,
	 * so frames never stop coming: from them on, frames run only as the clock moves on (waitFrames).
	 */
	static void pauseFrames() {
		// The pause is static on the shadow, so it lasts beyond the screen it was set for; any
		// later wait that needs frames must advance the clock.
		ShadowChoreographer.setPaused(true);
	}

	/** waitFor, moving the clock on so that paused frames run. */
	static void waitFrames(BooleanSupplier condition) {
		// Deadline on wall-clock time, not the Robolectric clock, because the loop itself moves
		// the looper clock on. If the condition already holds, nothing idles at all.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			// Checked before each round, so a condition that never holds fails after about 30
			// seconds instead of hanging the run.
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			// Each round runs 50 ms of paused frames and posted work on the main looper, then
			// sleeps 20 ms of real time so that work on background threads can progress too.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Wrapped as unchecked so the loop needs no throws clause.
				throw new RuntimeException(e);
			}
		}
	}

	/** Main, decks, tap the sample deck, diagnose. */
	static DeckDiagnosisActivity openDiagnosis() {
		DecksActivity decks = clickAndOpen(startApp(), R.id.deck_build_button, DecksActivity.class);
		final ListView list = (ListView) decks.findViewById(R.id.deckList);
		// The deck list adapter is set later than the activity starts, so reading it straight away
		// could find null.
		waitFor(() -> list.getAdapter() != null);
		// Linear scan from position 0 until an item's deck name equals SAMPLE; the click below
		// relies on that position.
		int pos = 0;
		while (!SAMPLE.equals(((MTGDeck) list.getAdapter().getItem(pos)).getName()))
			pos++;
		// No row view is passed; the position doubles as the id.
		list.performItemClick(null, pos, pos);
		final DetailedDeckViewActivity deck = open(decks, DetailedDeckViewActivity.class);
		// The diagnose button is used only once an active deck is set and the button is enabled;
		// clicking earlier could reach the diagnosis screen without a deck.
		waitFor(() -> MTGDeckManager.getInstance().getActiveDeck() != null
				&& deck.findViewById(R.id.detailed_deck_diagnose_button).isEnabled());
		return clickAndOpen(deck, R.id.detailed_deck_diagnose_button, DeckDiagnosisActivity.class);
	}

	/** The chart view of a chart screen, laid out at 800x1000. */
	static GraphicalView chart(Activity a, int boxId) {
		ViewGroup box = (ViewGroup) a.findViewById(boxId);
		// The chart is taken to be the last child of the box, after any controls placed above it.
		GraphicalView v = (GraphicalView) box.getChildAt(box.getChildCount() - 1);
		// A fixed 800x1000 size gives the grid scans in touch and slices a known area in which
		// chart points map to pixels.
		v.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 800, 1000);
		return v;
	}

	/** Touches the chart at (x, y) and returns what is there, or null. */
	static SeriesSelection at(GraphicalView v, int x, int y) {
		// DOWN records the position that getCurrentSeriesAndPoint resolves. CANCEL ends the
		// gesture without a click, so several probes can run in a row.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, x, y, 0));
		return v.getCurrentSeriesAndPoint();
	}

	/** Touches the chart at the first point (scanning a grid) whose selection matches; returns it. */
	static SeriesSelection touch(GraphicalView v, Predicate<SeriesSelection> wanted) {
		// A 4-pixel grid from (2, 2), row by row from the top: 250 rows of 200 probes. The first
		// match is the topmost, then leftmost, and it stays the view's current point, so a
		// following performClick or performLongClick acts on it.
		for (int y = 2; y < 1000; y += 4)
			for (int x = 2; x < 800; x += 4) {
				SeriesSelection s = at(v, x, y);
				if (s != null && wanted.test(s))
					return s;
			}
		throw new AssertionError("no such point on the chart");
	}

	/** Every slice of a pie: value by point index. */
	static Map<Integer, Double> slices(GraphicalView v) {
		// A coarser 8-pixel grid (125 x 100 probes) is enough for whole slices. Each slice is
		// keyed by its point index, so a slice hit many times counts once; a slice too thin to
		// contain a probe is not found.
		Map<Integer, Double> found = new HashMap<Integer, Double>();
		for (int y = 2; y < 1000; y += 8)
			for (int x = 2; x < 800; x += 8) {
				SeriesSelection s = at(v, x, y);
				if (s != null)
					found.put(s.getPointIndex(), s.getValue());
			}
		return found;
	}

	/**
	 * Reads the latest toast only, through the custom view's toast_text, so each assertion must
	 * follow the action that raised its toast.
	 */
	static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
	}

	/** Cards shown by a card row screen (draw simulator, card groups, a simulated game). */
	static int cardsShown(Activity a) {
		// Only tagged children count as cards; other children of the hand layout are skipped.
		ViewGroup hand = (ViewGroup) a.findViewById(R.id.drawSimHandLayout);
		int n = 0;
		for (int i = 0; i < hand.getChildCount(); i++)
			if (hand.getChildAt(i).getTag() != null)
				n++;
		return n;
	}

	static Intent next(Activity a) {
		// Idling first lets posted work that starts an activity run before the next started intent
		// is taken; the result is null when nothing was started.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void pieChartsTapForCountsLongPressForCards() {
		DeckDiagnosisActivity d = openDiagnosis();
		ManaPieChartBuilder mana = clickAndOpen(d, R.id.dgt_mana_distribution_button, ManaPieChartBuilder.class);
		GraphicalView v = chart(mana, R.id.chart);
		// One slice for white and one for green.
		assertEquals(2, slices(v).size());
		// White is 14 of 36 symbols, 38.9%, shown as 39%. Green is 22 of 36, 61.1%, shown as 61%.
		// The click reports on the slice the probe left selected.
		touch(v, s -> s.getValue() == 14);
		v.performClick();
		// Ajani's two white symbols are on one card.
		assertEquals(" (14) White Mana: 39%\n (13) Cards", toast());
		touch(v, s -> s.getValue() == 22);
		v.performClick();
		assertEquals(" (22) Green Mana: 61%\n (22) Cards", toast());

		// The other pies: a tap on the largest slice tells its count.
		int[] buttons = { R.id.dgt_deck_distribution_button, R.id.dgt_power_distribution_button,
				R.id.dgt_toughness_distribution_button, R.id.dgt_card_rarity_button, R.id.dgt_deck_card_distribution_button };
		// Parallel to buttons: buttons[i] opens the screen pies[i]. asSubclass gives clickAndOpen
		// an Activity class.
		Class<?>[] pies = { DeckPieChartBuilder.class, PowerPieChartBuilder.class, ToughnessPieChartBuilder.class,
				DeckRarityPieChartBuilder.class, DeckCardPieChartBuilder.class };
		for (int i = 0; i < pies.length; i++) {
			GraphicalView pie = chart(clickAndOpen(d, buttons[i], pies[i].asSubclass(Activity.class)), R.id.chart);
			// Effectively final so the lambda below can use it; ties between slices do not matter,
			// since only the value is checked.
			final double most = Collections.max(slices(pie).values());
			touch(pie, s -> s.getValue() == most);
			pie.performClick();
			// The class name is prefixed to the failure message so a failing pie can be told
			// apart.
			assertTrue(pies[i] + toast(), toast().startsWith(" (" + (int) most + ")"));
		}

		// Back on the mana pie, whose view v is still laid out. A long press on the green slice
		// opens the cards behind it.
		touch(v, s -> s.getValue() == 22);
		v.performLongClick();
		// Paused before the card screen opens, since its frames never settle.
		pauseFrames();
		final ManaCurveCardPerCost green = open(mana, ManaCurveCardPerCost.class);
		// One card shown per green symbol: 22.
		waitFrames(() -> cardsShown(green) == 22);

		LandCardDistributionPieChartBuilder lands = clickAndOpen(d, R.id.dgt_deck_basic_land_button,
				LandCardDistributionPieChartBuilder.class);
		v = chart(lands, R.id.chart);
		// Forest is 10 of the 23 lands (10 + 9 + 4), about 43.48%, shown as 43%.
		touch(v, s -> s.getValue() == 10);
		v.performClick();
		assertEquals(" (10) Forest Cards: 43%", toast());
		// The long press on the same slice opens the card search with Forest as the active card.
		v.performLongClick();
		assertEquals(CardSearchAddViewActivity_v2.class.getName(), next(lands).getComponent().getClassName());
		assertEquals("Forest", MTGDeckManager.getInstance().getActiveCard().getCardName());
	}

	@Test
	public void barChartsLongPressABarForItsCards() {
		DeckDiagnosisActivity d = openDiagnosis();
		ManaCurveStackedBarChartBuilder curve = clickAndOpen(d, R.id.dgt_mana_curve_button,
				ManaCurveStackedBarChartBuilder.class);
		GraphicalView v = chart(curve, R.id.chart);
		// Cost 2 (x = 3): 7 green cards, with the 6 white ones stacked on top (13).
		SeriesSelection white = touch(v, s -> s.getXValue() == 3 && s.getValue() == 13);
		// The stacked white layer is series 3.
		assertEquals(3, white.getSeriesIndex());
		// The long press on the white layer lists only the 6 white cost-2 cards, not the 13 of the
		// whole stack.
		v.performLongClick();
		pauseFrames();
		final ManaCurveCardPerCost twos = open(curve, ManaCurveCardPerCost.class);
		waitFrames(() -> cardsShown(twos) == 6);
		assertEquals("Converted Mana Cost: 2 - (6)", twos.getTitle().toString());

		PowerCurveBarChartBuilder power = clickAndOpen(d, R.id.dgt_power_curve_button, PowerCurveBarChartBuilder.class);
		v = chart(power, R.id.chart);
		// As on the mana curve, x is one more than the value, so x = 3 is power 2.
		touch(v, s -> s.getXValue() == 3);
		v.performLongClick();
		final ManaCurveCardPerCost power2 = open(power, ManaCurveCardPerCost.class);
		waitFrames(() -> cardsShown(power2) == 13);
		assertEquals("Power: 2 - (13)", power2.getTitle().toString());

		// a copy more of a green 2-drop with power 2 shows when the charts open again (the counts
		// are held here, so that a collection does not hide a stale count)
		MTGDeck deck = MTGDeckManager.getInstance().getActiveDeck();
		Object[] held = { CombatProwessAnalyzer.getInstance().getPowerCurve(deck.getBoardMain()),
				DeckDistributionAnalyzer.getInstance().getManaCurveImproved(deck.getBoardMain()) };
		// One more Highland Game, counted at power 2 and at cost 2 on the green layer.
		deck.addCopiesToDeck(deck.getBoardMain().getTracker("Highland Game").getPrimaryCard(), 1);
		v = chart(clickAndOpen(d, R.id.dgt_power_curve_button, PowerCurveBarChartBuilder.class), R.id.chart);
		// The power-2 bar rises from 13 to 14; if the held counts were shown, it would stay at 13.
		assertEquals(14, touch(v, s -> s.getXValue() == 3).getValue(), 0);
		v = chart(clickAndOpen(d, R.id.dgt_mana_curve_button, ManaCurveStackedBarChartBuilder.class), R.id.chart);
		// The cost-2 stack also rises from 13 to 14.
		touch(v, s -> s.getXValue() == 3 && s.getValue() == 14);
		// Keeps the held results reachable until both charts have been rebuilt.
		Reference.reachabilityFence(held);
	}

	@Test
	public void oddsChartsLongPressAPointToEditCopies() {
		DeckDiagnosisActivity d = openDiagnosis();
		CardOddsLineChartBuilder odds = clickAndOpen(d, R.id.dgt_odds_card_button, CardOddsLineChartBuilder.class);
		Spinner cards = (Spinner) odds.findViewById(R.id.chart_tools_card_spinner);
		int elves = 0;
		// Scans for the card's position in the spinner.
		while (!"Llanowar Elves".equals(cards.getAdapter().getItem(elves)))
			elves++;
		cards.setSelection(elves);
		// The listener is called directly so the chart is rebuilt for that card before it is read.
		odds.onItemSelected(cards, null, elves, elves);
		GraphicalView v = chart(odds, R.id.chart);
		// 4 copies in 60 cards, 7 seen on turn 1.
		assertEquals(39.95, touch(v, s -> s.getXValue() == 1).getValue(), 0.001);
		// The long press on that point opens the copies editor for the selected card.
		v.performLongClick();
		open(odds, DeckEditCardCopiesActivity_v3.class);
		assertEquals("Llanowar Elves", MTGDeckManager.getInstance().getActiveCard().getCardName());

		// The type chart opens on Creature: 1 - C(34,7)/C(60,7) is about 1 - 0.01393, so 98.61%.
		CardTypesOddsLineChartBuilder types = clickAndOpen(d, R.id.dgt_odds_card_type_button,
				CardTypesOddsLineChartBuilder.class);
		// Creature (26 of 60) is the first choice.
		assertEquals(98.61, touch(chart(types, R.id.chart), s -> s.getXValue() == 1).getValue(), 0.001);
	}

	@Test
	public void deckHistoryChartAndClear() {
		DeckDiagnosisActivity d = openDiagnosis();
		MTGDatabaseHelper db = new MTGDatabaseHelper(d);
		// The row is written before the chart opens, so the chart reads it: 3 wins in 5 games
		// gives 60%.
		db.upsertDeckHistory(new MTGDeckHistory(SAMPLE, 3, 1, 1));
		DeckHistoryPieChartBuilder history = clickAndOpen(d, R.id.deck_game_history_button,
				DeckHistoryPieChartBuilder.class);
		GraphicalView v = chart(history, R.id.chart);
		touch(v, s -> s.getValue() == 3);
		v.performClick();
		assertEquals(" (3) Wins: 60%", toast());
		// Clearing empties the stored row and redraws the same chart view, so the old v now shows
		// no slices.
		history.findViewById(R.id.clear_history_btn).performClick();
		MTGDeckHistory cleared = db.loadDeckHistory(SAMPLE);
		// Every counter is back to zero, not just the row's total.
		assertEquals(0, cleared.getWins() + cleared.getLosses() + cleared.getDraws());
		assertEquals(0, slices(v).size());
	}

	@Test
	public void suggestedLandsSearchAndFeedback() {
		DeckDiagnosisActivity d = openDiagnosis();
		SuggestedLandsPieChartBuilder suggested = clickAndOpen(d, R.id.suggested_lands_dist_btn,
				SuggestedLandsPieChartBuilder.class);
		GraphicalView v = chart(suggested, R.id.chart);
		// Aggro: 21 lands of 60, less 3 for 6 mana accelerators; 22 of 36 pips green.
		assertEquals("[7.0, 11.0]", new TreeSet<Double>(slices(v).values()).toString());
		touch(v, s -> s.getValue() == 11);
		v.performClick();
		// 11 of the 18 suggested lands is 61%.
		assertEquals(" (11) Forest : 61%", toast());

		suggested.findViewById(R.id.sug_lans_btn).performClick();
		final CardSearchAdvanced search = open(suggested, CardSearchAdvanced.class);
		final ListView results = (ListView) search.findViewById(R.id.sca_search_results);
		// Results arrive asynchronously; the test waits until there is at least one row.
		waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() > 0);
		boolean expanse = false;
		// Every row is checked, since the expected dual land can be anywhere in the list.
		for (int i = 0; i < results.getAdapter().getCount(); i++)
			expanse |= "Tranquil Expanse".equals(((MTGCardSearchInfo) results.getAdapter().getItem(i)).getCardName());
		assertTrue(expanse);

		suggested.findViewById(R.id.feedback_btn).performClick();
		AnalyticsFeedbackRequestActivity feedback = open(suggested, AnalyticsFeedbackRequestActivity.class);
		feedback.findViewById(R.id.request_btn_email).performClick();
		// The started intent carries the mail intent in EXTRA_INTENT, as a chooser does.
		Intent mail = next(feedback).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		String text = mail.getStringExtra(Intent.EXTRA_TEXT);
		// The body holds both the deck type and the deck list.
		assertTrue(text, text.contains(" says it is: Aggro Deck") && text.contains("4 Llanowar Elves"));
	}

	@Test
	public void gamesSimulatorListAndGame() {
		DeckDiagnosisActivity d = openDiagnosis();
		final GamesSimulatorPieChartBuilder sim = clickAndOpen(d, R.id.dgt_game_simulator_button,
				GamesSimulatorPieChartBuilder.class);
		// a count past the int range is refused with a message
		((EditText) sim.findViewById(R.id.game_simulator_game_amount_edit)).setText("99999999999");
		sim.findViewById(R.id.game_simulator_simulate_btn).performClick();
		assertEquals("Please enter a valid number!", toast());
		// A refused count leaves the button enabled; it is disabled only while a run is in
		// progress.
		assertTrue(sim.findViewById(R.id.game_simulator_simulate_btn).isEnabled());
		((EditText) sim.findViewById(R.id.game_simulator_game_amount_edit)).setText("40");
		sim.findViewById(R.id.game_simulator_simulate_btn).performClick();
		// The button comes back enabled when the 40 games are done, which marks the end of the
		// run.
		waitFor(() -> sim.findViewById(R.id.game_simulator_simulate_btn).isEnabled());
		GraphicalView v = chart(sim, R.id.chart_show);
		double games = 0;
		for (double n : slices(v).values())
			games += n;
		// Each game falls in exactly one slice, so the slices add up to the game count.
		assertEquals(40, games, 0);
		// Any slice will do; its value is the number of games listed when it is long-pressed.
		final SeriesSelection slice = touch(v, s -> true);
		v.performLongClick();
		GameSimulationListViewerActivity list = open(sim, GameSimulationListViewerActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.game_sim_list_results);
		assertEquals((int) slice.getValue(), rows.getAdapter().getCount());
		rows.performItemClick(null, 0, 0);
		// The game viewer shows card images, so frames are paused before it opens.
		pauseFrames();
		final GameSimulationViewerActivity game = open(list, GameSimulationViewerActivity.class);
		// The opening hand and one draw for each of the 7 turns.
		waitFrames(() -> cardsShown(game) == 14);
	}

	@Test
	public void drawSimulatorDrawMulliganScry() {
		DeckDiagnosisActivity d = openDiagnosis();
		// The draw simulator lays out cards every frame, so frames must already be paused when it
		// starts.
		pauseFrames();
		d.findViewById(R.id.draw_simul_button).performClick();
		// Built from the started intent through a controller, so the test can drive pause, stop
		// and destroy itself at the end.
		ActivityController<DeckDrawSimulator> screen = Robolectric.buildActivity(DeckDrawSimulator.class, next(d)).setup();
		final DeckDrawSimulator sim = screen.get();
		// The opening hand is 7 cards; a draw makes 8, and a reshuffle deals 7 again.
		waitFrames(() -> cardsShown(sim) == 7);
		sim.findViewById(R.id.addToHand_bnt).performClick();
		waitFrames(() -> cardsShown(sim) == 8);
		sim.findViewById(R.id.reshuffle_bnt).performClick();
		waitFrames(() -> cardsShown(sim) == 7);
		// The Paris mulligan deals one card fewer: 6.
		sim.onContextItemSelected(new RoboMenuItem(R.id.mulligan_paris));
		waitFrames(() -> cardsShown(sim) == 6);

		sim.onContextItemSelected(new RoboMenuItem(R.id.mulligan_scry_1));
		// The scry request starts ActivityScry for a result; the intent is kept so the result can
		// be routed back.
		Intent asked = next(sim);
		ActivityScry scry = Robolectric.buildActivity(ActivityScry.class, asked).setup().get();
		// Sending the card to the bottom finishes the scry screen with RESULT_OK.
		scry.findViewById(R.id.btn_scry_deck_bottom).performClick();
		assertTrue(scry.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(scry).getResultCode());
		// Robolectric does not return results on its own, so the scry result is handed back to the
		// simulator here.
		shadowOf(sim).receiveResult(asked, Activity.RESULT_OK, shadowOf(scry).getResultIntent());
		// One scry per hand.
		sim.onContextItemSelected(new RoboMenuItem(R.id.mulligan_scry_1));
		// A second scry on the same hand raises this error toast instead of opening the scry
		// screen.
		assertEquals(sim.getString(R.string.mulligan_vancouver_error_message_2), toast());
		// A draw after the 6-card mulligan shows 7.
		sim.findViewById(R.id.addToHand_bnt).performClick();
		waitFrames(() -> cardsShown(sim) == 7);
		// Leaving the screen drops the hand it keeps in static fields.
		sim.finish();
		// Runs the rest of the lifecycle so the simulator's teardown happens within the test.
		screen.pause().stop().destroy();
	}

	@Test
	public void appraisalTotalsAndStoreLink() {
		DeckDiagnosisActivity d = openDiagnosis();
		final ApriseDeckViewActivity appraisal = clickAndOpen(d, R.id.diagnose_deck_apraise_button,
				ApriseDeckViewActivity.class);
		// Done means the totals are visible and the progress layout is gone; either alone may show
		// mid-run.
		waitFor(() -> appraisal.findViewById(R.id.aprise_deck_info_layout).getVisibility() == View.VISIBLE
				&& appraisal.findViewById(R.id.aprise_deck_progress_layout).getVisibility() == View.GONE);
		// Prices of stubs/server/data/prices.txt times copies, basic lands left out.
		assertEquals("$8.35", ((TextView) appraisal.findViewById(R.id.aprise_deck_priceLow)).getText().toString());
		// The high total comes from the same price list as the low one.
		assertEquals("$37.30", ((TextView) appraisal.findViewById(R.id.aprise_deck_priceHigh)).getText().toString());
		appraisal.findViewById(R.id.aprise_deck_buy_button).performClick();
		// The buy button opens the store link with ACTION_VIEW; its data names the deck's cards.
		Intent store = next(appraisal);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString(), store.getDataString().contains("Llanowar Elves"));
		// Leaving the screen drops the totals it keeps in static fields.
		appraisal.finish();
		// Built without a controller, so onPause is called through instrumentation for the
		// teardown to run.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(appraisal);
	}

	@Test
	public void legalityCheckPerFormat() {
		DeckDiagnosisActivity d = openDiagnosis();
		final DeckLegalityCheckActivity legality = clickAndOpen(d, R.id.dgt_deck_legality_btn,
				DeckLegalityCheckActivity.class);
		Spinner formats = (Spinner) legality.findViewById(R.id.legality_format_list);
		final TextView status = (TextView) legality.findViewById(R.id.legality_status_text);
		// Modern must come back Legal and Standard Illegal.
		for (String format : new String[] { "Modern", "Standard" }) {
			int pos = 0;
			while (!format.equals(formats.getAdapter().getItem(pos)))
				pos++;
			// Cleared so the wait below sees this check's own result, not the last one.
			status.setText("");
			formats.setSelection(pos);
			// Called directly so the check starts now instead of on a later selection callback.
			legality.onItemSelected(formats, null, pos, pos);
			waitFor(() -> status.getText().length() > 0);
			assertEquals(format.equals("Modern") ? "Legal" : "Illegal", status.getText().toString());
		}
		// Modern picked again, then Standard before that check reports back: Standard runs next
		int modern = 0;
		while (!"Modern".equals(formats.getAdapter().getItem(modern)))
			modern++;
		// Lets earlier checks finish before the overlapping pair below.
		shadowOf(Looper.getMainLooper()).idle();
		status.setText("");
		// Modern is started, then, with no idle between, Standard (still the spinner's selection)
		// is started too. Only Standard's Illegal result may remain.
		legality.onItemSelected(formats, null, modern, modern);
		legality.onItemSelected(formats, null, formats.getSelectedItemPosition(), 0);
		waitFor(() -> "Illegal".equals(status.getText().toString()));
		// Standard's problems are grouped; group 0 holds 16 entries and group 1 holds 3.
		ExpandableListView problems = (ExpandableListView) legality.findViewById(R.id.legality_repsonse_list);
		// No card of the sample deck is printed in a Standard set.
		assertEquals(16, problems.getExpandableListAdapter().getChildrenCount(0));
		assertEquals(3, problems.getExpandableListAdapter().getChildrenCount(1));
		// A click on the first problem opens the copies editor for that card.
		legality.onChildClick(problems, null, 0, 0, 0);
		assertEquals(DeckEditCardCopiesActivity_v3.class.getName(), next(legality).getComponent().getClassName());
	}
}
