/*
 * Runs a price lookup for one card off the UI thread through a pricing fragment, with start and
 * end callbacks to a listener on either side. The listener and the fragment are held weakly, so a
 * collected listener gets no callback and a collected fragment means no lookup. The constructor's
 * card and tracker are the values used throughout, and the arguments to execute() are ignored.
 */
package gdg.mtg.mtgdoctor.decks.tasks;

import android.os.AsyncTask;

import gdg.mtg.mtgdoctor.decks.tasks.listeners.FetchCardInformationListener;

import java.lang.ref.WeakReference;

import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.boards.IMTGBoardCardTracker;
import mtg.pwc.utils.fragments.PricingInfoFragment;

public class TaskFetchCardPricingInformation extends AsyncTask<IMTGCard, Void, IMTGCard>{

	private IMTGCard mCard;
	private IMTGBoardCardTracker mTracker;
	private WeakReference<FetchCardInformationListener> mListener;
	private WeakReference<PricingInfoFragment> mPriceInfoFragmentHolder;
	
	
	public TaskFetchCardPricingInformation(FetchCardInformationListener listener,IMTGBoardCardTracker tracker,IMTGCard card,PricingInfoFragment fragment){
		mCard = card;
		mTracker = tracker;
		mListener = new WeakReference<>(listener);
		mPriceInfoFragmentHolder = new WeakReference<>(fragment);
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
		
		PricingInfoFragment fragment = mPriceInfoFragmentHolder.get();
		// If the fragment is gone, the task cancels itself, so onPostExecute is not called and the
		// listener never receives the end callback.
		if(fragment == null){
			cancel(true);
			return null;
		}		
		fragment.fetchCardPrice(mCard);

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
