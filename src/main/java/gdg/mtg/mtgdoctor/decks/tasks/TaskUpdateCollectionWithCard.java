/*
 * Adds the cards of one or more board trackers to a stored collection in the background. For each
 * card, it loads or creates a collection entry, raises the entry's regular quantity by the amount
 * the tracker holds, saves it, and writes the new total back onto the card. A weakly held listener
 * hears of the start, gets one progress call per finished tracker, and is told of completion, all
 * on the UI thread.
 */
package gdg.mtg.mtgdoctor.decks.tasks;

import android.content.Context;
import android.os.AsyncTask;

import gdg.mtg.mtgdoctor.collections.MTGCollectionCardEntry;
import gdg.mtg.mtgdoctor.collections.MTGCollectionSetEntry;

import java.lang.ref.WeakReference;

import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.boards.IMTGBoardCardTracker;
import mtg.pwc.utils.database.MTGDatabaseHelper;

public class TaskUpdateCollectionWithCard extends AsyncTask<IMTGBoardCardTracker, IMTGBoardCardTracker, Object>{

	
	private Context mContext;
	private WeakReference<ICollectionUpdateListener> mListener;
	
	public TaskUpdateCollectionWithCard(Context context,ICollectionUpdateListener listener){
		mContext = context.getApplicationContext();
		mListener = new WeakReference<>(listener);
	}
	
	
	@Override
	protected void onPreExecute() {

		super.onPreExecute();
		ICollectionUpdateListener frag = mListener.get();
		
		if(frag==null){
			return;
		}
		
		frag.onCollectionUpdateStart();
		
		
	}
	
	
	@Override
	protected Object doInBackground(IMTGBoardCardTracker... params) {
	
		MTGDatabaseHelper helper = new MTGDatabaseHelper(mContext);
		
		// One set entry is reused as the lookup key for every card; only its set name changes per
		// card.
		MTGCollectionSetEntry exampleSetEntry = new MTGCollectionSetEntry("col1", "",0,0);
		
		for(IMTGBoardCardTracker iTracker : params){
			for(IMTGCard card : iTracker){
				exampleSetEntry.setSetName(card.getCardSetName());
				
				MTGCollectionSetEntry setEntry = helper.hasSetEntry(exampleSetEntry);
				MTGCollectionCardEntry cardEntry = helper.getCollectionCardEntry(card.getMultiverseID());
				
				if(cardEntry== null){
					cardEntry = new MTGCollectionCardEntry("col1", card.getMultiverseID(), card.getCardName(), card.getCardSetName(), card.getCardRarity(), 0, 0);
					cardEntry.setCardCollectorNumber(card.getCardNumber()+"");
				}
				
				// A card counts as new to the collection only when both its regular and foil
				// quantities are zero before this update, for example a freshly created entry with
				// 0 and 0.
				boolean isNewCard = (cardEntry.getCardQty()==0 && cardEntry.getCardFoilQty() == 0) ? true : false;
				
				int cardQty = cardEntry.getCardQty() + iTracker.getCardAmount(card);
				int cardFoilQty = cardEntry.getCardFoilQty();
				cardEntry.setCardQty(cardQty);
				cardEntry.setCardFoilQty(cardFoilQty);
				
				helper.upsertCollectionCardEntry(cardEntry);
				
				card.setAmmountInCollection(cardQty + cardFoilQty);
				
				// Only a newly owned card raises the set's count, and only by one, so adding more
				// copies of a card already owned, or a card whose set has no entry, leaves the set
				// entry alone.
				if(isNewCard && setEntry!=null){
					int newTotalQty = setEntry.getCurrentQty() + 1;
					setEntry.setExpectedCurrentQty(newTotalQty);
					helper.upsertCollectionSetEntry(setEntry);
				}
				
				if(isCancelled()){
					break;
				}
			}
			
			// Progress is published after each tracker, even when the inner loop stopped early on
			// cancel.
			publishProgress(iTracker);
			
			if(isCancelled()){
				break;
			}
		}
		helper.close();
		return null;
	}



	@Override
	protected void onProgressUpdate(IMTGBoardCardTracker... trackers) {

		super.onProgressUpdate(trackers);
		ICollectionUpdateListener frag = mListener.get();
		
		if(frag == null){
			return;
		}
		
		frag.onCollectionUpdateProgress(trackers[0]);
	}

	
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		ICollectionUpdateListener frag = mListener.get();
		
		if(frag == null){
			return;
		}		
		
		frag.onCollectionUpdateCompleted();
	}


	public interface ICollectionUpdateListener{
		
		
		public void onCollectionUpdateStart();
		
		public void onCollectionUpdateCompleted();
		
		public void onCollectionUpdateProgress(IMTGBoardCardTracker tracker);
	}

	
	
	
	
}
