/*
 * Strips the non-land cards from a deck in the background, removing each one from the in-memory
 * deck and deleting it from the database, then saves the deck's information and remaining cards.
 * Start and end are reported to a weakly held listener on the UI thread.
 */
package gdg.mtg.mtgdoctor.decks.tasks;

import android.content.Context;
import android.os.AsyncTask;

import gdg.mtg.mtgdoctor.decks.tasks.listeners.IRemoveCardsListener;

import java.lang.ref.WeakReference;
import java.util.List;

import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGDeck;
import mtg.pwc.utils.database.MTGDatabaseHelper;

public class TaskRemoveAllCardsNoLands extends AsyncTask<Void, Void, Void>{

	
	private Context mContext;
	private WeakReference<IRemoveCardsListener> mListener;
	private MTGDeck mDeck;
	
	public TaskRemoveAllCardsNoLands(Context context,MTGDeck deck,IRemoveCardsListener listener){
		mContext = context.getApplicationContext();
		mDeck = deck;
		mListener = new WeakReference<>(listener);
	}
	
	@Override
	protected void onPreExecute() {

		super.onPreExecute();
		IRemoveCardsListener listener = mListener.get();
		if(listener == null){
			return;
		}
		listener.onRemoveStart();
	}
	
	
	@Override
	protected Void doInBackground(Void... params) {
		List<IMTGCard> deckCards = mDeck.getDeckAsCardPile();
		MTGDatabaseHelper helper = new MTGDatabaseHelper(mContext);
		for(IMTGCard card : deckCards){

			// Lands are skipped, so they stay both in the deck and in the database; a deck holding
			// only lands is left unchanged apart from the rewrite below.
			if(card.isCardLand()){
				continue;
			}
			
			mDeck.removeCardFromDeck(card);
			helper.deleteCardFromDeck(mDeck, card);
		}
		helper.updateDeckInformation(mDeck);
		helper.upsertDeckCards(mDeck);
		helper.close();
		return null;
	}

	
	@Override
	protected void onPostExecute(Void result) {

		super.onPostExecute(result);
		IRemoveCardsListener listener = mListener.get();
		if(listener == null){
			return;
		}
		listener.onRemoveEnd();

	}
	

	
	
	
	
}
