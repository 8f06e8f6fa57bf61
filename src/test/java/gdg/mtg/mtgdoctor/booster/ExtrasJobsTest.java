/*
 * Drives the app's extras screen and a few other launcher-reachable screens through Robolectric,
 * one test per feature. Each test starts the app, taps its way to a screen, and then checks what
 * the screen shows, the intents it fires or what it writes to the databases and files. The helpers
 * build on the base class's startApp, open, clickAndOpen and waitFor. waitFor guards every result
 * that arrives after background work. Some state outlives a test in the same process, such as the
 * currency singleton and the active card, so a test that changes it sets it back.
 */
package gdg.mtg.mtgdoctor.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.support.v4.widget.CursorAdapter;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.webkit.WebView;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import gdg.mtg.mtgdoctor.About;
import gdg.mtg.mtgdoctor.ApriseCardActivity;
import gdg.mtg.mtgdoctor.AppTestBase;
import gdg.mtg.mtgdoctor.DemoMessage;
import gdg.mtg.mtgdoctor.MTGDoctorMainActivity;
import gdg.mtg.mtgdoctor.R;
import gdg.mtg.mtgdoctor.TCGPlayerWebActivity;
import gdg.mtg.mtgdoctor.aprise.currency.CurrencyManager;
import gdg.mtg.mtgdoctor.banned.BannedRestrictedCardsActivity;
import gdg.mtg.mtgdoctor.mtgrules.activities.MTGRulesActivity;
import gdg.mtg.mtgdoctor.mtgrules.activities.MTGRulesTopicsActivity;
import gdg.mtg.mtgdoctor.profiles.UserProfile;
import gdg.mtg.mtgdoctor.profiles.UserProfileDataEntryView;
import gdg.mtg.mtgdoctor.profiles.UserProfileViewActivity;
import gdg.mtg.mtgdoctor.profiles.UserProfilesActivity;
import gdg.mtg.mtgdoctor.rss.RSSFeddListAdapter;
import gdg.mtg.mtgdoctor.rss.RSSListViewActivity;
import gdg.mtg.mtgdoctor.search.CardSearchAddViewActivity_v2;
import gdg.mtg.mtgdoctor.settings.SettingsActivity;
import gdg.mtg.mtgdoctor.tools.FetchSetsImagesActivity;
import gdg.mtg.mtgdoctor.trader.TraderActivity;
import gdg.mtg.mtgdoctor.trader.TraderCardEditAcitivity;
import gdg.mtg.mtgdoctor.wishlist.WishlistActivity;
import gdg.mtg.mtgdoctor.wishlist.WishlistCardEditAcitivity;

import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGDeckManager;
import mtg.pwc.utils.database.MTGDatabaseHelper;
import mtg.pwc.utils.database.MTGLocalDatabaseHelper;

/** The extras screen (and the about button), each started from the launcher. */
public class ExtrasJobsTest extends AppTestBase {

	/**
	 * Each call starts the app afresh and returns the extras screen opened from its button, so
	 * tests do not share a screen.
	 */
	private static BoosterExtraActivity extras() {
		return clickAndOpen(startApp(), R.id.extras_button, BoosterExtraActivity.class);
	}

	/** Like open(), but hands back the controller so the screen can be paused and resumed. */
	private static <T extends Activity> ActivityController<T> openController(Activity from, Class<T> expected) {
		// Takes the pending start intent off the queue, so a later check sees only newer intents.
		// The screen is then built with that same intent, so any extras the caller put in it reach
		// the new activity.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(expected, next).setup();
	}

	/** Types a name and picks the first suggestion of the name box, as a user does. */
	private static void pickName(final AutoCompleteTextView box, final String name) {
		// The suggestion adapter is attached only after the screen's setup, so the text is not
		// typed before it exists.
		waitFor(() -> box.getAdapter() != null);
		box.setText(name);
		// setText starts the filter; the wait below holds until the filtered cursor's first row
		// carries the exact name in column 1, so a partial or stale match is not picked.
		final CursorAdapter adapter = (CursorAdapter) box.getAdapter();
		waitFor(() -> adapter.getCount() > 0 && name.equals(((Cursor) adapter.getItem(0)).getString(1)));
		// The row view is built with a throwaway parent only so the click listener gets a real
		// row, as a tap would give it; the listener is then called directly with position 0.
		View row = adapter.getView(0, null, new FrameLayout(box.getContext()));
		box.getOnItemClickListener().onItemClick(null, row, 0, 0);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void rulesBrowserShowsRulesAndGlossary() {
		// The topics screen fills its list in the background, so the group count is checked only
		// once an adapter is attached.
		MTGRulesTopicsActivity topics = clickAndOpen(extras(), R.id.extra_rules_mtg_button, MTGRulesTopicsActivity.class);
		final ExpandableListView list = (ExpandableListView) topics.findViewById(R.id.elv_topics);
		waitFor(() -> list.getExpandableListAdapter() != null);
		assertEquals(4, list.getExpandableListAdapter().getGroupCount());
		// A child has a flat list position only while its group is expanded, so the group is
		// opened before the packed position (group 0, child 1) is turned into a flat index.
		list.expandGroup(0);
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)), 0);
		MTGRulesActivity rules = open(topics, MTGRulesActivity.class);
		final ListView lst = (ListView) rules.findViewById(R.id.lst_rules);
		waitFor(() -> lst.getAdapter() != null);
		assertEquals("101. Winning and Losing", rules.getTitle().toString());
		// Three rows come back for this topic, and the trailing note lists them.
		assertEquals(3, lst.getAdapter().getCount()); // 101.1, 101.2, 101.2a
		list.collapseGroup(0);
		list.expandGroup(3);
		// The fourth group, index 3, is the glossary; its second child is expected to be the
		// "Library" entry.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(3, 1)), 0);
		MTGRulesActivity gloss = open(topics, MTGRulesActivity.class);
		final ListView glst = (ListView) gloss.findViewById(R.id.lst_rules);
		waitFor(() -> glst.getAdapter() != null);
		assertEquals("Library", gloss.getTitle().toString());
		// The row is built straight from the adapter, so no layout pass is needed to read its
		// text.
		View row = glst.getAdapter().getView(0, null, glst);
		assertEquals("A player's face-down stack of cards to draw from.",
				((TextView) row.findViewById(R.id.tv_rule_text)).getText().toString());
	}

	@Test
	public void rulesBrowserTurnedWhileLoadingLoadsOnce() throws Exception {
		BoosterExtraActivity extras = extras();
		// The click queues the start intent; the executor override comes after it, so only the
		// topics screen's own background loads are held.
		extras.findViewById(R.id.extra_rules_mtg_button).performClick();
		List<Runnable> held = new ArrayList<Runnable>();
		// Every AsyncTask started while the override is in place is added to the list instead of
		// running. The first load and the one from the recreated screen are therefore both still
		// pending when the rotation happens.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		ActivityController<MTGRulesTopicsActivity> screen;
		try {
			screen = openController(extras, MTGRulesTopicsActivity.class);
			screen.recreate();
		} finally {
			// The real executor is put back in finally, so a failure here does not leave later
			// tests with tasks that never run.
			ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		// The held loads run one after another on real threads; join makes each finish before the
		// next starts and before the checks below.
		for (Runnable load : held) {
			Thread worker = new Thread(load);
			worker.start();
			worker.join();
		}
		final ExpandableListView list = (ExpandableListView) screen.get().findViewById(R.id.elv_topics);
		waitFor(() -> list.getExpandableListAdapter() != null);
		assertEquals(4, list.getExpandableListAdapter().getGroupCount());
		// After a load that was started before the rotation, no progress fragment may remain on
		// the recreated screen, and its list must still have all four groups.
		assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("progress"));
	}

	@Test
	public void newsFeedsLoadAndTapOpensLink() {
		final RSSListViewActivity rss = clickAndOpen(extras(), R.id.extra_rss_button, RSSListViewActivity.class);
		final Spinner feeds = (Spinner) rss.findViewById(R.id.rss_set_spinner);
		final ListView list = (ListView) rss.findViewById(R.id.rss_list_results);
		// Seven feeds are expected in the spinner, and the loop walks each of them in turn.
		assertEquals(7, feeds.getCount());
		List<String> links = new ArrayList<String>();
		for (int i = 0; i < 7; i++) {
			// setSelection(i) would also call the listener at once (Robolectric), on top of the
			// spinner's own call: two loads of one feed, the late one over the next feed's list
			if (i > 0)
				feeds.setSelection(i, false);
			// the list shows this feed once its first link is a new one
			waitFor(() -> feeds.isEnabled() && list.getAdapter() != null && list.getAdapter().getCount() > 0
					&& !links.contains(((RSSFeddListAdapter) list.getAdapter()).getRSSFeeds()[0].getLink()));
			View row = list.getAdapter().getView(0, null, list);
			String title = ((TextView) row.findViewById(R.id.rss_item_title)).getText().toString();
			// A title must be real text, not empty and not one that starts with the prefix named
			// here.
			assertFalse(title.isEmpty() || title.startsWith("card_shark"));
			assertTrue(((TextView) row.findViewById(R.id.rss_item_date)).getText().toString().startsWith("Date: "));
			// A tap on a row must fire a VIEW intent; its data string is the link, and it is
			// collected to show that each feed gave a different one.
			list.performItemClick(row, 0, 0);
			Intent browse = shadowOf(rss).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, browse.getAction());
			links.add(browse.getDataString());
		}
		// the JSON feed's links are site-relative
		assertTrue(links.get(0).startsWith("http://magic.wizards.com/en/articles/"));
		// Seven distinct links prove that every feed replaced the list instead of showing an
		// earlier feed again.
		assertEquals(7, new java.util.HashSet<String>(links).size());
		// Leaving the screen drops the feed it keeps in static fields.
		rss.finish();
		// Under Robolectric, finish() alone runs no lifecycle callback, so onPause is called by
		// hand to reach the code that clears the static feed.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(rss);
	}

	@Test
	public void traderTotalsDifferenceAndCardEdit() {
		BoosterExtraActivity extras = extras();
		extras.findViewById(R.id.extra_trader_button).performClick();
		// The controller is kept so the screen can be paused and resumed after the edit screen
		// closes.
		ActivityController<TraderActivity> screen = openController(extras, TraderActivity.class);
		TraderActivity trader = screen.get();
		AutoCompleteTextView name = (AutoCompleteTextView) trader.findViewById(R.id.trader_card_name_input);
		pickName(name, "Murder");
		trader.findViewById(R.id.trader_card_add_btn_1).performClick();
		// One Murder at its mid price shows as $0.25; the wait covers the background price lookup.
		waitFor(() -> text(trader, R.id.trader_trade_total_1).equals("$0.25"));
		pickName(name, "Llanowar Elves");
		((TextView) trader.findViewById(R.id.trader_card_quantity_input)).setText("2");
		trader.findViewById(R.id.trader_card_add_btn_2).performClick();
		// Two Llanowar Elves at 0.40 give 0.80, shown as "$0.8" with no trailing zero; the profit
		// line is 0.80 minus 0.25, which is 0.55.
		waitFor(() -> text(trader, R.id.trader_trade_total_2).equals("$0.8"));
		assertEquals("Profit: $0.55", text(trader, R.id.trader_profit_margnin_text));

		ListView list1 = (ListView) trader.findViewById(R.id.trader_card_list_view_1);
		list1.performItemClick(null, 0, 0);
		// Tapping row 0 of the first list opens the edit screen for that card; open checks its
		// class and returns it.
		TraderCardEditAcitivity edit = open(trader, TraderCardEditAcitivity.class);
		assertEquals("Murder", edit.getTitle().toString());
		// a price that is not a number is refused, and the screen stays open
		((TextView) edit.findViewById(R.id.trader_card_new_price_input)).setText(".");
		edit.findViewById(R.id.trader_card_update_btn).performClick();
		// The update is refused here, so the screen is not finishing and the same screen takes the
		// next input.
		assertFalse(edit.isFinishing());
		// The high-price button sets the price that the totals below count as 0.75.
		edit.findViewById(R.id.trader_card_hi_price_btn).performClick();
		((TextView) edit.findViewById(R.id.trader_card_quantity_input)).setText("3");
		edit.findViewById(R.id.trader_card_update_btn).performClick();
		assertTrue(edit.isFinishing());
		// back on the trade screen: 3 x 0.75 against 2 x 0.40
		screen.pause().resume();
		assertEquals("$2.25", text(trader, R.id.trader_trade_total_1));
		assertEquals("Profit: $-1.45", text(trader, R.id.trader_profit_margnin_text));
		trader.findViewById(R.id.trader_card_clear_btn).performClick();
		// Clearing empties the first list at once, with no background wait needed.
		assertEquals(0, list1.getAdapter().getCount());
	}

	@Test
	public void wishlistTotalAndCardEdit() {
		WishlistActivity wish = clickAndOpen(extras(), R.id.extra_wishlist_button, WishlistActivity.class);
		pickName((AutoCompleteTextView) wish.findViewById(R.id.wishlist_card_name_input), "Llanowar Elves");
		((TextView) wish.findViewById(R.id.wishlist_card_quantity_input)).setText("3");
		wish.findViewById(R.id.wishlist_card_add_btn).performClick();
		// Three Elves at 0.40 give 1.20; the wishlist total is written with two decimals, unlike
		// the trader's.
		waitFor(() -> text(wish, R.id.wishlist_total).equals("Total: $1.20"));
		ListView list = (ListView) wish.findViewById(R.id.wishlist_card_list_view);
		list.performItemClick(null, 0, 0);
		WishlistCardEditAcitivity edit = open(wish, WishlistCardEditAcitivity.class);
		assertEquals("Llanowar Elves", edit.getTitle().toString());
		((TextView) edit.findViewById(R.id.trader_card_quantity_input)).setText("0");
		edit.findViewById(R.id.trader_card_update_btn).performClick();
		// The list and total are checked without pausing the wishlist screen, so the removal is
		// expected to show there at once.
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("Total: $0.00", text(wish, R.id.wishlist_total));
	}

	@Test
	public void bannedListByFormatOpensCard() {
		final BannedRestrictedCardsActivity banned = clickAndOpen(extras(), R.id.banned_restricted_button, BannedRestrictedCardsActivity.class);
		Spinner formats = (Spinner) banned.findViewById(R.id.format_spinner);
		final ExpandableListView list = (ExpandableListView) banned.findViewById(R.id.banned_list_results);
		// opens on all formats: Vintage's restricted cards among them
		assertTrue(list.getExpandableListAdapter().getChildrenCount(1) > 40);
		// The spinner entry is found by its label rather than by a fixed index, so a change in
		// format order does not break the test.
		for (int i = 0; i < formats.getCount(); i++)
			if ("Standard".equals(formats.getItemAtPosition(i)))
				formats.setSelection(i);
		waitFor(() -> list.getExpandableListAdapter().getChildrenCount(0) > 0);
		// In Standard the second group is expected to be empty, while group 0 fills once the
		// format's list has loaded.
		assertEquals(0, list.getExpandableListAdapter().getChildrenCount(1));
		int child = -1;
		for (int i = 0; i < list.getExpandableListAdapter().getChildrenCount(0); i++)
			if ("Growth Spiral".equals(list.getExpandableListAdapter().getChild(0, i)))
				child = i;
		list.expandGroup(0);
		// Group 0 is expanded before the click because the flat position of a child exists only
		// while its group is open.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, child)), 0);
		// peek leaves the intent on the queue, so open below can still take it.
		waitFor(() -> shadowOf(banned).peekNextStartedActivity() != null);
		final CardSearchAddViewActivity_v2 card = open(banned, CardSearchAddViewActivity_v2.class);
		// The card screen sets its title only after it looks the card up, hence the wait.
		waitFor(() -> "Growth Spiral".equals(card.getTitle().toString()));
	}

	@Test
	public void profilesCreateEditDeleteAndPoints() {
		final UserProfilesActivity profiles = clickAndOpen(extras(), R.id.extra_profiles_button, UserProfilesActivity.class);
		final ListView list = (ListView) profiles.findViewById(R.id.profiles_list);
		waitFor(() -> list.getAdapter() != null);
		profiles.findViewById(R.id.profiles_create_button).performClick();
		UserProfileDataEntryView entry = open(profiles, UserProfileDataEntryView.class);
		((TextView) entry.findViewById(R.id.user_profile_entry_name)).setText("Ann");
		((TextView) entry.findViewById(R.id.user_profile_entry_dci)).setText("4012345678");
		entry.findViewById(R.id.profiles_btn_add_user).performClick();
		// Robolectric does not pass a finished screen's result back on its own, so the entry
		// screen's result code and intent are handed to the profiles screen by hand.
		shadowOf(profiles).receiveResult(new Intent(profiles, UserProfileDataEntryView.class),
				shadowOf(entry).getResultCode(), shadowOf(entry).getResultIntent());
		waitFor(() -> list.getAdapter().getCount() == 1 && list.getVisibility() == View.VISIBLE);
		// The saved profile is counted in the database itself, not only in the list.
		assertEquals(1, countProfiles(profiles));

		// tap: the points from the stand-in
		list.performItemClick(null, 0, 0);
		final UserProfileViewActivity view = open(profiles, UserProfileViewActivity.class);
		// The points rows appear only after the points have been fetched, so the name and points
		// are read once they are shown.
		waitFor(() -> view.findViewById(R.id.plwp_lifetime_points_count).isShown());
		assertEquals(View.VISIBLE, view.findViewById(R.id.profile_name).getVisibility());
		assertEquals("Ann", text(view, R.id.profile_name));
		assertEquals("Lifetime Points: 88", text(view, R.id.plwp_lifetime_points_count));
		assertEquals("Level: 7", text(view, R.id.plwp_current_level));

		// edit, then delete through the long-press menu
		contextMenuItem(list, R.id.user_profile_item_edit);
		UserProfileDataEntryView edit = open(profiles, UserProfileDataEntryView.class);
		assertEquals("Ann", text(edit, R.id.user_profile_entry_name));
		((TextView) edit.findViewById(R.id.user_profile_entry_city)).setText("Springfield");
		edit.findViewById(R.id.profiles_btn_edit_user).performClick();
		// As with creation, the edit's result is delivered by hand so the profiles screen saves
		// the change.
		shadowOf(profiles).receiveResult(new Intent(profiles, UserProfileDataEntryView.class),
				shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		waitFor(() -> list.getVisibility() == View.VISIBLE);
		ArrayList<UserProfile> stored = new ArrayList<UserProfile>();
		new MTGDatabaseHelper(profiles).loadAllProfiles(stored);
		// The new city is read back from storage, which proves the edit was written and not only
		// shown.
		assertEquals("Springfield", stored.get(0).getCity());
		contextMenuItem(list, R.id.user_profile_item_delete);
		// The create button is expected to be enabled again once the list is empty.
		waitFor(() -> list.getAdapter().getCount() == 0 && profiles.findViewById(R.id.profiles_create_button).isEnabled());
		assertEquals(0, countProfiles(profiles));
	}

	private static int countProfiles(Activity a) {
		ArrayList<UserProfile> stored = new ArrayList<UserProfile>();
		// Loads every stored profile into a fresh list and returns its size, so the count reflects
		// the database and not the screen.
		new MTGDatabaseHelper(a).loadAllProfiles(stored);
		return stored.size();
	}

	/** Long-presses the first row and picks an item of the menu that opens. */
	private static void contextMenuItem(ListView list, int itemId) {
		// Waits until the list has laid out a child, since a long press needs a row view.
		waitFor(() -> list.getChildCount() > 0);
		// Under Robolectric the context menu opens as an alert dialog, whose list items are the
		// menu items. Each item whose id matches is clicked.
		assertTrue(list.showContextMenuForChild(list.getChildAt(0)));
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		ListView items = menu.getListView();
		for (int i = 0; i < items.getAdapter().getCount(); i++)
			if (((android.view.MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId)
				items.performItemClick(null, i, 0);
	}

	@Test
	public void settingsCurrencyAndBracketChangeShownPrices() {
		BoosterExtraActivity extras = extras();
		SettingsActivity settings = clickAndOpen(extras, R.id.extra_settings_button, SettingsActivity.class);
		settings.findViewById(R.id.settings_active_currency_holder).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 0); // GBP
		// The currency change takes effect through the shared CurrencyManager, so the test waits
		// until its rate reaches 0.79.
		waitFor(() -> Math.abs(CurrencyManager.getInstance().getConversionRate() - 0.79) < 1e-9);
		settings.findViewById(R.id.settings_active_default_pricing_holder).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 0); // HIGH
		assertTrue(text(settings, R.id.settings_active_currency).contains("GBP"));
		assertTrue(text(settings, R.id.settings_default_pricing).contains("HIGH"));

		// back on the extras screen: the trader shows Murder's high price in pounds (0.75 x 0.79)
		TraderActivity trader = clickAndOpen(extras, R.id.extra_trader_button, TraderActivity.class);
		pickName((AutoCompleteTextView) trader.findViewById(R.id.trader_card_name_input), "Murder");
		trader.findViewById(R.id.trader_card_add_btn_1).performClick();
		// The check waits past the empty total for the priced one. 0.75 x 0.79 = 0.5925 is shown
		// as £0.59.
		waitFor(() -> !text(trader, R.id.trader_trade_total_1).equals("£0.0"));
		String shown = text(trader, R.id.trader_trade_total_1);
		trader.findViewById(R.id.trader_card_clear_btn).performClick();

		// back to dollars for the tests that follow in this process
		settings.findViewById(R.id.settings_active_currency_holder).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		waitFor(() -> CurrencyManager.getInstance().getConversionRate() == 1.0);
		assertEquals("£0.59", shown);
	}

	@Test
	public void setImagesDownloadAndClear() {
		FetchSetsImagesActivity images = clickAndOpen(extras(), R.id.extra_download_images, FetchSetsImagesActivity.class);
		final ListView sets = (ListView) images.findViewById(R.id.fetch_sets_list);
		// Four sets are expected, with Dominaria first.
		waitFor(() -> sets.getAdapter().getCount() == 4);
		assertEquals("Dominaria", sets.getAdapter().getItem(0));
		sets.performItemClick(null, 0, 0);
		// The dialog's item 0 downloads a set's images; further down, item 1 clears them.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		waitFor(() -> text(images, R.id.fetch_sets_status_text).equals("Images of Dominaria stored"));
		assertEquals("Dominaria (images stored)", sets.getAdapter().getItem(0));
		// The helper reads stored images, so the download is checked in storage as well as in the
		// list label.
		MTGDatabaseHelper decks = new MTGDatabaseHelper(images);
		assertNotNull(decks.getCardImage("442890"));

		sets.performItemClick(null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 0);
		waitFor(() -> text(images, R.id.fetch_sets_status_text).equals("Images of Dominaria cleared"));
		assertEquals("Dominaria", sets.getAdapter().getItem(0));
		// After the clear, the same image id must come back null.
		assertNull(decks.getCardImage("442890"));
	}

	@Test
	public void longPressMoveToSdWritesCardDatabaseCsv() throws Exception {
		BoosterExtraActivity extras = extras();
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		dcim.mkdirs();
		final File csv = new File(dcim, "DB_CSV.csv");
		// A long press is expected to be handled, returning true, and to start no screen, unlike
		// the demo screen a short tap opens.
		assertTrue(extras.findViewById(R.id.move_to_sd_button).performLongClick());
		assertNull(shadowOf(extras).getNextStartedActivity());
		MTGLocalDatabaseHelper local = new MTGLocalDatabaseHelper(extras);
		local.tryDBOpen();
		// The expected row count is the number of rows in the local cards table.
		final int cards = local.getReadableDatabase().rawQuery("SELECT _id FROM cards", null).getCount();
		local.close();
		// one row per card under the header
		waitFor(() -> countRows(csv) == cards);
	}

	private static int countRows(File csv) {
		try (FileReader in = new FileReader(csv)) {
			// The first record is read as the header, so only card rows are counted. Any read
			// error, such as the file not existing yet, gives -1, which keeps the wait going.
			return CSVFormat.DEFAULT.withFirstRecordAsHeader().parse(in).getRecords().size();
		} catch (Exception e) {
			return -1;
		}
	}

	@Test
	public void mailsBlogAndDemoButtons() {
		BoosterExtraActivity extras = extras();
		extras.findViewById(R.id.extra_secret_button).performClick();
		Intent mail = shadowOf(extras).getNextStartedActivity();
		// Feedback goes out through a chooser, and the SEND intent it wraps sits in its
		// EXTRA_INTENT extra.
		assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
		Intent send = mail.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("feedback@app-support.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// The version is the manifest's, the one BuildConfig holds.
		assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(" Demo v13.7.6 - Feature Suggestion"));
		extras.findViewById(R.id.extra_bug_button).performClick();
		// The bug button's chooser is checked the same way, by the subject's ending only.
		send = shadowOf(extras).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(" Demo v13.7.6 - Bug Report"));
		extras.findViewById(R.id.extra_blog_button).performClick();
		assertEquals("http://blog.example", shadowOf(extras).getNextStartedActivity().getDataString());
		// Each of the three buttons is expected to open the demo screen with the same demo text;
		// clickAndOpen reuses the one extras screen for all three.
		for (int id : new int[] { R.id.move_to_sd_button, R.id.extra_booster_button, R.id.extra_collection_button }) {
			DemoMessage demo = clickAndOpen(extras, id, DemoMessage.class);
			assertEquals(demo.getString(R.string.demo_text), text(demo, R.id.message_content));
		}
	}

	@Test
	public void aboutShowsNameAndVersion() {
		MTGDoctorMainActivity main = startApp();
		About about = clickAndOpen(main, R.id.about_button, About.class);
		assertEquals(main.getString(R.string.app_name), text(about, R.id.about_app_name));
		assertTrue(text(about, R.id.about_app_version).startsWith("Version "));
		about.findViewById(R.id.about_close_button).performClick();
		// The close button finishes the About screen.
		assertTrue(about.isFinishing());
	}

	@Test
	public void apriseCardShowsActiveCardPrices() {
		MTGDoctorMainActivity main = startApp();
		MTGLocalDatabaseHelper local = new MTGLocalDatabaseHelper(main);
		local.tryDBOpen();
		ArrayList<IMTGCard> found = new ArrayList<IMTGCard>();
		local.getCardsByName(new String[] { "Murder" }, found);
		local.close();
		// The apprise screen reads the card from the shared deck manager, so the card must be set
		// before the screen is built.
		MTGDeckManager.getInstance().setActiveCard(found.get(0));
		final ApriseCardActivity aprise = Robolectric.buildActivity(ApriseCardActivity.class,
				new Intent(main, ApriseCardActivity.class)).setup().get();
		// The prices appear only after the button row becomes visible, which happens once the
		// lookup is done.
		waitFor(() -> aprise.findViewById(R.id.aprise_card_button_layout).getVisibility() == View.VISIBLE);
		assertEquals("$0.1", text(aprise, R.id.aprise_card_priceLow));
		assertEquals("$0.25", text(aprise, R.id.aprise_card_priceMid));
		assertEquals("$0.75", text(aprise, R.id.aprise_card_priceHigh));
		assertEquals("F:$2.0", text(aprise, R.id.aprise_card_priceFoilAvg));
		aprise.findViewById(R.id.aprise_card_button).performClick();
		// The button opens a page whose link holds the card's set and name path.
		assertTrue(shadowOf(aprise).getNextStartedActivity().getDataString().contains("/magic/core-set-2019/murder"));
	}

	@Test
	public void tcgPlayerWebScreenStartsByIntent() {
		MTGDoctorMainActivity main = startApp();
		// The web screen is built straight from an intent rather than a button. The test checks
		// that JavaScript is on, which client the view uses, and the title.
		TCGPlayerWebActivity web = Robolectric.buildActivity(TCGPlayerWebActivity.class,
				new Intent(main, TCGPlayerWebActivity.class)).setup().get();
		WebView view = (WebView) web.findViewById(R.id.mtgDoctorBrowser);
		assertTrue(view.getSettings().getJavaScriptEnabled());
		assertTrue(shadowOf(view).getWebViewClient() instanceof mtg.pwc.utils.WTWebClient);
		assertEquals("MTG Doctor", web.getTitle().toString());
	}
}
