/*
 * Drives the app's battle features end to end under Robolectric: the life-counter screen opened
 * from the launcher, the watch connection, NFC deck receive and send, and the older oracle and
 * battle screens started straight from an Intent. Each test goes through real activities, clicking
 * views and reading their text, and passes results between screens through the Robolectric
 * shadows. The player manager and the event dispatcher are process-wide singletons shared by every
 * screen. The @Before reset and the @After observer drop must therefore run around each test, or
 * one test's players and listening screens leak into the next. The private helpers at the end find
 * panels, read text and toasts, and fake swipes, ticks and spinner picks.
 */
package gdg.mtg.mtgdoctor.battlehelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.NodeApi;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import gdg.mtg.mtgdoctor.AppTestBase;
import gdg.mtg.mtgdoctor.BattleHelper;
import gdg.mtg.mtgdoctor.DecksActivity;
import gdg.mtg.mtgdoctor.DemoMessage;
import gdg.mtg.mtgdoctor.DetailedDeckViewActivity;
import gdg.mtg.mtgdoctor.DieRollActivity;
import gdg.mtg.mtgdoctor.FlipCoinActivity;
import gdg.mtg.mtgdoctor.MTGDoctorMainActivity;
import gdg.mtg.mtgdoctor.R;
import gdg.mtg.mtgdoctor.battlehelper.nexus.BattleHelperNexusActivity;
import gdg.mtg.mtgdoctor.battlehelper.nexus.activities.EditPlayerNameActivity;
import gdg.mtg.mtgdoctor.battlehelper.nexus.activities.PlayerSelectActivity;
import gdg.mtg.mtgdoctor.battlehelper.nexus.events.EventDispatcher;
import gdg.mtg.mtgdoctor.battlehelper.nexus.events.EventPlayerLoss;
import gdg.mtg.mtgdoctor.battlehelper.nexus.events.EventPlayerLossRevert;
import gdg.mtg.mtgdoctor.battlehelper.nexus.players.IMtgBattleHelperPlayer;
import gdg.mtg.mtgdoctor.battlehelper.nexus.players.IPlayerManager;
import gdg.mtg.mtgdoctor.battlehelper.nexus.players.PlayerManagerBasic;
import gdg.mtg.mtgdoctor.battlehelper.nexus.players.PlayerManagerBrawl;
import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.factories.PlayerManagerFactory;
import gdg.mtg.mtgdoctor.nfc.NfcDeckReceiver;
import gdg.mtg.mtgdoctor.nfc.runnables.NfcDeckGenerator;
import gdg.mtg.mtgdoctor.oracle.MTGOracleActivity;
import gdg.mtg.mtgdoctor.oracle.MTGOracleInPlayActivity;
import gdg.mtg.mtgdoctor.wear.WearManager;
import gdg.mtg.mtgdoctor.wear.logic.states.StateWearConnected;
import gdg.mtg.mtgdoctor.wear.logic.states.StateWearConnectionInitial;
import gdg.mtg.mtgdoctor.wear.services.WearableCommunicationService;

import mtg.pwc.utils.MTGDeck;
import mtg.pwc.utils.MTGDeckHistory;
import mtg.pwc.utils.MTGDeckManager;
import mtg.pwc.utils.database.MTGDatabaseHelper;

/**
 * The battle helper from the launcher, the watch link, NFC receive and send, and the
 * screens no button reaches, started by Intent.
 */
public class BattleJobsTest extends AppTestBase {
	/**
	 * This is the deck that openSampleDeck waits to see active and whose history is loaded by
	 * name.
	 */
	private static final String SAMPLE_DECK = "Sample Selesnya Pride";

	@Before
	public void regularGame() {
		// the players live in a process-wide singleton: every test starts from a new regular game
		PlayerManagerFactory.getInstance().setDefault(new PlayerManagerBasic());
	}

	@After
	public void dropScreens() {
		// screens of earlier tests are never destroyed; stop them hearing this test's events
		EventDispatcher.getInstance().deleteObservers();
	}

	@Test
	public void battleHelperCountsLifeAndKeepsDeckHistory() {
		MTGDoctorMainActivity main = startApp();
		BattleHelperNexusActivity battle = clickAndOpen(main, R.id.battle_helper_button, BattleHelperNexusActivity.class);
		View me = panel(battle, R.id.frag_player_main);
		assertEquals("20", text(me, R.id.tv_counter));
		assertEquals("20", text(panel(battle, R.id.frag_player_secondary), R.id.tv_counter));

		// +/- by the tracker's step, swipes by 5
		me.findViewById(R.id.holder_plus).performClick();
		me.findViewById(R.id.holder_minus).performClick();
		me.findViewById(R.id.holder_minus).performClick();
		// One plus and two minuses with a life step of 1 leave 20 + 1 - 2 = 19. A swipe right then
		// adds 5 (24), and one to the left takes it off again (19).
		assertEquals("19", text(me, R.id.tv_counter));
		swipe(me, 1);
		assertEquals("24", text(me, R.id.tv_counter));
		swipe(me, -1);
		assertEquals("19", text(me, R.id.tv_counter));

		// tracker choice: poison (4th), then back to life
		tapTracker(me, 3);
		// Row 3 of the tracker list is poison, starting at 0, so one plus shows 1. Row 0 then
		// shows life still at 19, since each tracker keeps its own count.
		me.findViewById(R.id.holder_plus).performClick();
		assertEquals("1", text(me, R.id.tv_counter));
		tapTracker(me, 0);
		assertEquals("19", text(me, R.id.tv_counter));

		// both players play the sample deck; player 1 drops to 0: one loss and one win stored
		pickDeck(me, 1);
		// Position 1 of each panel's deck spinner is the sample deck. Both players use it, so its
		// single history receives the loss of player 1 and the win of player 2.
		pickDeck(panel(battle, R.id.frag_player_secondary), 1);
		// Four swipes of 5 take 19 to 14, 9, 4 and -1, which defeats player 1 and shows the loss
		// toast.
		for (int i = 0; i < 4; i++)
			swipe(me, -1);
		assertEquals("Player 1 Lost", lastToast());
		// The history is read back from the database, so the counts show the result was written
		// there.
		MTGDeckHistory history = new MTGDatabaseHelper(battle).loadDeckHistory(SAMPLE_DECK);
		assertEquals(1, history.getLosses());
		assertEquals(1, history.getWins());

		// reset: short press this player, long press the whole game
		me.findViewById(R.id.battle_helper_reset).performClick();
		// The short press just above brought only this panel back to 20. After a swipe to 15, the
		// long press resets the whole game, again showing 20 and confirming it with a toast.
		assertEquals("20", text(me, R.id.tv_counter));
		swipe(me, -1);
		me.findViewById(R.id.battle_helper_reset).performLongClick();
		assertEquals("20", text(me, R.id.tv_counter));
		assertEquals("Game reset.", lastToast());

		// player name: a blank name is refused
		me.findViewById(R.id.player_block_player_name).performClick();
		// The request Intent is kept so it can be handed to receiveResult below together with the
		// name screen's result code and data.
		Intent asked = shadowOf(battle).peekNextStartedActivity();
		EditPlayerNameActivity edit = open(battle, EditPlayerNameActivity.class);
		assertEquals("Player 1", text(edit.getWindow().getDecorView(), R.id.bhn_name_editText));
		((TextView) edit.findViewById(R.id.bhn_name_editText)).setText("  ");
		// Two spaces count as blank, so OK leaves the screen open; only the real name that follows
		// finishes it.
		edit.findViewById(R.id.bhn_ok_button).performClick();
		assertFalse(edit.isFinishing());
		((TextView) edit.findViewById(R.id.bhn_name_editText)).setText("Alice");
		edit.findViewById(R.id.bhn_ok_button).performClick();
		assertTrue(edit.isFinishing());
		// The result is passed back to the battle screen by hand with receiveResult; only then
		// does the panel show the new name.
		shadowOf(battle).receiveResult(asked, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("Alice", text(me, R.id.tv_player_name));

		// die roll and coin flip
		me.findViewById(R.id.battle_helper_die).performClick();
		DieRollActivity die = open(battle, DieRollActivity.class);
		((Spinner) die.findViewById(R.id.spinner_die_list)).setSelection(6);
		// Spinner position 6 is the entry whose roll text names a d20, and the text is polled
		// because it may not be there at once.
		waitFor(() -> text(die.getWindow().getDecorView(), R.id.event_content).startsWith("You roll a (d20)"));
		me.findViewById(R.id.battle_helper_coin).performClick();
		FlipCoinActivity coin = open(battle, FlipCoinActivity.class);
		// Either face is accepted, since the flip result varies.
		assertTrue(text(coin.getWindow().getDecorView(), R.id.event_content).matches(".*(HEADS|TAILS)"));

		// player select: Brawl, one player is refused, three players start a Brawl game at 30
		me.findViewById(R.id.battle_helper_add_player).performClick();
		PlayerSelectActivity select = open(battle, PlayerSelectActivity.class);
		((Spinner) select.findViewById(R.id.bhn_player_type_list)).setSelection(1);
		// Idling the main looper runs the spinner's selection callback, which Spinner posts rather
		// than calls at once; position 1 is Brawl.
		shadowOf(Looper.getMainLooper()).idle();
		// By the counts asserted, the list opens with two players ticked. Unticking row 1 leaves
		// one, which is refused with a toast; ticking rows 1 and 2 then makes three.
		tick(select, 1);
		select.findViewById(R.id.player_selection_done_btn).performClick();
		assertEquals("Select between 2 and 6 players.", lastToast());
		assertFalse(select.isFinishing());
		tick(select, 1);
		tick(select, 2);
		select.findViewById(R.id.player_selection_done_btn).performClick();
		assertTrue(select.isFinishing());
		// Done replaces the singleton's default manager with a Brawl manager holding the three
		// ticked players.
		assertTrue(PlayerManagerFactory.getInstance().getDefault() instanceof PlayerManagerBrawl);
		assertEquals(3, PlayerManagerFactory.getInstance().getDefault().getActivePlayers().size());
		// The secondary area flips to its second layout, life starts at the Brawl value of 30, and
		// the tracker list holds five rows.
		assertEquals(1, ((ViewFlipper) battle.findViewById(R.id.flipper_secondary_panels)).getDisplayedChild());
		assertEquals("30", text(me, R.id.tv_counter));
		assertEquals(5, ((ListView) me.findViewById(R.id.lst_counters_list)).getAdapter().getCount());

		// reopening player select keeps the Brawl game, also after a look at another type
		me.findViewById(R.id.battle_helper_add_player).performClick();
		select = open(battle, PlayerSelectActivity.class);
		((Spinner) select.findViewById(R.id.bhn_player_type_list)).setSelection(0);
		// Type 0 is shown and then Brawl again without ticking anything. Done must keep the
		// running Brawl game and its three players rather than build a new one.
		shadowOf(Looper.getMainLooper()).idle();
		((Spinner) select.findViewById(R.id.bhn_player_type_list)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		select.findViewById(R.id.player_selection_done_btn).performClick();
		assertTrue(PlayerManagerFactory.getInstance().getDefault() instanceof PlayerManagerBrawl);
		assertEquals(3, PlayerManagerFactory.getInstance().getDefault().getActivePlayers().size());
	}

	@Test
	public void lossRevertsInAThreePlayerGameTakeBackTheOneWin() {
		// This manager is the one regularGame just installed. Setting its third player active
		// before the battle screen opens makes this a three-player game.
		IPlayerManager players = PlayerManagerFactory.getInstance().getDefault();
		players.setPlayerActive(players.getAllPlayers().get(2).first, true);
		BattleHelperNexusActivity battle = clickAndOpen(startApp(), R.id.battle_helper_button, BattleHelperNexusActivity.class);
		List<IMtgBattleHelperPlayer> active = players.getActivePlayers();
		MTGDeckHistory history = new MTGDatabaseHelper(battle).loadDeckHistory(SAMPLE_DECK);
		// Player 1's history starts at 3 wins so the change can be seen. It rises to 4 once both
		// others have lost, and the two reverts must take back only that one win, leaving 3, not
		// 2.
		history.setWins(3);
		active.get(0).setDeckHistory(history);
		// players 2 and 3 lose, so player 1 wins; then both losses are taken back, the last first
		for (int i : new int[] { 1, 2 }) {
			// Each defeat is set on the player before its loss event goes out through the shared
			// dispatcher. After the second loss, player 1 is the only active player left standing.
			active.get(i).setDefeated(true);
			EventDispatcher.getInstance().notifyObservers(new EventPlayerLoss(active.get(i), active.get(i).getActiveTracker()));
		}
		assertEquals(4, history.getWins());
		for (int i : new int[] { 2, 1 }) {
			active.get(i).setDefeated(false);
			EventDispatcher.getInstance().notifyObservers(new EventPlayerLossRevert(active.get(i), active.get(i).getActiveTracker()));
		}
		assertEquals(3, history.getWins());
	}

	@Test
	public void watchLinkSendsThePlayerAndTakesTheWatchUpdateBack() throws Exception {
		// the link is a process-wide singleton: start it afresh, as the application's onCreate does
		NodeApi.addNode("watch-1", "Watch");
		// A node named watch-1 is registered just above so the link has a watch to find. Forcing
		// the state machine back to its initial state undoes any connection left by an earlier
		// test, so startWearConnection runs the whole connection again.
		WearManager.getInstance().getOwner().getFsm().changeState(new StateWearConnectionInitial());
		WearManager.getInstance().startWearConnection(RuntimeEnvironment.getApplication());
		MTGDoctorMainActivity main = startApp();
		// The connected state is reached asynchronously and is awaited before the battle screen
		// opens.
		waitFor(() -> WearManager.getInstance().getOwner().getFsm().getCurrentState() instanceof StateWearConnected);

		BattleHelperNexusActivity battle = clickAndOpen(main, R.id.battle_helper_button, BattleHelperNexusActivity.class);
		View me = panel(battle, R.id.frag_player_main);
		me.findViewById(R.id.holder_minus).performClick();
		// One minus takes life to 19. The newest sent message must be the player update: JSON with
		// the name and a trackers array whose first entry is life.
		List<MessageEvent> sent = MessageApi.getSentMessages();
		MessageEvent update = sent.get(sent.size() - 1);
		assertEquals("watch-1", update.getSourceNodeId());
		assertEquals(BattleHelperNexusActivity.UPDATE_PLAYER, update.getPath());
		JSONObject player = new JSONObject(new String(update.getData()));
		assertEquals("Player 1", player.getString("name"));
		JSONObject life = player.getJSONArray("trackers").getJSONObject(0);
		assertEquals("TrackerLife", life.getString("type"));
		assertEquals(19, life.getInt("value"));

		// the watch takes player 1 to 0 life: the phone shows it and records the defeat
		life.put("value", 0);
		// The same JSON, edited to 0 life and marked lost, comes back as a message from the watch
		// to the phone's listener service.
		player.put("lost", true);
		Robolectric.setupService(WearableCommunicationService.class).onMessageReceived(
				new MessageEvent("watch-1", WearableCommunicationService.UPDATE_PLAYER, player.toString().getBytes()));
		// The service's change reaches the screen through the main looper, so the looper is idled
		// before the counter, the toast and the defeated background color are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0", text(me, R.id.tv_counter));
		assertEquals("Player 1 Lost", lastToast());
		assertEquals(battle.getColor(R.color.BattleHelperDefeated), ((ColorDrawable) me.getBackground()).getColor());
	}

	@Test
	public void nfcReceivePutsTheBeamedDeckInTheUserDb() throws Exception {
		MTGDoctorMainActivity main = startApp();
		// another phone beams the sample deck under a new name, written by NfcDeckGenerator
		MTGDeck beamed = new MTGDatabaseHelper(main).loadDeck(SAMPLE_DECK);
		// The stored sample deck is renamed, so the received copy can be found apart from the
		// sample.
		beamed.setName("Beamed Deck");
		NdefMessage message = generate(beamed);
		// The Uri has the form the platform uses for NFC external types. The class name below
		// comes from matching this Intent against manifest filters, so with no matching filter
		// resolveActivity returns null and that line throws.
		Intent tag = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED, Uri.parse("vnd.android.nfc://ext/gdg.mtg.mtgdoctor:externaltype"));
		tag.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[] { message });
		// the system picks the screen by the manifest's filter
		tag.setClassName(main, main.getPackageManager().resolveActivity(tag, 0).activityInfo.name);
		NfcDeckReceiver receiver = Robolectric.buildActivity(NfcDeckReceiver.class, tag).setup().get();
		// Finishing is awaited as the sign that the receiver has stored the deck before it is read
		// back.
		waitFor(receiver::isFinishing);

		MTGDeck stored = new MTGDatabaseHelper(main).loadDeck("Beamed Deck");
		// The flattened main board size and the card totals of both boards must match. The
		// nonempty sideboard shows that cards after the separator were kept.
		assertEquals(beamed.getBoardMain().flattenBoard().size(), stored.getBoardMain().flattenBoard().size());
		assertEquals(beamed.getBoardMain().getTotalAmountOfCardsInBoard(), stored.getBoardMain().getTotalAmountOfCardsInBoard());
		assertEquals(beamed.getBoardSide().getTotalAmountOfCardsInBoard(), stored.getBoardSide().getTotalAmountOfCardsInBoard());
		assertTrue(stored.getBoardSide().getTotalAmountOfCardsInBoard() > 0);

		// the screen goes off and on while a second beam loads: the deck is stored once
		beamed.setName("Beamed Again");
		tag.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[] { generate(beamed) });
		ActivityController<NfcDeckReceiver> again = Robolectric.buildActivity(NfcDeckReceiver.class, tag).setup();
		// Pausing and resuming while the first load may still be running could start a second load
		// of the same message; the count below must still find one copy.
		again.pause().resume();
		waitFor(again.get()::isFinishing);
		// loads run one after another: once this runs, any second load has written its deck
		CountDownLatch loadsDone = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(loadsDone::countDown);
		assertTrue(loadsDone.await(30, TimeUnit.SECONDS));
		int copies = 0;
		// Names are matched by prefix, so a copy stored under a longer name that begins with this
		// one is counted too.
		for (String name : new MTGDatabaseHelper(main).getDecksNames())
			if (name.startsWith("Beamed Again"))
				copies++;
		assertEquals(1, copies);
	}

	@Test
	public void nfcSendEndsAtTheDemoMessage() {
		DetailedDeckViewActivity deck = openSampleDeck();
		// The deck is saved first, then the send item of its context menu is chosen directly. The
		// send path ends on the demo screen showing the demo_text string.
		deck.findViewById(R.id.mtgo_deck_save_button).performClick();
		deck.onContextItemSelected(new RoboMenuItem(R.id.menu_deck_send_nfc));
		DemoMessage demo = open(deck, DemoMessage.class);
		assertEquals(demo.getString(R.string.demo_text), text(demo.getWindow().getDecorView(), R.id.message_content));
	}

	@Test
	public void unreachedScreensWorkWhenStartedByIntent() {
		// the oracle works on the active deck: the deck view makes the sample deck active
		DetailedDeckViewActivity deck = openSampleDeck();
		MTGOracleActivity oracle = Robolectric.buildActivity(MTGOracleActivity.class,
				new Intent(deck, MTGOracleActivity.class)).setup().get();
		LinearLayout cards = (LinearLayout) oracle.findViewById(R.id.oracle_content_holder);
		// The oracle fills its rows asynchronously. Six rows are awaited, and the first must show
		// a chance line.
		waitFor(() -> cards.getChildCount() == 6);
		assertTrue(text(cards.getChildAt(0), R.id.oracle_card_chance).startsWith("Chance: "));

		oracle.findViewById(R.id.oracle_in_play_btn).performClick();
		MTGOracleInPlayActivity inPlay = open(oracle, MTGOracleInPlayActivity.class);
		ListView inPlayList = (ListView) inPlay.findViewById(R.id.oracle_in_play_list);
		// A row is built straight from the adapter, and its plus takes that card's in-play count
		// to 1.
		View card = inPlayList.getAdapter().getView(0, null, inPlayList);
		card.findViewById(R.id.oracle_plus_btn).performClick();
		assertEquals("1", text(card, R.id.oracle_in_play_card_count_txt));
		inPlay.findViewById(R.id.oracle_reset_btn).performClick();
		// A fresh row view is requested because the one built before the reset keeps its old text.
		assertEquals("0", text(inPlayList.getAdapter().getView(0, null, inPlayList), R.id.oracle_in_play_card_count_txt));

		// the old battle helper: life, name, a loss
		oracle.findViewById(R.id.oracle_battle_helper_btn).performClick();
		BattleHelperNeoActivity neo = open(oracle, BattleHelperNeoActivity.class);
		ListView players = (ListView) neo.findViewById(R.id.battle_helper_list_players);
		// The old helper starts with two players, and one press of minus five takes the first from
		// 20 to 15.
		assertEquals(2, players.getAdapter().getCount());
		View first = players.getAdapter().getView(0, null, players);
		first.findViewById(R.id.player_block_life_five_minus).performClick();
		assertEquals("15", text(first, R.id.player_block_life_counter_amount));
		first.findViewById(R.id.player_block_player_name).performClick();
		BHNEditPlayerActivity edit = open(neo, BHNEditPlayerActivity.class);
		((TextView) edit.findViewById(R.id.bhn_name_editText)).setText("Bob");
		edit.findViewById(R.id.bhn_ok_button).performClick();
		assertTrue(edit.isFinishing());
		// No result is handed back here, unlike on the newer screen. The new name is read from a
		// row built again from the adapter.
		first = players.getAdapter().getView(0, null, players);
		assertEquals("Bob", text(first, R.id.player_block_player_name));
		// Three more presses take Bob from 15 to 10, 5 and 0, which ends in the loss toast.
		for (int i = 0; i < 3; i++)
			first.findViewById(R.id.player_block_life_five_minus).performClick();
		assertEquals("Bob Lost", lastToast());

		// the oldest battle helper
		BattleHelper old = Robolectric.buildActivity(BattleHelper.class, new Intent(deck, BattleHelper.class)).setup().get();
		// Each side starts at 20: plus five gives the player 25 and minus one gives the enemy 19,
		// then reset returns the player to 20.
		old.findViewById(R.id.player_plus_5).performClick();
		old.findViewById(R.id.enemy_life_minus_1).performClick();
		assertEquals("25", text(old.getWindow().getDecorView(), R.id.player_life_counter));
		assertEquals("19", text(old.getWindow().getDecorView(), R.id.enemy_life_counter));
		old.findViewById(R.id.battle_reset).performClick();
		assertEquals("20", text(old.getWindow().getDecorView(), R.id.player_life_counter));
		// This only checks that the coin button opens the coin screen.
		old.findViewById(R.id.battle_coin).performClick();
		open(old, FlipCoinActivity.class);
	}

	/**
	 * Opens the deck list from the launcher and waits for its adapter to fill, then clicks the
	 * first row. It then waits until the sample deck is active and the deck view's progress layout
	 * is gone, so callers get a loaded deck view. The wait times out if the first row is not the
	 * sample deck.
	 */
	private static DetailedDeckViewActivity openSampleDeck() {
		DecksActivity decks = clickAndOpen(startApp(), R.id.deck_build_button, DecksActivity.class);
		ListView list = (ListView) decks.findViewById(R.id.deckList);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		DetailedDeckViewActivity deck = open(decks, DetailedDeckViewActivity.class);
		waitFor(() -> MTGDeckManager.getInstance().getActiveDeck() != null
				&& SAMPLE_DECK.equals(MTGDeckManager.getInstance().getActiveDeck().getName())
				&& deck.findViewById(R.id.detailed_deck_progress_layout).getVisibility() == View.GONE);
		return deck;
	}

	/** The message NfcDeckGenerator writes for the deck. */
	static NdefMessage generate(MTGDeck deck) {
		// The generator reports through callbacks, so the message is caught in a one-element array
		// the anonymous listener can write to. shouldStop never asks the generator to stop.
		final NdefMessage[] made = new NdefMessage[1];
		NfcDeckGenerator.NfcDeckGeneratorListener listener = new NfcDeckGenerator.NfcDeckGeneratorListener() {
			public void onGenerationStarted() {
			}

			public void onGenerationProgress(int current, int max) {
			}

			public void onGenerationCompleted(NdefMessage nfcDeckMessage) {
				made[0] = nfcDeckMessage;
			}

			public boolean shouldStop() {
				return false;
			}
		};
		// run() executes on this thread, so the completed message is set before the return; if
		// completion is never reported, null is returned.
		new NfcDeckGenerator(deck, listener).run();
		return made[0];
	}

	/**
	 * Each player panel is a fragment, and its root view holds that player's counter, buttons and
	 * lists.
	 */
	private static View panel(BattleHelperNexusActivity battle, int id) {
		return battle.getSupportFragmentManager().findFragmentById(id).getView();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Toasts use the app's own layout, so the text is read from the toast_text view of the latest
	 * toast.
	 */
	private static String lastToast() {
		return text(ShadowToast.getLatestToast().getView(), R.id.toast_text);
	}

	/** A finger moved sideways across the middle of the panel (the counter, not a button). */
	private static void swipe(View panel, int direction) {
		long now = SystemClock.uptimeMillis();
		float x = panel.getWidth() / 2f, y = panel.getHeight() / 2f;
		// The finger goes down and up 60 pixels apart sideways at the same instant, with no move
		// events between, and the sign of direction picks the side.
		panel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		panel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x + 60 * direction, y, 0));
	}

	private static void tapTracker(View panel, int position) {
		ListView list = (ListView) panel.findViewById(R.id.lst_counters_list);
		// A fresh row is built from the adapter and clicked, instead of a row found on screen.
		list.getAdapter().getView(position, null, list).performClick();
	}

	private static void pickDeck(View panel, int position) {
		((Spinner) panel.findViewById(R.id.bhn_deck_block_list)).setSelection(position);
		// Idling the looper lets the posted selection callback run before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void tick(Activity select, int position) {
		ListView list = (ListView) select.findViewById(R.id.player_checkbox_list);
		// This clicks the checkbox inside a freshly built row of the player list.
		list.getAdapter().getView(position, null, list).findViewById(R.id.search_cbx_listitem_checkbox).performClick();
	}
}
