package gdg.mtg.mtgdoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.function.Predicate;

import org.achartengine.GraphicalView;
import org.achartengine.model.SeriesSelection;
import org.junit.Test;

import mtg.pwc.utils.MTGDeckManager;
import mtg.pwc.utils.graphs.*;

/** Jobs 10-18: the deck diagnosis screens, from the launcher. */
public class DiagnosisJobsTest extends AppTestBase {
	static final String SAMPLE = "Sample Selesnya Pride";

	/** Main, decks, tap the sample deck, diagnose. */
	static DeckDiagnosisActivity openDiagnosis() {
		DecksActivity decks = clickAndOpen(startApp(), R.id.deck_build_button, DecksActivity.class);
		final ListView list = (ListView) decks.findViewById(R.id.deckList);
		waitFor(() -> list.getAdapter() != null);
		int pos = 0;
		while (!SAMPLE.equals(((mtg.pwc.utils.MTGDeck) list.getAdapter().getItem(pos)).getName()))
			pos++;
		list.performItemClick(null, pos, pos);
		final DetailedDeckViewActivity deck = open(decks, DetailedDeckViewActivity.class);
		waitFor(() -> MTGDeckManager.getInstance().getActiveDeck() != null
				&& deck.findViewById(R.id.detailed_deck_diagnose_button).isEnabled());
		return clickAndOpen(deck, R.id.detailed_deck_diagnose_button, DeckDiagnosisActivity.class);
	}

	/** The chart view of a chart screen, laid out at 800x1000. */
	static GraphicalView chart(Activity a) {
		ViewGroup box = (ViewGroup) a.findViewById(R.id.chart);
		GraphicalView v = (GraphicalView) box.getChildAt(box.getChildCount() - 1);
		v.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 800, 1000);
		return v;
	}

	/** Touches the chart where the selection matches (scanning a grid) and returns that selection. */
	static SeriesSelection touch(GraphicalView v, Predicate<SeriesSelection> wanted) {
		for (int y = 2; y < 1000; y += 6)
			for (int x = 2; x < 800; x += 6) {
				long t = SystemClock.uptimeMillis();
				v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
				v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, x, y, 0));
				SeriesSelection s = v.getCurrentSeriesAndPoint();
				if (s != null && wanted.test(s))
					return s;
			}
		throw new AssertionError("no such point on the chart");
	}

	@Test
	public void explore() {
		DeckDiagnosisActivity d = openDiagnosis();
		int[] ids = { R.id.dgt_mana_distribution_button, R.id.dgt_mana_curve_button, R.id.dgt_deck_distribution_button,
				R.id.dgt_deck_basic_land_button, R.id.dgt_power_distribution_button, R.id.dgt_power_curve_button,
				R.id.dgt_toughness_distribution_button, R.id.dgt_toughness_curve_button, R.id.draw_simul_button,
				R.id.suggested_lands_dist_btn, R.id.diagnose_deck_apraise_button, R.id.dgt_deck_card_distribution_button,
				R.id.dgt_odds_card_button, R.id.dgt_odds_card_type_button, R.id.dgt_card_rarity_button,
				R.id.dgt_deck_legality_btn, R.id.deck_game_history_button, R.id.dgt_game_simulator_button };
		for (int id : ids) {
			d.findViewById(id).performClick();
			android.content.Intent next = shadowOf(d).getNextStartedActivity();
			String name = next.getComponent().getClassName();
			try {
				Activity a = (Activity) org.robolectric.Robolectric.buildActivity(
						(Class<Activity>) Class.forName(name), next).setup().get();
				shadowOf(android.os.Looper.getMainLooper()).idle();
				String info = "";
				if (a.findViewById(R.id.chart) != null && ((ViewGroup) a.findViewById(R.id.chart)).getChildCount() > 0) {
					GraphicalView g = chart(a);
					info = "chart";
				}
				System.out.println("OPENED " + name + " finishing=" + a.isFinishing() + " " + info);
			} catch (Throwable e) {
				System.out.println("FAILED " + name + " " + e);
				e.printStackTrace(System.out);
			}
		}
	}
}
