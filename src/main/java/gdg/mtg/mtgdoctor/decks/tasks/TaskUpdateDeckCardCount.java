/*
 * Changes how many copies of a tracker's primary card a deck holds in one card group, then saves
 * that card to the database off the UI thread. The new count is the tracker's current amount plus
 * the given delta. The result is the deck's total card count, which is handed to a weakly held
 * listener along with the tracker. Start and completion callbacks run on the UI thread.
 */
package gdg.mtg.mtgdoctor.decks.tasks;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGCardGroupsInfoManager;
import mtg.pwc.utils.MTGDeck;
import mtg.pwc.utils.boards.IMTGBoardCardTracker;
import mtg.pwc.utils.boards.helper.MtgDeckHelper;
import mtg.pwc.utils.database.MTGDatabaseHelper;

public class TaskUpdateDeckCardCount extends AsyncTask<Void, Void, Integer>{

	
	private WeakReference<TaskUpdateDeckCardListener> mListener;
	private MTGDeck mDeck;
	private IMTGBoardCardTracker mTracker;
	private int mAmountToAdd;
	private Context mContext;
	private int mGroup;
	
	public TaskUpdateDeckCardCount(Context context,int amountToAdd,IMTGBoardCardTracker tracker,MTGDeck mDeck,int group,TaskUpdateDeckCardListener listener)
	{ 
		mContext = context.getApplicationContext();
		mAmountToAdd = amountToAdd;
		this.mDeck = mDeck;
		this.mTracker = tracker;
		mGroup = group;
		mListener = new WeakReference<>(listener);
		
	}
	
	
    @Override
    protected void onPreExecute() {

    		super.onPreExecute();
            
            if(mListener.get() == null){
            	return;
            }
            
            mListener.get().onDeckUpdateStart(mTracker);
            
    }
	
	
	@Override
	protected Integer doInBackground(Void... params) {

		IMTGCard card = mTracker.getPrimaryCard();
		int amount = mTracker.getCardAmount(card);
		// A negative amountToAdd lowers the count; for example, a tracker holding 3 with a delta
		// of -1 sets 2 copies.
		amount +=  mAmountToAdd;
		
		// Checked before the copies change; when the card is the commander, the deck information
		// row is also rewritten below.
		boolean cardIsCommander = card.getMultiverseID().equals(mDeck.getCommanderId());
		MtgDeckHelper.getInstance().setCardCopies(mDeck, card, mGroup, amount);
		
		try {
			MTGDatabaseHelper helper = new MTGDatabaseHelper(mContext);
			// The SIDEBOARD group is passed to the helper as the boolean flag.
			helper.upsertCardInDeck(mDeck, card, (mGroup == MTGCardGroupsInfoManager.SIDEBOARD));
			helper.close();			
			
			if(cardIsCommander){
				helper.updateDeckInformation(mDeck);
			}
			
		} catch (Exception e) {
			// Database failures are only logged, so the in-memory deck keeps the new count and the
			// total below is still returned.
			e.printStackTrace();
		}
		
		
		return mDeck.getTotalAmountOfCardsInDeck();
	}


	@Override
	protected void onPostExecute(Integer result) {

		super.onPostExecute(result);
        
        if(mListener.get() == null){
        	return;
        }
        
        mListener.get().onDeckUpdateComplete(mTracker, result);
        

	}


	public interface TaskUpdateDeckCardListener{
		
		
		public void onDeckUpdateStart(IMTGBoardCardTracker tracker);
		
		
		/**
		 * 
		 * @param tracker
		 * @param deckSize total amount of cards in the deck after the update
		 */
		public void onDeckUpdateComplete(IMTGBoardCardTracker tracker,int deckSize);
	}
	
}
