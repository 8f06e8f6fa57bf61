/*
 * Drives the deck screens end to end from the launcher. It checks both what the screens show and
 * what the user database holds afterwards. Helpers read the lists through their adapters and rows,
 * and pick context menu items from the dialog on screen. Decks are reloaded through a new
 * MTGDatabaseHelper, so each check sees the stored state rather than the screen's copy. Each test
 * begins with the sample deck as the only stored deck.
 */
package gdg.mtg.mtgdoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import gdg.mtg.mtgdoctor.collections.MTGCollectionCardEntry;
import gdg.mtg.mtgdoctor.introPacks.LoadIntroPacksActivity;
import gdg.mtg.mtgdoctor.mtgo.MTGOFileOverwriteActivity;
import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGDeck;
import mtg.pwc.utils.boards.IMTGBoard;
import mtg.pwc.utils.boards.IMTGBoardCardTracker;
import mtg.pwc.utils.database.MTGDatabaseHelper;
import mtg.pwc.utils.database.MTGLocalDatabaseHelper;
import mtg.pwc.utils.filedialog.FileDialogActivity;

/**
 * The deck screens, each started from the launcher on the decks and cards the app ships.
 */
public class DecksJobsTest extends AppTestBase {
	/**
	 * Name of the deck that the first run stores; it has 60 main board cards and 8 sideboard
	 * cards.
	 */
	static final String SAMPLE = "Sample Selesnya Pride";

	// ---------------------------------------------------------------- deck list

	/** Opens the deck list from the launcher and waits until it shows the stored decks. */
	static DecksActivity openDecks() {
		DecksActivity decks = clickAndOpen(startApp(), R.id.deck_build_button, DecksActivity.class);
		ListView list = (ListView) decks.findViewById(R.id.deckList);
		// Waiting until every adapter row is a child view lets deckMenu and openDeck use
		// getChildAt with a list index.
		waitFor(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getCount());
		return decks;
	}

	static List<String> shownDecks(DecksActivity decks) {
		ListView list = (ListView) decks.findViewById(R.id.deckList);
		List<String> names = new ArrayList<String>();
		// Each row is built from the adapter, so names are read even for rows not laid out; a null
		// adapter gives an empty list.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.row_deck_name)).getText()
					.toString());
		return names;
	}

	static List<String> storedDecks(Context c) {
		List<String> n = new ArrayList<String>();
		for (MTGDeck d : new MTGDatabaseHelper(c).loadAllDecksInfoOnly())
			n.add(d.getName());
		// Sorted case-insensitively, the order the deck list is expected to show, so the two lists
		// can be compared with equals.
		Collections.sort(n, String.CASE_INSENSITIVE_ORDER);
		return n;
	}

	/** Long-presses a deck row and picks an item of the menu it shows. */
	static void deckMenu(DecksActivity decks, String name, int itemId) {
		ListView list = (ListView) decks.findViewById(R.id.deckList);
		// The index in the shown list is also the child index, which holds because openDecks
		// waited for all rows.
		rowMenu(list, list.getChildAt(shownDecks(decks).indexOf(name)), itemId);
	}

	static void rowMenu(AbsListView list, View row, int itemId) {
		row.performLongClick();
		pick(itemId);
	}

	/** Picks an item of the context menu on screen. */
	static void pick(int itemId) {
		shadowOf(Looper.getMainLooper()).idle();
		// A long press shows the context menu as an AlertDialog whose list items are the
		// MenuItems.
		ListView lv = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		ListAdapter a = lv.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			// Items are matched by id, not by position, so the test does not depend on the menu's
			// order.
			if (((MenuItem) a.getItem(i)).getItemId() == itemId) {
				lv.performItemClick(null, i, i);
				// The idle after the click lets the item's action run before the caller goes on.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// A missing item fails the test instead of clicking nothing.
		throw new AssertionError("menu item not shown");
	}

	/** The user comes back to the activity. */
	static void resume(Activity a) {
		// Pausing first keeps the lifecycle in order, so onResume runs as it does on a real
		// return.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(a);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(a);
	}

	/** Text of the last toast (the app's toasts have their own view). */
	static String toastText() {
		// An empty string before any toast keeps waitFor conditions that call equals from failing
		// on null.
		if (ShadowToast.getLatestToast() == null)
			return "";
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
	}

	static String demoText(Activity from) {
		// The demo screen is the activity the given one started last; its message text is
		// returned.
		DemoMessage demo = open(from, DemoMessage.class);
		return ((TextView) demo.findViewById(R.id.message_content)).getText().toString();
	}

	// ---------------------------------------------------------------- deck view

	static DetailedDeckViewActivity openDeck(DecksActivity decks, String name) {
		ListView list = (ListView) decks.findViewById(R.id.deckList);
		int pos = shownDecks(decks).indexOf(name);
		list.performItemClick(list.getChildAt(pos), pos, 0);
		DetailedDeckViewActivity view = open(decks, DetailedDeckViewActivity.class);
		ExpandableListView cards = cardList(view);
		// Waiting for child rows means the deck's cards have been loaded and laid out.
		waitFor(() -> cards.getExpandableListAdapter() != null && cards.getChildCount() > 0);
		return view;
	}

	static ExpandableListView cardList(Activity view) {
		return (ExpandableListView) view.findViewById(R.id.detailed_deck_card_list);
	}

	/** Group headers as shown: name and card count. */
	static List<String> groups(DetailedDeckViewActivity view) {
		ExpandableListAdapter a = cardList(view).getExpandableListAdapter();
		List<String> g = new ArrayList<String>();
		// The header text joins the name and the count, for example "Creatures (26)"; an empty
		// group shows the name alone.
		for (int i = 0; i < a.getGroupCount(); i++)
			g.add(((TextView) a.getGroupView(i, false, null, cardList(view)).findViewById(R.id.deck_group_card_type))
					.getText().toString());
		return g;
	}

	static List<String> groupCards(DetailedDeckViewActivity view, int group) {
		ExpandableListAdapter a = cardList(view).getExpandableListAdapter();
		List<String> n = new ArrayList<String>();
		// The children are the board trackers themselves, so card names are read without the row
		// views.
		for (int i = 0; i < a.getChildrenCount(group); i++)
			n.add(((IMTGBoardCardTracker) a.getChild(group, i)).getCardName());
		return n;
	}

	/** Expands the group, scrolls to the card and returns its row. */
	static View cardRow(DetailedDeckViewActivity view, int group, String name) {
		ExpandableListView cards = cardList(view);
		// Rows of a collapsed group are not laid out, and setSelectedChild scrolls the card into
		// view so findRow can reach it.
		if (!cards.isGroupExpanded(group))
			cards.expandGroup(group);
		cards.setSelectedChild(group, groupCards(view, group).indexOf(name), true);
		waitFor(() -> findRow(cards, name) != null);
		return findRow(cards, name);
	}

	static View findRow(ExpandableListView cards, String name) {
		// Only laid-out rows are searched; group headers have no card name view and are skipped by
		// the null check.
		for (int i = 0; i < cards.getChildCount(); i++) {
			TextView t = (TextView) cards.getChildAt(i).findViewById(R.id.deck_group_card_view);
			if (t != null && name.equals(t.getText().toString()))
				return cards.getChildAt(i);
		}
		return null;
	}

	static void tapCard(DetailedDeckViewActivity view, int group, String name) {
		View row = cardRow(view, group, name);
		// getPositionForView gives the flat list position that the click needs.
		cardList(view).performItemClick(row, cardList(view).getPositionForView(row), 0);
	}

	/** Copies of the card stored in the user database for the deck. */
	static int stored(Context c, String deck, String card, boolean side) {
		// A fresh load from the database, so the count reflects what was stored, not the screen's
		// copy.
		MTGDeck d = new MTGDatabaseHelper(c).loadDeck(deck);
		IMTGBoard b = side ? d.getBoardSide() : d.getBoardMain();
		IMTGBoardCardTracker t = b.getTracker(card);
		// A name with no tracker gives 0, as for a card just removed.
		return t == null ? 0 : t.getTotalCardAmount(t.getPrimaryCard());
	}

	static int collected(Context c, String multiverseId) {
		MTGCollectionCardEntry e = new MTGDatabaseHelper(c).getCollectionCardEntry(multiverseId);
		return e == null ? 0 : e.getCardQty();
	}

	// ---------------------------------------------------------------- tests

	@Test
	public void deckListShowsTheStoredDecks() {
		DecksActivity decks = openDecks();
		// After the first run only the sample deck exists, and the list matches the stored names.
		assertEquals(Collections.singletonList(SAMPLE), shownDecks(decks));
		assertEquals(storedDecks(decks), shownDecks(decks));
		// a load shows its progress view and hides the list, as displayDecks asks
		View progress = decks.findViewById(R.id.decks_load_progress), list = decks.findViewById(R.id.deckList);
		decks.showView(progress, true);
		decks.showView(list, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertEquals(View.GONE, list.getVisibility());
	}

	@Test
	public void createAndCopyEndAtTheDemoMessage() {
		DecksActivity decks = openDecks();
		String demo = decks.getString(R.string.demo_text);
		// Create and copy both open the demo message instead of their editors.
		decks.findViewById(R.id.create_deck_button).performClick();
		assertEquals(demo, demoText(decks));
		deckMenu(decks, SAMPLE, R.id.menu_deck_choice_copy);
		assertEquals(demo, demoText(decks));
		// The copy stored nothing: the sample deck is still the only deck.
		assertEquals(Collections.singletonList(SAMPLE), storedDecks(decks));
	}

	@Test
	public void editRenamesAndRefusesAnotherDecksName() {
		DecksActivity decks = openDecks();
		// A second deck is stored directly so the rename has a name to clash with.
		new MTGDatabaseHelper(decks).insertDeck(new MTGDeck("Other", ""));
		deckMenu(decks, SAMPLE, R.id.menu_deck_choice_modify);
		EditDeckActivity edit = open(decks, EditDeckActivity.class);
		EditText name = (EditText) edit.findViewById(R.id.edit_deck_deckName_editText);
		assertEquals(SAMPLE, name.getText().toString());
		// "other" differs from "Other" only in case, and the edit screen refuses it as taken.
		name.setText("other");
		edit.findViewById(R.id.edit_deck_updateDeck_button).performClick();
		// A refused rename keeps the screen open for another try.
		assertFalse(edit.isFinishing());
		assertTrue(toastText().contains("already created"));
		name.setText("Pride");
		((EditText) edit.findViewById(R.id.edit_deck_deckDec_editText)).setText("Mine");
		edit.findViewById(R.id.edit_deck_updateDeck_button).performClick();
		assertTrue(edit.isFinishing());
		MTGDeck renamed = new MTGDatabaseHelper(decks).loadDeck("Pride");
		assertEquals("Mine", renamed.getDescription());
		// Renaming keeps the cards: the 60 main board and 8 sideboard cards stay with the new
		// name.
		assertEquals(60, renamed.getTotalAmountOfCardsInDeck());
		assertEquals(8, renamed.getTotalCardAmountInSideboard());
		resume(decks);
		// The list reloads on resume and shows the case-insensitive order, with Other before
		// Pride.
		waitFor(() -> shownDecks(decks).equals(Arrays.asList("Other", "Pride")));
	}

	@Test
	public void deleteRemovesTheDeckAndAllItsCards() {
		DecksActivity decks = openDecks();
		deckMenu(decks, SAMPLE, R.id.menu_deck_choice_delete);
		DeleteDeckConfirmActivity confirm = open(decks, DeleteDeckConfirmActivity.class);
		confirm.findViewById(R.id.confirm_deleteDeck_button).performClick();
		assertTrue(confirm.isFinishing());
		resume(decks);
		// The deck list is empty once it reloads after the confirm screen finishes.
		waitFor(() -> shownDecks(decks).isEmpty());
		MTGDatabaseHelper db = new MTGDatabaseHelper(decks);
		assertNull(db.loadDeck(SAMPLE));
		// a new deck of the same name starts empty: no sideboard left behind
		db.insertDeck(new MTGDeck(SAMPLE, ""));
		MTGDeck fresh = db.loadDeck(SAMPLE);
		assertEquals(0, fresh.getTotalAmountOfCardsInDeck());
		assertEquals(0, fresh.getTotalCardAmountInSideboard());
	}

	@Test
	public void deckViewGroupsSortsAndCardMenu() {
		DetailedDeckViewActivity view = openDeck(openDecks(), SAMPLE);
		// Headers in display order; the main groups sum to 26 + 2 + 3 + 3 + 2 + 23 + 1 = 60, the
		// total shown below.
		assertEquals(Arrays.asList("Creatures (26)", "Enchantments (2)", "Sorceries (3)", "Instants (3)",
				"Artifacts (2)", "Lands (23)", "Planeswalkers (1)", "Sideboard (8)"), groups(view));
		assertEquals("Main Deck Total: 60", ((TextView) view.findViewById(R.id.deck_total_cards)).getText().toString());
		View save = view.findViewById(R.id.mtgo_deck_save_button);
		// A long press on the save button opens the sort menu.
		save.performLongClick();
		pick(R.id.menu_deck_sort_z_a);
		// Each sort is checked on group 0, the creatures.
		assertEquals(Arrays.asList("Skyline Scout", "Roc Charger", "Pelt Collector", "Parhelion Patrol",
				"Llanowar Elves", "Hungering Hydra", "Highland Game", "Greenwood Sentinel"), groupCards(view, 0));
		save.performLongClick();
		pick(R.id.menu_deck_sort_cmc_desc);
		assertEquals(Arrays.asList("Parhelion Patrol", "Roc Charger", "Skyline Scout", "Highland Game",
				"Greenwood Sentinel", "Pelt Collector", "Llanowar Elves", "Hungering Hydra"), groupCards(view, 0));
		save.performLongClick();
		pick(R.id.menu_deck_sort_a_z);
		assertEquals("Greenwood Sentinel", groupCards(view, 0).get(0));

		// card menu: +1 up to the limit, -1, a card to the collection, -1 of the last copy
		ExpandableListView cards = cardList(view);
		// Highland Game has 3 copies; +1 raises it to 4, and the header count goes from 26 to 27.
		rowMenu(cards, cardRow(view, 0, "Highland Game"), R.id.choice_commander_plus_one);
		waitFor(() -> groups(view).get(0).equals("Creatures (27)"));
		assertEquals(4, stored(view, SAMPLE, "Highland Game", false));
		// A fifth copy is refused at the four-copy limit, with a toast.
		rowMenu(cards, cardRow(view, 0, "Highland Game"), R.id.choice_commander_plus_one);
		waitFor(() -> toastText().equals("Maximum copies of Highland Game reached."));
		// -1 takes it back to 3 copies and 26 creatures.
		rowMenu(cards, cardRow(view, 0, "Highland Game"), R.id.choice_commander_minus_one);
		waitFor(() -> groups(view).get(0).equals("Creatures (26)"));
		assertEquals(3, stored(view, SAMPLE, "Highland Game", false));
		// Adding the card to the collection records the deck's 3 copies under the card's id.
		rowMenu(cards, cardRow(view, 0, "Highland Game"), R.id.menu_card_collection_update);
		waitFor(() -> collected(view, "447324") == 3);
		int walkers = groups(view).indexOf("Planeswalkers (1)");
		// Removing the only copy of the planeswalker drops its tracker, so its group leaves the
		// headers.
		rowMenu(cards, cardRow(view, walkers, "Ajani, Wise Counselor"), R.id.choice_commander_minus_one);
		waitFor(() -> toastText().equals("Ajani, Wise Counselor removed from the deck."));
		assertEquals(0, stored(view, SAMPLE, "Ajani, Wise Counselor", false));
		waitFor(() -> !groups(view).contains("Planeswalkers (1)"));
		// on the sideboard the same menu changes the sideboard
		int side = groups(view).size() - 1;
		// Naturalize goes from 3 to 4 copies and the header to 9, while the main board still holds
		// none.
		rowMenu(cards, cardRow(view, side, "Naturalize"), R.id.choice_commander_plus_one);
		waitFor(() -> groups(view).get(side).equals("Sideboard (9)"));
		assertEquals(4, stored(view, SAMPLE, "Naturalize", true));
		assertEquals(0, stored(view, SAMPLE, "Naturalize", false));
	}

	@Test
	public void commanderMenuOnASingletonDeck() {
		DecksActivity decks = openDecks();
		// one copy of every card the app ships, and ten forests
		MTGLocalDatabaseHelper cardDb = new MTGLocalDatabaseHelper(decks);
		cardDb.tryDBOpen();
		MTGDeck deck = new MTGDeck("Singles", "");
		// Only the first version of each name is added, since later versions find copies already
		// in the deck. Forest is the one basic land kept, at 10 copies.
		for (IMTGCard c : cardDb.getCardsFromSets(new String[] { "Magic 2019", "Guilds of Ravnica", "Dominaria" }))
			if (deck.getCopiesForCardInDeck(c) == 0 && (!c.isBasicLand() || c.getCardName().equals("Forest")))
				deck.addCopiesToDeck(c, c.isBasicLand() ? 10 : 1);
		cardDb.close();
		MTGDatabaseHelper db = new MTGDatabaseHelper(decks);
		db.insertDeck(deck);
		// insertDeck stores the deck row and upsertDeckCards stores its cards, the same two steps
		// the prebuilt deck loader uses.
		db.upsertDeckCards(deck);
		// Resuming the list makes it reload and show the new deck.
		resume(decks);
		waitFor(() -> shownDecks(decks).contains("Singles"));
		DetailedDeckViewActivity view = openDeck(decks, "Singles");
		// With every card a single copy, the view opens with a Commander group holding one card
		// the deck picked itself.
		assertEquals("Commander (1)", groups(view).get(0));
		String first = groupCards(view, 0).get(0);
		// The planeswalkers are the second-to-last group, just before the sideboard.
		int walkers = groups(view).size() - 2;
		// Setting Karn changes the stored commander id and makes Karn the only card in group 0.
		rowMenu(cardList(view), cardRow(view, walkers, "Karn, Scion of Urza"), R.id.choice_commander_set);
		assertEquals("442889", db.loadDeck("Singles").getCommanderId());
		assertEquals(Collections.singletonList("Karn, Scion of Urza"), groupCards(view, 0));
		rowMenu(cardList(view), cardRow(view, 0, "Karn, Scion of Urza"), R.id.choice_commander_unset);
		// unset gives the place back to the deck's own pick
		assertEquals(Collections.singletonList(first), groupCards(view, 0));
		// The stored commander id no longer matches the one that setting Karn wrote.
		assertFalse("442889".equals(db.loadDeck("Singles").getCommanderId()));
	}

	@Test
	public void copiesEditorShowsImageAndPriceAndSetsAndMovesCopies() {
		DetailedDeckViewActivity view = openDeck(openDecks(), SAMPLE);
		// Tapping a card row opens the copies editor for that card.
		tapCard(view, 0, "Llanowar Elves");
		DeckEditCardCopiesActivity_v3 edit = open(view, DeckEditCardCopiesActivity_v3.class);
		TextView low = (TextView) edit.findViewById(R.id.qsearch_priceLow);
		// The price and the image come from StubServer through the addresses set in AppTestBase;
		// the image is stored in the user database under the card's id.
		waitFor(() -> low.getText().toString().equals("$0.20"));
		waitFor(() -> new MTGDatabaseHelper(view).getCardImage("450261") != null);
		EditText amount = (EditText) edit.findViewById(R.id.deck_amount_edit_card_edit);
		// The editor starts at the deck's 4 copies; saving 2 stores 2.
		assertEquals("4", amount.getText().toString());
		amount.setText("2");
		edit.findViewById(R.id.deck_edit_card_button).performClick();
		assertEquals(2, stored(view, SAMPLE, "Llanowar Elves", false));

		tapCard(view, 0, "Llanowar Elves");
		edit = open(view, DeckEditCardCopiesActivity_v3.class);
		((EditText) edit.findViewById(R.id.deck_amount_edit_card_edit)).setText("1");
		// Move sends the typed number of copies to the sideboard, so 2 becomes 1 in the main board
		// and 1 on the side.
		edit.findViewById(R.id.deck_edit_move_button).performClick();
		assertEquals("1 x Llanowar Elves moved to the sideboard.", toastText());
		assertEquals(1, stored(view, SAMPLE, "Llanowar Elves", false));
		assertEquals(1, stored(view, SAMPLE, "Llanowar Elves", true));
		resume(view);
		// Creatures drop from 26 to 23: two copies were removed by the edit and one was moved out.
		assertEquals("Creatures (23)", groups(view).get(0));
		assertEquals("Sideboard (9)", groups(view).get(groups(view).size() - 1));

		// from the sideboard: set its copies, then move them all back to the deck
		tapCard(view, groups(view).size() - 1, "Naturalize");
		edit = open(view, DeckEditCardCopiesActivity_v3.class);
		// From the sideboard, the move button offers a move to the deck.
		assertEquals(view.getString(R.string.card_edit_to_deck),
				((TextView) edit.findViewById(R.id.deck_edit_move_button)).getText().toString());
		((EditText) edit.findViewById(R.id.deck_amount_edit_card_edit)).setText("2");
		// Saving 2 lowers Naturalize on the sideboard from 3 to 2.
		edit.findViewById(R.id.deck_edit_card_button).performClick();
		assertEquals(2, stored(view, SAMPLE, "Naturalize", true));
		resume(view);
		tapCard(view, groups(view).size() - 1, "Naturalize");
		edit = open(view, DeckEditCardCopiesActivity_v3.class);
		((EditText) edit.findViewById(R.id.deck_amount_edit_card_edit)).setText("2");
		// Moving both copies empties the sideboard entry and puts 2 in the main board.
		edit.findViewById(R.id.deck_edit_move_button).performClick();
		assertEquals(0, stored(view, SAMPLE, "Naturalize", true));
		assertEquals(2, stored(view, SAMPLE, "Naturalize", false));
	}

	/** Save menu, SD card, the file name typed in the file dialog; returns the dialog's answer. */
	static void saveAs(DetailedDeckViewActivity view, String fileName) {
		view.findViewById(R.id.mtgo_deck_save_button).performClick();
		// A plain click on the save button, unlike the long press, shows the export menu; the SD
		// card item opens the file dialog.
		pick(R.id.menu_deck_sd_card);
		FileDialogActivity dialog = open(view, FileDialogActivity.class);
		((EditText) dialog.findViewById(R.id.save_textbox)).setText(fileName);
		dialog.findViewById(R.id.save_button).performClick();
		// Robolectric does not pass activity results back by itself, so the dialog's result is
		// handed to the deck view by hand.
		shadowOf(view).receiveResult(dialog.getIntent(), shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
	}

	static void answerOverwrite(DetailedDeckViewActivity view, int button) {
		MTGOFileOverwriteActivity ask = open(view, MTGOFileOverwriteActivity.class);
		ask.findViewById(button).performClick();
		shadowOf(view).receiveResult(ask.getIntent(), shadowOf(ask).getResultCode(), shadowOf(ask).getResultIntent());
	}

	@Test
	public void saveToFileWithOverwriteQuestion() throws Exception {
		DetailedDeckViewActivity view = openDeck(openDecks(), SAMPLE);
		// The SD card save is expected in the external storage directory, which is where the file
		// is read from below.
		File file = new File(Environment.getExternalStorageDirectory(), "pride.txt");
		saveAs(view, "pride.txt");
		String text = new String(Files.readAllBytes(file.toPath()));
		assertTrue(text.contains("4 Llanowar Elves\n"));
		// Sideboard lines follow a "Sideboard:" header placed after the main board lines.
		assertTrue(text.indexOf("Sideboard:\n") < text.indexOf("3 Naturalize\n"));
		// Counts of all card lines: 60 main board cards plus 8 sideboard cards.
		assertEquals(60 + 8, total(text));
		// The file now exists with other text, so the next save asks before overwriting.
		Files.write(file.toPath(), "old".getBytes());
		saveAs(view, "pride.txt");
		// Answering no keeps the file as it was and reopens the file dialog to ask for another
		// name.
		answerOverwrite(view, R.id.mtgo_overwrite_no_button);
		assertEquals("old", new String(Files.readAllBytes(file.toPath())));
		// The reopened file dialog is consumed here, so the next saveAs finds its own dialog.
		open(view, FileDialogActivity.class); // asked for another name
		saveAs(view, "pride.txt");
		answerOverwrite(view, R.id.mtgo_overwrite_yes_button);
		// Answering yes writes the same text as the first save.
		assertEquals(text, new String(Files.readAllBytes(file.toPath())));
	}

	static int total(String deckText) {
		int n = 0;
		// Only lines that start with a count add to the total; "4 Llanowar Elves" adds 4, and
		// headers add nothing.
		for (String line : deckText.split("\n"))
			if (line.matches("\\d+ .*"))
				n += Integer.parseInt(line.substring(0, line.indexOf(' ')));
		return n;
	}

	@Test
	public void mailClipboardCollectionRemoveAndDemoShares() {
		DetailedDeckViewActivity view = openDeck(openDecks(), SAMPLE);
		View save = view.findViewById(R.id.mtgo_deck_save_button);
		save.performClick();
		pick(R.id.menu_deck_email_deck);
		// The mail goes out through a chooser intent, which carries the send intent as its
		// EXTRA_INTENT.
		Intent mail = shadowOf(view).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		String text = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// The text opens with a // line naming the deck and uses // headers for each group.
		assertTrue(text.startsWith("//Deck Name: " + SAMPLE + "\n"));
		assertTrue(text.contains("//Creatures:\n4 Greenwood Sentinel\n"));
		assertTrue(text.contains("//Sideboard:\n3 Naturalize\n"));
		assertEquals(60 + 8, total(text));

		save.performClick();
		pick(R.id.menu_deck_clipboard);
		ClipboardManager cm = (ClipboardManager) view.getSystemService(Context.CLIPBOARD_SERVICE);
		waitFor(() -> toastText().equals("Deck Copied to Clipboard."));
		// The clipboard holds the same text as the mail.
		assertEquals(text, cm.getPrimaryClip().getItemAt(0).getText().toString());

		// The three remaining share items all end at the demo message.
		for (int id : new int[] { R.id.menu_deck_google_drive, R.id.menu_deck_send_nfc, R.id.menu_deck_send_facebook }) {
			save.performClick();
			pick(id);
			assertEquals(view.getString(R.string.demo_text), demoText(view));
		}

		save.performClick();
		pick(R.id.menu_deck_collection_update);
		// Adding the deck to the collection stores each card's copies in the deck, for example 4
		// of one card and 10 of another.
		waitFor(() -> collected(view, "450261") == 4 && collected(view, "447417") == 10);

		save.performClick();
		pick(R.id.menu_deck_remove_all_land);
		// This item leaves only the 23 lands: the other main groups keep headers without counts,
		// the planeswalker group is gone and the sideboard stays.
		waitFor(() -> groups(view).equals(Arrays.asList("Creatures", "Enchantments", "Sorceries", "Instants",
				"Artifacts", "Lands (23)", "Sideboard (8)")));
		assertEquals(23, new MTGDatabaseHelper(view).loadDeck(SAMPLE).getTotalAmountOfCardsInDeck());
		save.performClick();
		pick(R.id.menu_deck_remove_all);
		// Removing all leaves the Lands header without a count, while the sideboard's 8 cards are
		// kept.
		waitFor(() -> groups(view).get(5).equals("Lands"));
		MTGDeck emptied = new MTGDatabaseHelper(view).loadDeck(SAMPLE);
		assertEquals(0, emptied.getTotalAmountOfCardsInDeck());
		assertEquals(8, emptied.getTotalCardAmountInSideboard());
	}

	@Test
	public void introAndEventDecksLoadAndImportsEndAtTheDemoMessage() {
		DecksActivity decks = openDecks();
		View load = decks.findViewById(R.id.load_deck_button);
		load.performClick();
		// The theme item of the load menu opens the intro deck list.
		pick(R.id.deck_load_theme);
		LoadIntroPacksActivity intro = open(decks, LoadIntroPacksActivity.class);
		ExpandableListView sets = (ExpandableListView) intro.findViewById(R.id.intro_packs_list);
		sets.expandGroup(0);
		// Child 0 is the expanded set's header, so the first deck row is child 1.
		waitFor(() -> sets.getChildCount() > 1);
		assertEquals("1. Wild Fury", ((TextView) sets.getChildAt(1).findViewById(R.id.intro_pack_deck_name)).getText().toString());
		sets.getChildAt(1).findViewById(R.id.intro_pack_load_deck_btn).performClick();
		// Loading one deck stores it under its own name; the set button then adds the set's other
		// deck.
		waitFor(() -> storedDecks(decks).equals(Arrays.asList(SAMPLE, "Wild Fury")));
		sets.getChildAt(0).findViewById(R.id.intro_pack_load_set_btn).performClick();
		waitFor(() -> storedDecks(decks).equals(Arrays.asList("Deep Schemes", SAMPLE, "Wild Fury")));
		// The user already has an empty deck named Golgari Harvest: the pack's deck of that name writes no cards.
		MTGDatabaseHelper db = new MTGDatabaseHelper(decks);
		db.insertDeck(new MTGDeck("Golgari Harvest", ""));
		// Load all stores only names not yet taken, so the count reaches 5.
		intro.findViewById(R.id.intro_pack_load_all_btn).performClick();
		waitFor(() -> storedDecks(decks).size() == 5);

		load.performClick();
		// The event list has the same load-all button, and it adds two more decks.
		pick(R.id.deck_load_event);
		intro = open(decks, LoadIntroPacksActivity.class);
		intro.findViewById(R.id.intro_pack_load_all_btn).performClick();
		waitFor(() -> storedDecks(decks).size() == 7);
		resume(decks);
		waitFor(() -> shownDecks(decks).equals(Arrays.asList("Benalish Sentinels", "Bolas Ascendant", "Boros Charge",
				"Deep Schemes", "Golgari Harvest", SAMPLE, "Wild Fury")));
		// every card of the lists was found in the card database
		assertEquals(40, db.loadDeck("Boros Charge").getTotalAmountOfCardsInDeck());
		assertEquals(0, db.loadDeck("Golgari Harvest").getTotalAmountOfCardsInDeck()); // the user's, as it was
		MTGDeck bolas = db.loadDeck("Bolas Ascendant");
		assertEquals(60, bolas.getTotalAmountOfCardsInDeck());
		// The sideboard lines of Bolas Ascendant were stored as well: 9 sideboard cards.
		assertEquals(9, bolas.getTotalCardAmountInSideboard());

		// Every other import source, the champion decks included, ends at the demo message, and so
		// does a long press on create.
		for (int id : new int[] { R.id.deck_load_file, R.id.deck_load_directory, R.id.deck_load_clipboard,
				R.id.deck_load_drive_file, R.id.deck_load_champion }) {
			load.performClick();
			pick(id);
			assertEquals(decks.getString(R.string.demo_text), demoText(decks));
		}
		decks.findViewById(R.id.create_deck_button).performLongClick();
		assertEquals(decks.getString(R.string.demo_text), demoText(decks));
	}
}
