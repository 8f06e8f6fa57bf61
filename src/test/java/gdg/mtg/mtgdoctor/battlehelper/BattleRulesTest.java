/*
 * Checks the battle rules without screens: each player type's start values and defeat thresholds,
 * the player JSON that travels to and from the watch, and the NFC records a deck is written to and
 * read from. Players are built directly and inspected through their tracker lists with the tracker
 * helper. The NFC test writes a deck through the generator in BattleJobsTest and feeds hand-built
 * messages to the receiver activity. It then reads the stored deck from the database.
 */
package gdg.mtg.mtgdoctor.battlehelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Parcelable;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import gdg.mtg.mtgdoctor.AppTestBase;
import gdg.mtg.mtgdoctor.battlehelper.nexus.players.IMtgBattleHelperPlayer;
import gdg.mtg.mtgdoctor.battlehelper.nexus.players.PlayerBasic;
import gdg.mtg.mtgdoctor.battlehelper.nexus.players.PlayerBrawl;
import gdg.mtg.mtgdoctor.battlehelper.nexus.players.PlayerCommander;
import gdg.mtg.mtgdoctor.battlehelper.nexus.players.PlayerTwoHeadedGiant;
import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.IMtgTracker;
import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.TrackerCommanderCastTimes;
import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.TrackerLife;
import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.TrackerPoison;
import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.factories.IPlayerEncoder;
import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.factories.JsonPlayerEncoder;
import gdg.mtg.mtgdoctor.nfc.NfcDeckReceiver;

import mtg.pwc.utils.MTGCard;
import mtg.pwc.utils.MTGDeck;
import mtg.pwc.utils.boards.helper.MtgDeckHelper;
import mtg.pwc.utils.database.MTGDatabaseHelper;

/**
 * The rules under the battle jobs: when a player of each game type is defeated, the player JSON the
 * watch link carries, and the NFC deck records.
 */
public class BattleRulesTest extends AppTestBase {
	/**
	 * Every record of a deck message carries this external type, both in generated messages and in
	 * those built by message().
	 */
	private static final String TYPE = "gdg.mtg.mtgdoctor:externalType";

	@Test
	public void eachGameTypeStartsAndIsDefeatedByItsOwnTrackers() {
		IMtgBattleHelperPlayer[] players = { new PlayerBasic(1, "a"), new PlayerBrawl(2, "b"),
				new PlayerCommander(3, "c"), new PlayerTwoHeadedGiant(4, "d") };
		// These arrays give, per player in order, the starting life and the poison count that
		// defeats: Two-Headed Giant needs 15, the others 10.
		int[] life = { 20, 30, 40, 30 };
		int[] poison = { 10, 10, 10, 15 };
		for (int i = 0; i < players.length; i++) {
			IMtgBattleHelperPlayer player = players[i];
			assertEquals(life[i], (int) tracker(player, TrackerLife.class).getCount());
			assertFalse(player.evaluateDefeat());
			// Life defeats at 0 but not at 1, and poison defeats at its threshold but not one
			// below it. resetTrackers clears both and makes life the active tracker again.
			tracker(player, TrackerLife.class).setCount(0);
			assertTrue(player.evaluateDefeat());
			tracker(player, TrackerLife.class).setCount(1);
			assertFalse(player.evaluateDefeat());
			tracker(player, TrackerPoison.class).setCount(poison[i] - 1);
			assertFalse(player.evaluateDefeat());
			tracker(player, TrackerPoison.class).setCount(poison[i]);
			assertTrue(player.evaluateDefeat());
			player.resetTrackers();
			assertFalse(player.evaluateDefeat());
			assertEquals(TrackerLife.class, player.getActiveTracker().getClass());
		}
		// poison never drops below 0; the commander cast count never defeats
		tracker(players[0], TrackerPoison.class).setCount(-3);
		assertEquals(0, (int) tracker(players[0], TrackerPoison.class).getCount());
		tracker(players[1], TrackerCommanderCastTimes.class).setCount(99);
		assertFalse(players[1].evaluateDefeat());
		// Brawl keeps a commander cast count, but Basic and Two-Headed Giant have none, so the
		// helper finds null for them.
		assertNull(tracker(players[0], TrackerCommanderCastTimes.class));
		assertNull(tracker(players[3], TrackerCommanderCastTimes.class));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void playerJsonComesBackAsTheSamePlayer() throws Exception {
		IPlayerEncoder<JSONObject> encoder = JsonPlayerEncoder.getInstance();
		for (IMtgBattleHelperPlayer player : new IMtgBattleHelperPlayer[] { new PlayerBasic(1, "Ann"),
				new PlayerBrawl(2, "Ben"), new PlayerCommander(3, "Cid"), new PlayerTwoHeadedGiant(4, "Dot") }) {
			// Life 7, poison 3 as the active tracker, and the defeated flag all differ from the
			// defaults, so each must survive the round trip.
			tracker(player, TrackerLife.class).setCount(7);
			player.setActiveTracker(tracker(player, TrackerPoison.class));
			tracker(player, TrackerPoison.class).setCount(3);
			player.setDefeated(true);
			// The player is encoded and then parsed again from text, as it travels over the watch
			// link, before the type and active tracker names are checked.
			JSONObject json = new JSONObject(encoder.encode(player).toString());
			assertEquals(player.getClass().getSimpleName(), json.getString("type"));
			assertEquals("TrackerPoison", json.getString("active_tracker"));

			// Decoding must rebuild the same class, id, name, defeat flag and both counts, with
			// poison still the active tracker.
			IMtgBattleHelperPlayer back = encoder.decode(json);
			assertEquals(player.getClass(), back.getClass());
			assertEquals(player.getPlayerID(), back.getPlayerID());
			assertEquals(player.getPlayerName(), back.getPlayerName());
			assertTrue(back.isDefeated());
			assertEquals(7, (int) tracker(back, TrackerLife.class).getCount());
			assertEquals(3, (int) back.getActiveTracker().getCount());
			assertEquals(TrackerPoison.class, back.getActiveTracker().getClass());
		}
		// An unknown type and a known type with no other fields both decode to null rather than to
		// a player.
		JSONObject unknown = encoder.encode(new PlayerBasic(5, "Eve"));
		unknown.put("type", "PlayerUnknown");
		assertNull(encoder.decode(unknown));
		assertNull(encoder.decode(new JSONObject("{\"type\":\"PlayerBasic\"}")));
	}

	@Test
	public void nfcRecordsCarryNameCardsSeparatorAndSideboard() {
		MTGDeck deck = new MTGDeck("Two Lands", "");
		deck.addCopiesToDeck(card("447417", "Forest", "Basic Land - Forest"), 4);
		deck.addCopiesToSideboard(card("447326", "Naturalize", "Instant"), 2);
		// The records are the name, one 'count multiverse id' line per main card, an empty
		// separator record, then the sideboard lines in the same form.
		String[] expected = { "Two Lands", "4 447417", "", "2 447326" };
		NdefRecord[] records = BattleJobsTest.generate(deck).getRecords();
		assertEquals(expected.length, records.length);
		for (int i = 0; i < records.length; i++) {
			assertEquals(NdefRecord.TNF_EXTERNAL_TYPE, records[i].getTnf());
			assertEquals(TYPE, new String(records[i].getType()));
			assertEquals(expected[i], new String(records[i].getPayload()));
		}

		// received: lines without a count or with too few parts and unknown cards are skipped;
		// the empty record starts the sideboard
		receive(message("Gift", "2 447417", "x 447246", "3", "1 999999", "", "1 447326"));
		// Of the main lines, only "2 447417" is stored: "x" has no count, "3" has one part, and "1
		// 999999" is skipped as unknown. After the separator, "1 447326" goes to the sideboard.
		MTGDeck stored = new MTGDatabaseHelper(RuntimeEnvironment.getApplication()).loadDeck("Gift");
		// The boards become name-to-count maps, so the checks are by card name and number of
		// copies.
		Map<String, Integer> main = MtgDeckHelper.getInstance().getCardNameMapHelper(stored.getBoardMain().flattenBoard());
		Map<String, Integer> side = MtgDeckHelper.getInstance().getCardNameMapHelper(stored.getBoardSide().flattenBoard());
		assertEquals(1, main.size());
		assertEquals(2, (int) main.get("Forest"));
		assertEquals(1, side.size());
		assertEquals(1, (int) side.get("Naturalize"));

		// a discovery without a message stores nothing
		NfcDeckReceiver empty = Robolectric.buildActivity(NfcDeckReceiver.class,
				new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)).setup().get();
		// With no message in the Intent, the receiver is already finishing right after setup, with
		// no wait.
		assertTrue(empty.isFinishing());
	}

	/**
	 * Trackers are matched by exact class, so a subclass of the requested type is not found, and
	 * null is returned when the player lacks that tracker.
	 */
	private static IMtgTracker tracker(IMtgBattleHelperPlayer player, Class<?> type) {
		for (IMtgTracker tracker : player.getTrackers())
			if (tracker.getClass() == type)
				return tracker;
		return null;
	}

	private static MTGCard card(String multiverseId, String name, String type) {
		MTGCard card = new MTGCard();
		card.setCardType(type);
		card.setMultiverseId(multiverseId);
		card.setCardName(name);
		return card;
	}

	private static NdefMessage message(String... payloads) {
		NdefRecord[] records = new NdefRecord[payloads.length];
		// Each payload becomes one external-type record with an empty id, kept in the given order.
		for (int i = 0; i < payloads.length; i++)
			records[i] = new NdefRecord(NdefRecord.TNF_EXTERNAL_TYPE, TYPE.getBytes(), new byte[0], payloads[i].getBytes());
		return new NdefMessage(records);
	}

	private static void receive(NdefMessage message) {
		Intent tag = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED);
		tag.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[] { message });
		NfcDeckReceiver receiver = Robolectric.buildActivity(NfcDeckReceiver.class, tag).setup().get();
		// Finishing is awaited before the caller reads the deck from the database.
		waitFor(receiver::isFinishing);
	}
}
