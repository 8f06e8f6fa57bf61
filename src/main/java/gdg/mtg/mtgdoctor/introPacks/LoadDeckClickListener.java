package gdg.mtg.mtgdoctor.introPacks;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import java.util.ArrayList;

import mtg.pwc.utils.MTGDeckManager;
import mtg.pwc.utils.database.MTGDatabaseHelper;
import mtg.pwc.utils.database.MTGLocalDatabaseHelper;
import mtg.pwc.utils.loaders.MTGPreBuiltDeckLoader;
import mtg.pwc.utils.loaders.MTGPrebuiltDeck;

/**
 * Loads a single named deck from a set on a worker thread and raises the shared deck count by one.
 */
public class LoadDeckClickListener implements View.OnClickListener {
	private String m_sSet;
	private String m_sDeckName;
	private Context m_context;
	private Handler m_uiHandler;

	public LoadDeckClickListener(Context context, String set, String deckName) {
		m_context = context;
		m_sSet = set;
		m_sDeckName = deckName;
		m_uiHandler = new Handler();
	}

	private void loadDeck(final String _set, final String _deck) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Grab the data we'll need
				LoadIntroPacksActivity.startProgress();
				MTGLocalDatabaseHelper localDB = new MTGLocalDatabaseHelper(m_context);
				localDB.tryDBOpen();
				MTGDatabaseHelper remoteDB = new MTGDatabaseHelper(m_context);

				// Now grab the list of the decks in the set and then load
				// in the one we specified
				ArrayList<MTGPrebuiltDeck> setDeckList = null;
				if (LoadIntroPacksActivity.m_currDeckType.equals(LoadIntroPacksActivity.INTRO_DECK_TYPES.INTRO_DECK)) {
					setDeckList = MTGPreBuiltDeckLoader.getInstance().getDecksInSet(_set);
				} else if (LoadIntroPacksActivity.m_currDeckType.equals(LoadIntroPacksActivity.INTRO_DECK_TYPES.EVENT_DECK)) {
					setDeckList = MTGPreBuiltDeckLoader.getInstance().getEventDecksInSet(_set);
				}

				// Decks are matched by name and only the first match is loaded, so duplicate names
				// in one set load just once.
				for (int i = 0; i < setDeckList.size(); ++i) {
					// Grab some information here
					MTGPrebuiltDeck deck = setDeckList.get(i);

					// Check and see if this is the deck we selected
					if (deck.getDeckName().equals(_deck)) {
						// Tell the user what we're doing and then load it
						LoadIntroPacksActivity.updateMessage("Loading deck \"" + m_sDeckName + "\" from \"" + _set + "\"");
						MTGPreBuiltDeckLoader.getInstance().loadDeckHelper(remoteDB, localDB, _set, deck.getDeckName(), deck.getDeckDescription(),
								deck.getCardsInDeck(), deck.getCardsInSideboard());

						// Update the number of decks we have so that we are
						// recorded
						// in the shared manager arena
						long numDecks = MTGDeckManager.getInstance().getDeckCount();
						// The count goes up only when a matching deck is found; loading a whole
						// set or all sets does not change it.
						++numDecks;
						MTGDeckManager.getInstance().setDeckCount(numDecks);

						// We found our deck so break and close
						break;
					}
				}
				// Reached whether or not a match was found, so the dialog is always dismissed on
				// the normal path.
				localDB.close();
				remoteDB.close();

				LoadIntroPacksActivity.finishProgress();
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		loadDeck(m_sSet, m_sDeckName);
	}
}
