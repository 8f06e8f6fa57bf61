/*
 * Clears the cards from a deck on a background thread, removing each one from the in-memory deck
 * and deleting it from the database, then writes the deck's information and card list back. The
 * listener is held weakly and hears of the start and end on the UI thread. Only the application
 * context is kept, so the task does not hold an activity.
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

public class TaskRemoveAllCards extends AsyncTask<Void, Void, Void>{

	
	private Context mContext;
	private WeakReference<IRemoveCardsListener> mListener;
	private MTGDeck mDeck;
	
	public TaskRemoveAllCards(Context context,MTGDeck deck,IRemoveCardsListener listener){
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
			mDeck.removeCardFromDeck(card);
			helper.deleteCardFromDeck(mDeck, card);
		}
		// The deck row and card rows are rewritten once after the loop, not once per card.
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
