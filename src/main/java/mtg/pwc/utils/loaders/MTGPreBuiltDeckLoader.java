/*
 * Reads the asset once, when the singleton is first requested, and sorts its decks into four
 * collections by type. Sample and champion decks go into plain lists; intro and event decks are
 * grouped by set name. Parsing works line by line: each DECK| header closes the deck gathered so
 * far and starts a new one, and the end of the file closes the last deck. Storing a deck looks up
 * each card entry in the card database, then writes the deck and its cards to the user database.
 */
package mtg.pwc.utils.loaders;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import gdg.mtg.mtgdoctor.MTGDoctorApplication;
import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGDeck;
import mtg.pwc.utils.database.MTGDatabaseHelper;
import mtg.pwc.utils.database.MTGLocalDatabaseHelper;

/**
 * Holds the sample, intro and event deck lists read from the asset data/prebuilt_decks.txt, and
 * stores a list as a deck in the user database with the cards looked up in the card database.
 * <p/>
 * A deck in the asset starts with "DECK|SAMPLE, INTRO, EVENT or CHAMPION|set|name|description", followed by
 * one "copies card name" line per card; sideboard lines start with "SB:".
 */
public class MTGPreBuiltDeckLoader {

	private static final String DECKS_ASSET = "data/prebuilt_decks.txt";
	private static final String DECK_LINE = "DECK|";
	private static final String SIDEBOARD_LINE = "SB:";

	/**
	 * Created lazily under the synchronized getInstance, so the asset is read at most once per
	 * process.
	 */
	private static MTGPreBuiltDeckLoader m_Instance = null;

	/**
	 * Keyed by set name; the insertion order follows the first appearance of each set in the
	 * asset.
	 */
	private LinkedHashMap<String, ArrayList<MTGPrebuiltDeck>> m_preBuiltDecks;
	private LinkedHashMap<String, ArrayList<MTGPrebuiltDeck>> m_eventDecks;
	private ArrayList<MTGPrebuiltDeck> m_sampleDecks;
	private ArrayList<MTGPrebuiltDeck> m_championDecks;
	/**
	 * Stays false when reading fails; the collections then hold whatever decks were added before
	 * the error.
	 */
	private boolean m_bDecksLoaded = false;

	private MTGPreBuiltDeckLoader() {
		m_preBuiltDecks = new LinkedHashMap<String, ArrayList<MTGPrebuiltDeck>>();
		m_eventDecks = new LinkedHashMap<String, ArrayList<MTGPrebuiltDeck>>();
		m_sampleDecks = new ArrayList<MTGPrebuiltDeck>();
		m_championDecks = new ArrayList<MTGPrebuiltDeck>();

		loadDeckLists();
	}

	public static synchronized MTGPreBuiltDeckLoader getInstance() {
		if (m_Instance == null) {
			m_Instance = new MTGPreBuiltDeckLoader();
		}

		return m_Instance;
	}

	/**
	 * Reads the deck lists from the asset through the application context.
	 */
	private void loadDeckLists() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(MTGDoctorApplication.getInstance()
					.getApplicationContext().getAssets().open(DECKS_ASSET), "UTF-8"));

			String[] header = null;
			List<String> main = new ArrayList<String>();
			List<String> side = new ArrayList<String>();
			String line;

			while ((line = reader.readLine()) != null) {
				// Trimming first lets indented lines match the prefixes and turns blank lines into
				// empty ones.
				line = line.trim();

				if (line.length() <= 0 || line.startsWith("#")) {
					continue;
				}

				if (line.startsWith(DECK_LINE)) {
					// The deck gathered so far is added before the header is replaced. At the
					// first header, header is still null, so nothing is added.
					addDeck(header, main, side);
					// The limit of -1 keeps trailing empty fields, so an empty description still
					// yields index 4.
					header = line.split("\\|", -1);
					main = new ArrayList<String>();
					side = new ArrayList<String>();
				} else if (line.startsWith(SIDEBOARD_LINE)) {
					// Example: "SB: 3 Naturalize" is stored as "3 Naturalize".
					side.add(line.substring(SIDEBOARD_LINE.length()).trim());
				} else {
					// Any other line is a main board entry, kept as text and only parsed when the
					// deck is stored.
					main.add(line);
				}
			}

			// Without this call, the last deck in the file would be dropped.
			addDeck(header, main, side);
			reader.close();

			m_bDecksLoaded = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * header is { "DECK", type, set, name, description }; null before the first deck.
	 */
	private void addDeck(String[] header, List<String> main, List<String> side) {
		if (header == null) {
			return;
		}

		String sType = header[1];
		String sSet = header[2];
		MTGPrebuiltDeck deck = new MTGPrebuiltDeck(sSet, header[3], header[4],
				main.toArray(new String[0]), side.toArray(new String[0]));

		if ("SAMPLE".equals(sType)) {
			m_sampleDecks.add(deck);
			return;
		}

		if ("CHAMPION".equals(sType)) {
			m_championDecks.add(deck);
			return;
		}

		// INTRO, and any type other than SAMPLE, CHAMPION or EVENT, goes to the intro decks.
		LinkedHashMap<String, ArrayList<MTGPrebuiltDeck>> decks = "EVENT".equals(sType) ? m_eventDecks : m_preBuiltDecks;

		if (!decks.containsKey(sSet)) {
			decks.put(sSet, new ArrayList<MTGPrebuiltDeck>());
		}

		decks.get(sSet).add(deck);
	}

	/**
	 * Stores the sample decks in the user database; called on the first run.
	 */
	public void LoadSample(MTGDatabaseHelper deckDB, MTGLocalDatabaseHelper cardDB) {
		// loadDeckHelper skips every sample deck whose name is already taken, so calling this
		// again adds nothing for existing names.
		for (MTGPrebuiltDeck deck : m_sampleDecks) {
			loadDeckHelper(deckDB, cardDB, deck.getSetName(), deck.getDeckName(), deck.getDeckDescription(),
					deck.getCardsInDeck(), deck.getCardsInSideboard());
		}
	}

	public boolean areDecksLoaded() {
		return m_bDecksLoaded;
	}

	/**
	 * Intro decks keyed by set name, in the order of the asset.
	 */
	public LinkedHashMap<String, ArrayList<MTGPrebuiltDeck>> getPreBuiltDecks() {
		// The live map is returned, so changes made by callers show up in later calls.
		return m_preBuiltDecks;
	}

	/**
	 * Event decks keyed by set name, in the order of the asset.
	 */
	public LinkedHashMap<String, ArrayList<MTGPrebuiltDeck>> getEventDecks() {
		return m_eventDecks;
	}

	public ArrayList<MTGPrebuiltDeck> getChampionDecks() {
		return m_championDecks;
	}

	public int getTotalPrebuiltDecks() {
		return getTotalDecks(m_preBuiltDecks);
	}

	public int getTotalEventDecks() {
		return getTotalDecks(m_eventDecks);
	}

	private int getTotalDecks(LinkedHashMap<String, ArrayList<MTGPrebuiltDeck>> decks) {
		int nTotal = 0;

		// Total across all sets; for example, two sets holding 3 and 2 decks give 5.
		for (ArrayList<MTGPrebuiltDeck> setDecks : decks.values()) {
			nTotal += setDecks.size();
		}

		return nTotal;
	}

	/**
	 * @return the intro decks of the set, empty when the set has none.
	 */
	public ArrayList<MTGPrebuiltDeck> getDecksInSet(String sSet) {
		ArrayList<MTGPrebuiltDeck> decks = m_preBuiltDecks.get(sSet);
		// The empty list for an unknown set is new and is not stored, so adding to it changes
		// nothing here.
		return (decks == null) ? new ArrayList<MTGPrebuiltDeck>() : decks;
	}

	/**
	 * @return the event decks of the set, empty when the set has none.
	 */
	public ArrayList<MTGPrebuiltDeck> getEventDecksInSet(String sSet) {
		ArrayList<MTGPrebuiltDeck> decks = m_eventDecks.get(sSet);
		return (decks == null) ? new ArrayList<MTGPrebuiltDeck>() : decks;
	}

	/**
	 * Builds the deck from "copies card name" entries and stores it in the user database. Each card
	 * is looked up by name in the deck's set first, then by name alone; cards not found are left
	 * out. A deck whose name is taken is not stored.
	 */
	public void loadDeckHelper(MTGDatabaseHelper deckDB, MTGLocalDatabaseHelper cardDB, String sSet, String sName,
			String sDesc, String[] arrCardsMain, String[] arrCardsSide) {
		MTGDeck deck = new MTGDeck(sName, sDesc);

		for (String entry : arrCardsMain) {
			IMTGCard card = findCard(cardDB, sSet, getCardName(entry));

			if (card != null) {
				deck.addCopiesToDeck(card, getCardCopies(entry));
			}
		}

		for (String entry : arrCardsSide) {
			IMTGCard card = findCard(cardDB, sSet, getCardName(entry));

			if (card != null) {
				deck.addCopiesToSideboard(card, getCardCopies(entry));
			}
		}

		// As when a deck is created, a taken name (-1) writes no cards: the user's deck stays as it was.
		if (deckDB.insertDeck(deck) < 0) {
			return;
		}
		deckDB.upsertDeckCards(deck);
	}

	private IMTGCard findCard(MTGLocalDatabaseHelper cardDB, String sSet, String sCardName) {
		List<IMTGCard> found = new ArrayList<IMTGCard>();
		// The first query matches both the name and the set's full name. The second query runs
		// only when the first finds nothing, and drops the set, so the card can come from another
		// set.
		cardDB.getCardsByNameAndSetFullname(new String[] { sCardName, sSet }, found);

		if (found.size() <= 0) {
			cardDB.getCardsByName(new String[] { sCardName }, found);
		}

		// When there are several matches, the first one the query returned is used.
		return (found.size() > 0) ? found.get(0) : null;
	}

	/**
	 * "4 Llanowar Elves" gives 4.
	 */
	private int getCardCopies(String entry) {
		// Everything before the first space is the count, so an entry must start with a number
		// followed by a space.
		return Integer.parseInt(entry.substring(0, entry.indexOf(' ')));
	}

	/**
	 * "4 Llanowar Elves" gives "Llanowar Elves".
	 */
	private String getCardName(String entry) {
		// trim removes any extra spaces after the count; for example, "4  Forest" still gives
		// "Forest".
		return entry.substring(entry.indexOf(' ') + 1).trim();
	}
}
