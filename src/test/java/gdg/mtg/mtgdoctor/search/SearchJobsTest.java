/*
 * Gives static helpers, which SearchFilterTest also imports, and three tests of the search
 * screens. The helpers type into fields, tick rows in a narrow-by picker and hand its result back
 * to the form, press Search and read the results list, and read the latest toast. The tests cover
 * the card search from form to results to card screen, the collection search after the sample
 * deck's main board is stored in the collection, and the card screen opened from the appraisal and
 * from a card with an active deck. The active deck lives in the MTGDeckManager singleton, so it
 * outlives a test. That is why the first test clears it and the deck tests end in backToDeckList,
 * which checks that none is left active.
 */
package gdg.mtg.mtgdoctor.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import gdg.mtg.mtgdoctor.AppTestBase;
import gdg.mtg.mtgdoctor.DecksActivity;
import gdg.mtg.mtgdoctor.DetailedDeckViewActivity;
import gdg.mtg.mtgdoctor.MTGDoctorMainActivity;
import gdg.mtg.mtgdoctor.R;
import gdg.mtg.mtgdoctor.aprise.ApriseDeckViewActivity;
import gdg.mtg.mtgdoctor.search.acitivty.ActivitySetSelect;
import gdg.mtg.mtgdoctor.search.statetrackers.StateTrackerCardSet;
import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGCardSearchInfo;
import mtg.pwc.utils.MTGDeck;
import mtg.pwc.utils.MTGDeckManager;
import mtg.pwc.utils.boards.IMTGBoardCardTracker;
import mtg.pwc.utils.database.MTGDatabaseHelper;
import mtg.pwc.utils.database.MTGLocalDatabaseHelper;

/**
 * Card search and collection search from the launcher's search button, and the card screen opened from the
 * deck screens, on the shipped card database and the stand-in server.
 */
public class SearchJobsTest extends AppTestBase {
	/**
	 * The third test reloads this deck from the database after adding cards, so row 0 of the deck
	 * list, which openSampleDeck opens, must be the deck stored under this name.
	 */
	static final String SAMPLE = "Sample Selesnya Pride";

	/**
	 * Sets the whole text at once; the form reads it only when it builds its filter or runs the
	 * search.
	 */
	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Opens a narrow-by picker, ticks the named rows (and the match-all box if given), presses Done. */
	static ActivitySetSelect narrow(CardSearchFragmentActivity form, int button, Boolean matchAll, String... items) {
		form.findViewById(button).performClick();
		// Peeking leaves the started intent in the queue; the copy kept here is the request that
		// receiveResult pairs the picker's result with.
		Intent request = shadowOf(form).peekNextStartedActivity();
		ActivitySetSelect picker = open(form, ActivitySetSelect.class);
		ListView list = (ListView) picker.findViewById(R.id.search_checkbox_list);
		ListAdapter rows = list.getAdapter();
		// Each name clicks every row whose set name equals it, and a name that matches no row is
		// passed over silently. A click toggles the row, so naming a row that is already ticked
		// unticks it.
		for (String item : items)
			for (int i = 0; i < rows.getCount(); i++)
				if (((StateTrackerCardSet) rows.getItem(i)).getSetName().equals(item))
					list.performItemClick(null, i, 0);
		// Null keeps whatever the picker's box already shows.
		if (matchAll != null)
			((CheckBox) picker.findViewById(R.id.search_cbx_listitem_checkbox)).setChecked(matchAll);
		picker.findViewById(R.id.search_selection_done_btn).performClick();
		// Robolectric does not hand a finished activity's result back by itself. This delivers the
		// picker's result code and intent to the form as the answer to the request kept above.
		shadowOf(form).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		return picker;
	}

	/** Presses Search and waits for the results list. */
	static List<MTGCardSearchInfo> search(CardSearchFragmentActivity form, List<SearchLongResultsActivity> out) {
		form.findViewById(R.id.sca_quick_search_card_button).performClick();
		SearchLongResultsActivity results = open(form, SearchLongResultsActivity.class);
		// Handed back to the caller so it can tap rows on the results screen.
		out.add(results);
		ListView list = (ListView) results.findViewById(R.id.sca_search_results);
		// The list has no adapter until the results are in; reading the count before that would
		// fail.
		waitFor(() -> list.getAdapter() != null);
		List<MTGCardSearchInfo> shown = new ArrayList<MTGCardSearchInfo>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			shown.add((MTGCardSearchInfo) list.getAdapter().getItem(i));
		return shown;
	}

	static List<String> names(List<MTGCardSearchInfo> infos) {
		List<String> n = new ArrayList<String>();
		for (MTGCardSearchInfo i : infos)
			n.add(i.getCardName());
		return n;
	}

	static String toast() {
		// Reads the text view inside the latest toast's own layout, so it only works for toasts
		// built with that view, and earlier toasts are not seen.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
	}

	/** Waits until the card screen shows its title, the server's image and its mid price. */
	static void waitForCard(CardSearchAddViewActivity_v2 card, String name, String midPrice) {
		// Waits for all four at once: title, mid price (matched only at the end of its text), and
		// an image background that is a bitmap 223 pixels wide.
		final View image = card.findViewById(R.id.deck_add_card_image);
		final TextView mid = (TextView) card.findViewById(R.id.qsearch_priceMid);
		waitFor(() -> name.equals(String.valueOf(card.getTitle())) && mid.getText().toString().endsWith(midPrice)
				&& image.getBackground() instanceof BitmapDrawable
				&& ((BitmapDrawable) image.getBackground()).getBitmap().getWidth() == 223);
	}

	static IMTGCard card(Activity a, String id) {
		// Reads a card by its multiverse id from the local card database.
		MTGLocalDatabaseHelper db = new MTGLocalDatabaseHelper(a);
		db.tryDBOpen();
		List<IMTGCard> cards = new ArrayList<IMTGCard>();
		db.getCardsByMultiverseID(new String[] { id }, cards);
		db.close();
		// Throws if the id is not in the database, since the list is then empty.
		return cards.get(0);
	}

	/**
	 * Kept so backToDeckList can pause and resume this same screen.
	 */
	private DecksActivity decks;

	/** Deck list, then the sample deck's view, which makes the deck the active one. */
	private DetailedDeckViewActivity openSampleDeck(MTGDoctorMainActivity main) {
		decks = clickAndOpen(main, R.id.deck_build_button, DecksActivity.class);
		ListView list = (ListView) decks.findViewById(R.id.deckList);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// Opens the first deck; later checks rely on that being the sample deck.
		list.performItemClick(null, 0, 0);
		DetailedDeckViewActivity view = open(decks, DetailedDeckViewActivity.class);
		// The deck becomes active some time after the view opens, so the wait is needed before
		// anything relies on it.
		waitFor(() -> MTGDeckManager.getInstance().getActiveDeck() != null);
		return view;
	}

	/** The user goes back to the deck list, which leaves no deck active. */
	private void backToDeckList() {
		// Pausing and resuming the deck list stands for the user returning to it; the assertion
		// requires that this leaves no deck active.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(decks);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(decks);
		assertNull(MTGDeckManager.getInstance().getActiveDeck());
	}

	@Test
	public void searchFormResultsAndCardScreen() {
		// A new start has no deck active; a test before may have left its deck in the manager.
		MTGDeckManager.getInstance().setActiveDeck(null);
		MTGDoctorMainActivity main = startApp();
		CardSearchFragmentActivity form = clickAndOpen(main, R.id.search_card_button, CardSearchFragmentActivity.class);
		// The extras button shows the extra options panel holding the CMC fields.
		form.findViewById(R.id.btn_sca_filter_extras_show_hide).performClick();
		assertEquals(View.VISIBLE, form.findViewById(R.id.sca_search_extra_options).getVisibility());
		type(form, R.id.sca_search_by_subtype, "Elf");
		((Spinner) form.findViewById(R.id.sca_card_cmc_list)).setSelection(1); // CMC=
		type(form, R.id.sca_search_by_cmc, "1");
		// Match-all with only Green ticked limits the search to cards that are green and no other
		// colour.
		narrow(form, R.id.btn_narrow_by_color, true, "Green");
		narrow(form, R.id.btn_narrow_by_rarity, null, "Common");
		List<SearchLongResultsActivity> res = new ArrayList<SearchLongResultsActivity>();
		List<MTGCardSearchInfo> found = search(form, res);
		// Elf, mana value 1, mono-green and common leave one card.
		assertEquals("[Llanowar Elves]", names(found).toString());
		assertEquals("Cards Found: (1)", toast());

		// Tapping the row opens the card screen: image and price from the stand-in server; no deck
		// is active, so there is nothing to add to.
		shadowOf((ListView) res.get(0).findViewById(R.id.sca_search_results)).performItemClick(0);
		// Opened from the results screen, whose row was tapped.
		CardSearchAddViewActivity_v2 card = open(res.get(0), CardSearchAddViewActivity_v2.class);
		waitForCard(card, "Llanowar Elves", "0.40");
		assertEquals(View.GONE, card.findViewById(R.id.deck_amount_add_card_layout).getVisibility());

		// A picked name suggestion opens its card straight away (the way the trader's info button
		// opens it: a card, no active deck). A basic land is priced under its collector number.
		form.findViewById(R.id.sca_quick_search_reset_button).performClick();
		final AutoCompleteTextView name = (AutoCompleteTextView) form.findViewById(R.id.sca_quick_search_card_edit);
		// The name field gets its suggestion adapter only some time after the form opens.
		waitFor(() -> name.getAdapter() != null);
		name.requestFocus();
		name.setText("Isla");
		// With this prefix exactly one suggestion remains.
		waitFor(() -> name.getAdapter().getCount() == 1);
		View row = name.getAdapter().getView(0, null, new ListView(form));
		// Calls the listener straight away in place of a tap on the dropdown, passing the built
		// row as the picked item's view.
		name.getOnItemClickListener().onItemClick(null, row, 0, 0);
		// Picking a suggestion starts the card screen with no Search press, as the comment above
		// says.
		waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
		// Island's price comes keyed by its collector number, and the wait requires 0.10.
		waitForCard(open(form, CardSearchAddViewActivity_v2.class), "Island", "0.10");
	}

	@Test
	public void collectionSearchShowsOnlyHeldCardsWithCounts() {
		MTGDoctorMainActivity main = startApp();
		// The sample deck's main board goes into the collection (deck view, save menu).
		DetailedDeckViewActivity deckView = openSampleDeck(main);
		// The database helper that holds the collection and the stored decks.
		MTGDatabaseHelper db = new MTGDatabaseHelper(main);
		// Triggered through the deck view's context menu item; the collection is then updated in
		// the background, so the loop below waits for it.
		deckView.onContextItemSelected(new RoboMenuItem(R.id.menu_deck_collection_update));
		for (String elf : new String[] { "447323", "450261", "452891" })
			waitFor(() -> db.getCollectionCardEntry(elf) != null && db.getCollectionCardEntry(elf).getCardQty() == 4);
		// The collection search below then runs with no deck active.
		backToDeckList();

		// A long press opens the same form in collection mode, which the title check confirms.
		main.findViewById(R.id.search_card_button).performLongClick();
		CardSearchFragmentActivity form = open(main, CardSearchFragmentActivity.class);
		assertEquals(form.getString(R.string.search_phoenyx_collection_title), form.getTitle().toString());
		type(form, R.id.sca_search_by_subtype, "Elf");
		List<SearchLongResultsActivity> res = new ArrayList<SearchLongResultsActivity>();
		List<MTGCardSearchInfo> found = search(form, res);
		// Poison-Tip Archer is an Elf too, but the collection holds none.
		assertEquals("[Greenwood Sentinel, Llanowar Elves, Pelt Collector]", names(found).toString());
		for (MTGCardSearchInfo info : found) {
			// Every result shows the 4 regular copies stored from the deck and no foils.
			assertEquals(4, info.getRegularCountAvailable());
			assertEquals(0, info.getFoilCountAvailable());
		}
	}

	@Test
	public void cardScreenFromTheAppraisalAndTheLandChartAddsToTheActiveDeck() {
		MTGDoctorMainActivity main = startApp();
		DetailedDeckViewActivity deckView = openSampleDeck(main);

		// Appraisal: tapping a card shows its card screen with the store button, no amount entry.
		ApriseDeckViewActivity aprise = Robolectric.buildActivity(ApriseDeckViewActivity.class).setup().get();
		ExpandableListView list = (ExpandableListView) aprise.findViewById(R.id.aprise_deck_card_list);
		waitFor(() -> list.getExpandableListAdapter() != null);
		ExpandableListAdapter a = list.getExpandableListAdapter();
		// Searches every group and child and clicks each child whose primary card is Llanowar
		// Elves.
		for (int g = 0; g < a.getGroupCount(); g++)
			for (int c = 0; c < a.getChildrenCount(g); c++)
				if ("Llanowar Elves".equals(((IMTGBoardCardTracker) a.getChild(g, c)).getPrimaryCard().getCardName()))
					aprise.onChildClick(list, null, g, c, 0);
		CardSearchAddViewActivity_v2 card = open(aprise, CardSearchAddViewActivity_v2.class);
		waitForCard(card, "Llanowar Elves", "0.40");
		assertEquals(View.VISIBLE, card.findViewById(R.id.aprise_card_button_layout).getVisibility());
		assertEquals(View.GONE, card.findViewById(R.id.deck_amount_add_card_layout).getVisibility());
		card.findViewById(R.id.aprise_card_button).performClick();
		// The store button starts a view intent whose URL names the set and the card.
		Intent store = shadowOf(card).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString(), store.getDataString().contains("/core-set-2019/llanowar-elves"));
		// Back out of the appraisal: it keeps its totals in static fields until it finishes.
		aprise.finish();
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(aprise);

		// Land chart way (a card and the deck view's active deck): N copies to the main deck, a long
		// press adds 4 to the sideboard, cut to the one copy left of the four allowed.
		IMTGCard murder = card(main, "447246");
		// The active card and the deck view together set up the screen the way the land chart
		// does, which brings up the amount entry.
		MTGDeckManager.getInstance().setActiveCard(murder);
		CardSearchAddViewActivity_v2.openSearchActivity(murder, deckView);
		card = open(deckView, CardSearchAddViewActivity_v2.class);
		waitForCard(card, "Murder", "0.25");
		assertEquals(View.VISIBLE, card.findViewById(R.id.deck_amount_add_card_layout).getVisibility());
		assertEquals(View.GONE, card.findViewById(R.id.aprise_card_button_layout).getVisibility());
		// 3 copies go to the main deck. The sideboard long press then asks for 4, but only 4
		// copies are allowed in all, so 4 - 3 = 1 goes to the sideboard.
		type(card, R.id.deck_amount_add_card_edit, "3");
		card.findViewById(R.id.deck_add_card_button).performClick();
		assertTrue(card.findViewById(R.id.deck_add_sb_button).performLongClick());
		MTGDatabaseHelper db = new MTGDatabaseHelper(main);
		// The deck is reloaded from the database each time, so this waits until both counts have
		// been stored.
		waitFor(() -> {
			MTGDeck stored = db.loadDeck(SAMPLE);
			return stored.getCopiesForCardInDeck(murder) == 3 && stored.getCopiesForCardInSideboard(murder) == 1;
		});
		// Main deck 3 plus sideboard 1 already make 4, so one more copy is refused with the toast
		// below.
		card.findViewById(R.id.deck_add_card_button).performClick();
		assertEquals("Not Added - Card Limit Reached", toast());

		// Leaves no deck active for the tests after this one.
		backToDeckList();
	}
}
