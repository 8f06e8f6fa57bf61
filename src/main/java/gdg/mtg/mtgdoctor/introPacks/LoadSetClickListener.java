package gdg.mtg.mtgdoctor.introPacks;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import java.util.ArrayList;

import mtg.pwc.utils.database.MTGDatabaseHelper;
import mtg.pwc.utils.database.MTGLocalDatabaseHelper;
import mtg.pwc.utils.loaders.MTGPreBuiltDeckLoader;
import mtg.pwc.utils.loaders.MTGPrebuiltDeck;

/**
 * Loads every deck in one set on a worker thread, showing a per-set count.
 */
public class LoadSetClickListener implements View.OnClickListener {
	private Context m_context;
	private String m_sSet;
	private Handler m_uiHandler;

	public LoadSetClickListener(Context _context, String _set) {
		m_context = _context;
		m_sSet = _set;
		m_uiHandler = new Handler();
	}

	private void loadSet(final String _set) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Grab the data we'll need
				LoadIntroPacksActivity.startProgress();
				MTGLocalDatabaseHelper localDB = new MTGLocalDatabaseHelper(m_context);
				localDB.tryDBOpen();
				MTGDatabaseHelper remoteDB = new MTGDatabaseHelper(m_context);

				// Now grab the list of the decks in the set and then load
				// all of them in
				ArrayList<MTGPrebuiltDeck> setDeckList = null;
				if (LoadIntroPacksActivity.m_currDeckType.equals(LoadIntroPacksActivity.INTRO_DECK_TYPES.INTRO_DECK)) {
					setDeckList = MTGPreBuiltDeckLoader.getInstance().getDecksInSet(_set);
				} else if (LoadIntroPacksActivity.m_currDeckType.equals(LoadIntroPacksActivity.INTRO_DECK_TYPES.EVENT_DECK)) {
					setDeckList = MTGPreBuiltDeckLoader.getInstance().getEventDecksInSet(_set);
				}

				// Run through every deck load it in
				for (int i = 0; i < setDeckList.size(); ++i) {
					// Grab some data
					MTGPrebuiltDeck deck = setDeckList.get(i);

					// Post our message and then load this deck in
					LoadIntroPacksActivity.updateMessage("Loading decks from \"" + _set + "\" " + (i + 1) + "/" + setDeckList.size());
					MTGPreBuiltDeckLoader.getInstance().loadDeckHelper(remoteDB, localDB, _set, deck.getDeckName(), deck.getDeckDescription(),
							deck.getCardsInDeck(), deck.getCardsInSideboard());
				}
				// Closed after all decks load; the shared deck count is left unchanged.
				localDB.close();
				remoteDB.close();

				LoadIntroPacksActivity.finishProgress();
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		loadSet(m_sSet);
	}

}
