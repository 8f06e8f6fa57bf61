/*
 * Runs an image fetch for one card off the UI thread through a card image fragment, with start and
 * end callbacks to a listener on either side. The listener and the fragment are held weakly, so if
 * either has been collected, the matching callback or the fetch is skipped. The card and tracker
 * given to the constructor are what get passed on, and the arguments to execute() are ignored.
 */
package gdg.mtg.mtgdoctor.decks.tasks;

import android.os.AsyncTask;

import gdg.mtg.mtgdoctor.decks.tasks.listeners.FetchCardInformationListener;

import java.lang.ref.WeakReference;

import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.boards.IMTGBoardCardTracker;
import mtg.pwc.utils.fragments.CardImageFragment;

public class TaskFetchCardImageInformation extends AsyncTask<IMTGCard, Void, IMTGCard>{

	private IMTGCard mCard;
	private IMTGBoardCardTracker mTracker;
	private WeakReference<FetchCardInformationListener> mListener;
	private WeakReference<CardImageFragment> mCardImageFragmentHolder;
	
	
	public TaskFetchCardImageInformation(FetchCardInformationListener listener,IMTGBoardCardTracker tracker,IMTGCard card,CardImageFragment fragment){
		mCard = card;
		mTracker = tracker;
		mListener = new WeakReference<>(listener);
		mCardImageFragmentHolder = new WeakReference<>(fragment);
	}
	
    @Override
    protected void onPreExecute() {
            super.onPreExecute();
            FetchCardInformationListener frag = mListener.get();
            if(frag == null){
            	return;
            }
            
            frag.onFetchInfoStart(mTracker,mCard);
            
    }
	
	
	@Override
	protected IMTGCard doInBackground(IMTGCard... params) {
		if(isCancelled()){
			return null;
		}
		
		CardImageFragment fragment = mCardImageFragmentHolder.get();
		// If the fragment is gone, the task cancels itself, so onPostExecute is not called and the
		// listener never receives the end callback.
		if(fragment == null){
			cancel(true);
			return null;
		}		
		fragment.fetchImage(mCard);

		if(isCancelled()){
			return null;
		}
		return mCard;
	}

	@Override
	protected void onPostExecute(IMTGCard result) {

		super.onPostExecute(result);
		FetchCardInformationListener frag = mListener.get();
        if(frag == null){
        	return;
        }
        
        frag.onFetchInfoEnd(mTracker, mCard);
	}
	
	
	

}
