/*
 * Tests the launcher's paths apart from the sample load: fetching the exchange rate on a first
 * start, database updates on later starts, an offline start, and each menu button. Starts after
 * the first go through launchAgain, which builds the main screen from the package's launch intent
 * as a home screen would. waitUntilEnabled polls until the progress layout is gone and the buttons
 * work. countRows opens a database file read-only to count a table's rows. The cached exchange
 * rate is cleared after every test, so each test fetches its own.
 */
package gdg.mtg.mtgdoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.dallevik.easyexchange.EasyCurrency;
import com.dallevik.easyexchange.EasyExchangeManager;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import gdg.mtg.mtgdoctor.aprise.currency.CurrencyManager;
import gdg.mtg.mtgdoctor.battlehelper.nexus.BattleHelperNexusActivity;
import gdg.mtg.mtgdoctor.booster.BoosterExtraActivity;
import gdg.mtg.mtgdoctor.search.CardSearchFragmentActivity;
import gdg.mtg.mtgdoctor.wear.WearManager;
import gdg.mtg.mtgdoctor.wear.logic.states.StateWearConnected;
import mtg.pwc.utils.database.MTGDatabaseHelper;

/** The launcher's other paths: exchange rate, later starts (database updates), offline, its buttons. */
public class StartPathsTest extends AppTestBase {
	@After
	public void forgetRate() {
		// the cached rate is process-wide: a fresh process has none
		EasyExchangeManager.getInstance().clear();
	}

	@Test
	public void firstStartAsksForTheRateAndLinksWatchAndCrashReports() {
		// The currency preference is written and committed before the app starts, so the start
		// reads GBP.
		RuntimeEnvironment.getApplication().getSharedPreferences("mtg_settings_prefs", Context.MODE_PRIVATE).edit()
				.putString("KEY_ACTIVE_CURRENCY", "GBP").commit();
		// Clearing the cache forces this start to fetch the rate rather than reuse one.
		EasyExchangeManager.getInstance().clear();
		startApp();
		// The rate arrives asynchronously; zero means it has not been set yet.
		waitFor(() -> CurrencyManager.getInstance().getConversionRate() > 0);
		// stubs/server/data/rates.txt: 0.79 GBP per USD
		assertEquals(0.79, CurrencyManager.getInstance().getConversionRate(), 1e-9);
		assertEquals(EasyCurrency.GBP, CurrencyManager.getInstance().getConfiguredCurrency());
		// The watch link is judged by its state machine having reached the connected state.
		assertTrue(WearManager.getInstance().getOwner().getFsm().getCurrentState() instanceof StateWearConnected);
		// An empty log for the Crashlytics tag means no crash report was written during the start.
		assertTrue(ShadowLog.getLogsForTag(Crashlytics.TAG).isEmpty());
	}

	@Test
	public void laterStartsSkipTheSampleLoadAndUpdateTheDatabases() {
		final MTGDoctorApplication app = MTGDoctorApplication.getInstance();
		final MTGDoctorMainActivity first = startApp();
		// The deck count after the first start, compared after the second start to show the sample
		// decks are not loaded again.
		long decks = new MTGDatabaseHelper(first).getUserDecksCount();
		assertEquals(0, app.getPreviousRulesDBVersion());
		// second start: card database current, rules database not yet copied
		MTGDoctorMainActivity second = launchAgain();
		// Waits for the stored previous rules-database version to reach the value the second start
		// records.
		waitFor(() -> app.getPreviousRulesDBVersion() == 10);
		waitUntilEnabled(second);
		assertEquals("Updating Rule Database", ((TextView) second.findViewById(R.id.textView1)).getText().toString());
		assertEquals(decks, new MTGDatabaseHelper(first).getUserDecksCount());
		// The card database was current on this start, so no sets were copied into the collection
		// table.
		assertEquals(0, countRows(first, "MGTDoctorDB", "ColSetEntry"));
		// a start after an app update that brought a newer card database
		app.storeDBVersion(203);
		MTGDoctorMainActivity third = launchAgain();
		// The third start records 204 as the previous card-database version once its update ends.
		waitFor(() -> app.getPreviousDBVersion() == 204);
		waitUntilEnabled(third);
		long sets = countRows(first, "mtg_doctor_db.db", "sets");
		assertTrue(sets > 0);
		// After the update, the collection database holds one ColSetEntry row for each set in the
		// card database.
		assertEquals(sets, countRows(first, "MGTDoctorDB", "ColSetEntry"));
	}

	@Test
	public void offlineShowsTheToastAndStillOpensSearchAndDecks() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).clearAllNetworks();
		// Clearing the networks and nulling the active network info makes the device look offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		MTGDoctorMainActivity main = launchAgain();
		// The warning is a custom toast whose text sits in R.id.toast_text.
		assertTrue(ShadowToast.showedCustomToast("Wifi or Data Not Available. Enable Wifi or Data.", R.id.toast_text));
		clickAndOpen(main, R.id.search_card_button, CardSearchFragmentActivity.class);
		clickAndOpen(main, R.id.deck_build_button, DecksActivity.class);
	}

	@Test
	public void eachButtonOpensItsScreenAndLongPressOpensCollectionSearch() {
		MTGDoctorMainActivity main = startApp();
		clickAndOpen(main, R.id.search_card_button, CardSearchFragmentActivity.class);
		clickAndOpen(main, R.id.deck_build_button, DecksActivity.class);
		clickAndOpen(main, R.id.battle_helper_button, BattleHelperNexusActivity.class);
		clickAndOpen(main, R.id.extras_button, BoosterExtraActivity.class);
		clickAndOpen(main, R.id.about_button, About.class);
		// a long press as a finger makes it: down, held past the long-press time, up
		View search = main.findViewById(R.id.search_card_button);
		long down = SystemClock.uptimeMillis();
		search.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// Idling the main looper for twice the long-press timeout lets the long-press callback run
		// before the finger lifts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2));
		search.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		CardSearchFragmentActivity col = open(main, CardSearchFragmentActivity.class);
		assertTrue(col.getIntent().getBooleanExtra(CardSearchFragmentActivity.EXTRA_BOOL_SEARCH_COLLECTION, false));
		// Only one screen may start: the long press must not also count as a plain click.
		assertNull("a second search screen", shadowOf(main).getNextStartedActivity());
	}

	private static MTGDoctorMainActivity launchAgain() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return Robolectric.buildActivity(MTGDoctorMainActivity.class, launch).setup().get();
	}

	private static void waitUntilEnabled(final Activity main) {
		// Both conditions must hold, the progress layout gone and the extras button enabled,
		// before the start counts as finished.
		waitFor(() -> main.findViewById(R.id.main_sample_load_progress_layout).getVisibility() == View.GONE
				&& main.findViewById(R.id.extras_button).isEnabled());
	}

	private static long countRows(Context context, String dbName, String table) {
		// Opens the app's named database file directly and read-only, bypassing the app's helpers.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath(dbName).getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		try {
			return DatabaseUtils.queryNumEntries(db, table);
		} finally {
			// Closed in finally so the file is released even if the count throws.
			db.close();
		}
	}
}
