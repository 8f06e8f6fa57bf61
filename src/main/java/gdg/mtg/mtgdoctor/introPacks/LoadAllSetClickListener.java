/*
 * When the load-all button is clicked, a background thread imports every prebuilt deck of the
 * current deck type into the local database. The thread opens a progress dialog through the static
 * methods of LoadIntroPacksActivity, walks each set and each deck in it, and passes each deck to
 * the loader's loadDeckHelper with both database helpers. It posts a message before each deck,
 * then closes the databases and dismisses the dialog.
 */
package gdg.mtg.mtgdoctor.introPacks;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import java.util.ArrayList;
import java.util.Set;

import mtg.pwc.utils.database.MTGDatabaseHelper;
import mtg.pwc.utils.database.MTGLocalDatabaseHelper;
import mtg.pwc.utils.loaders.MTGPreBuiltDeckLoader;
import mtg.pwc.utils.loaders.MTGPrebuiltDeck;

public class LoadAllSetClickListener implements View.OnClickListener {
	private Context m_context;
	private Handler m_uiHandler;

	public LoadAllSetClickListener(Context _context) {
		m_context = _context;
		m_uiHandler = new Handler();
	}

	private void loadAllDecks() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// This call must come before any updateMessage so the dialog-show post is queued
				// first on the UI handler; it also locks the orientation, which finishProgress
				// releases.
				LoadIntroPacksActivity.startProgress();
				int totalSize = 0;
				int currIdx = 0;

				MTGLocalDatabaseHelper localDB = new MTGLocalDatabaseHelper(m_context);
				localDB.tryDBOpen();
				MTGDatabaseHelper remoteDB = new MTGDatabaseHelper(m_context);

				Set<String> setKeys = null;
				if (LoadIntroPacksActivity.m_currDeckType.equals(LoadIntroPacksActivity.INTRO_DECK_TYPES.INTRO_DECK)) {
					setKeys = MTGPreBuiltDeckLoader.getInstance().getPreBuiltDecks().keySet();
					// totalSize is only the denominator of the overall progress text; it comes
					// from the loader rather than from counting the lists below.
					totalSize = MTGPreBuiltDeckLoader.getInstance().getTotalPrebuiltDecks();
				} else if (LoadIntroPacksActivity.m_currDeckType.equals(LoadIntroPacksActivity.INTRO_DECK_TYPES.EVENT_DECK)) {
					setKeys = MTGPreBuiltDeckLoader.getInstance().getEventDecks().keySet();
					totalSize = MTGPreBuiltDeckLoader.getInstance().getTotalEventDecks();
				}

				// And run through all the sets loading in their decks
				ArrayList<MTGPrebuiltDeck> setDeckList = null;
				// Each set's deck list comes from the same deck type that chose the set keys.
				for (String currSet : setKeys) {
					if (LoadIntroPacksActivity.m_currDeckType.equals(LoadIntroPacksActivity.INTRO_DECK_TYPES.INTRO_DECK)) {
						setDeckList = MTGPreBuiltDeckLoader.getInstance().getDecksInSet(currSet);
					} else if (LoadIntroPacksActivity.m_currDeckType.equals(LoadIntroPacksActivity.INTRO_DECK_TYPES.EVENT_DECK)) {
						setDeckList = MTGPreBuiltDeckLoader.getInstance().getEventDecksInSet(currSet);
					}

					// Run through every deck load it in
					for (int i = 0; i < setDeckList.size(); ++i) {
						// Grab some data
						MTGPrebuiltDeck deck = setDeckList.get(i);
						// currIdx is incremented before the message, so counts are 1-based: with
						// sets of 3 and 2 decks and a total of 5, the second set's first deck
						// shows 1/2 and overall 4/5.
						++currIdx;

						// Post our message and then load this deck in
						LoadIntroPacksActivity.updateMessage("Loading decks from \"" + currSet + "\" " + (i + 1) + "/" + setDeckList.size()
								+ "\n Overall Progress " + currIdx + "/" + totalSize);
						MTGPreBuiltDeckLoader.getInstance().loadDeckHelper(remoteDB, localDB, currSet, deck.getDeckName(), deck.getDeckDescription(),
								deck.getCardsInDeck(), deck.getCardsInSideboard());
					}
				}
				// The helpers are closed only after every deck has loaded, and the dialog is
				// dismissed after that.
				localDB.close();
				remoteDB.close();

				LoadIntroPacksActivity.finishProgress();
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		loadAllDecks();
	}

}
