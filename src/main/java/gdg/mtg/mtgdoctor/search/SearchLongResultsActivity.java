package gdg.mtg.mtgdoctor.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;

import gdg.mtg.mtgdoctor.R;
import gdg.mtg.mtgdoctor.search.tasks.ATaskCardSearch;
import gdg.mtg.mtgdoctor.search.tasks.CardSearchListener;
import gdg.mtg.mtgdoctor.search.tasks.TaskCardSearch;
import gdg.mtg.mtgdoctor.search.tasks.TaskCardSearchCollection;

import java.util.List;

import mtg.pwc.utils.MTGCardSearchInfo;
import mtg.pwc.utils.fragments.ProgressDialogFragment;

/**
 * Shows the results of a name search over either the user's collection or all cards, driven by the
 * two extras set in openActivity.
 */
public class SearchLongResultsActivity extends FragmentActivity
                       implements OnClickListener, CardSearchListener {
	
	
	public static final String EXTRA_SEARCH_FILTER = "SEARCH_FILTER";
	public static final String EXTRA_SEARCH_COLLECTION = "SEARCH_COL";
	private String m_searchFilter = null;
	private ProgressDialogFragment m_progFrag = null;
	/**
	 * Static cache of the last completed search, shared across instances so reopening with the
	 * same filter skips the network or database work.
	 */
	private static String m_lastSearchFilter = null;
	private static List<MTGCardSearchInfo> m_lastSearchResults = null;
	private SearchResultsFragment m_searchResultsFragment;
	private Handler m_uiHandler = null;
	/**
	 * Static, so it records the mode of the last search started rather than this instance's
	 * extras; onCreate compares against it before overwriting.
	 */
	private static boolean mSearchCollection = false;
	
	private ATaskCardSearch mCardSearchTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_card_advanced_results);
		m_uiHandler = new Handler();		
		
		// Set up the progress circle dialog
		m_progFrag = ProgressDialogFragment.newInstance(R.string.searching_cards);		
		m_searchResultsFragment = (SearchResultsFragment)getSupportFragmentManager().findFragmentById(R.id.search_results_fragment);
		
		// Get the parameters for the search
		Intent tIntent = this.getIntent();
		if(tIntent == null){
			finish();
			return;
		}
		Bundle tExtras = tIntent.getExtras();
		if(tExtras == null){
			finish();
			return;
		}
		boolean searchCollection = tExtras.getBoolean(EXTRA_SEARCH_COLLECTION);
		m_searchFilter = tExtras.getString(EXTRA_SEARCH_FILTER);
		if(m_searchFilter == null || m_searchFilter.length() <= 0){
			finish();			
			return;
		}
		// Get the top bar back button
		findViewById(R.id.search_card_back_button).setOnClickListener(this);
		// Reuse the cached results for the same search, otherwise kick off a new search.
		
		if(m_searchFilter.equals(m_lastSearchFilter) && mSearchCollection  == searchCollection){
			m_searchResultsFragment.setResultsToShow(m_lastSearchResults);	
		}else{
			mSearchCollection  = searchCollection;
			m_lastSearchFilter = null;
			loadSearchResults(m_searchFilter);
		}		
	}
    
	private void loadSearchResults(final String cardName){
        if(cardName == null){
        	return;
        }
    	// Only the newest search matters, so any running task is cancelled before a replacement is
    	// created.
    	if(mCardSearchTask != null){
    		// Only the newest search matters, so cancel any running one.
    		mCardSearchTask.cancel(true);    		
    	}
    	// Kick off the task to do the search.
    	if(mSearchCollection == true){
    		mCardSearchTask = new TaskCardSearchCollection(getApplicationContext(), this);
    	}else{
        	mCardSearchTask = new TaskCardSearch(getApplicationContext(), this);
    	}
    	mCardSearchTask.execute(cardName);
    }
	
	/**
	 * Open the activity
	 * @param a - Activity that called this one
	 * @param searchCollection - Boolean: T to search collection instead of all
	 * @param filterValue - String of the name string they want to search for.
	 */
	static public void openActivity(Activity a, String filterValue, boolean searchCollection)
    {
        Intent i = new Intent(a, SearchLongResultsActivity.class);
        i.putExtra(EXTRA_SEARCH_FILTER, filterValue);
        i.putExtra(EXTRA_SEARCH_COLLECTION, searchCollection);
        a.startActivity(i);
    }
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.search_card_back_button){
			finish();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	
		// If we are not reopening then cancel the async task
		if(this.isFinishing() && mCardSearchTask != null){
			mCardSearchTask.cancel(true);
		}
	}

	@Override
	public void onSearchStarted() {
		ProgressDialogFragment.startProgress(m_progFrag, getSupportFragmentManager());
	}


	@Override
	public void onSearchCompleted(String searchText, List<MTGCardSearchInfo> results) {
		ProgressDialogFragment.stopProgress(m_progFrag);
		m_searchResultsFragment.setResultsToShow(results);
		m_lastSearchFilter = searchText;
		m_lastSearchResults = results;
	}

	@Override
	public void onSearchCanceled() {
		ProgressDialogFragment.stopProgress(m_progFrag);		
	}
}
