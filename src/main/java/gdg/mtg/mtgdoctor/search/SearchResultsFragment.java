package gdg.mtg.mtgdoctor.search;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import gdg.mtg.mtgdoctor.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mtg.pwc.utils.MTGCardSearchInfo;
import mtg.pwc.utils.MTGDeckManager;
import mtg.pwc.utils.adapters.SearchAdvancedListAdapter;
import mtg.pwc.utils.comparators.MTGSearchInfoComparator;

public class SearchResultsFragment extends Fragment
							 implements OnItemClickListener{
	
	private static final String NO_CARD_FOUND = "No Card(s) Found";
	private ListView m_SearchResultsListView; 					// List view container
	private View m_fragHolder;									// Fragment holder of the views.
	private Handler m_uiHandler;								// Handle to the UI handler.	
	private List<MTGCardSearchInfo> m_searchResults;			// Search results currently shown
	private Toast m_myToast = null;
	private TextView m_myToastTextView = null;
	
	
	// Hooked Functions
	/**
	 * Called when the fragment & UI elements are being initialized.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate and cache the main layout into a variable
		m_fragHolder = inflater.inflate(R.layout.fragment_phoenyx_search_results, container, false);
		m_uiHandler = new Handler();
		
		// Set up the list view
		m_SearchResultsListView = (ListView)m_fragHolder.findViewById(R.id.sca_search_results);
		m_SearchResultsListView.setOnItemClickListener(this);
		m_SearchResultsListView.setVisibility(View.VISIBLE);		
		return m_fragHolder; // Return the Parent view
	}
	
	private Context mContext = null;
	
	/**
	 * Both onAttach overloads keep only the application context, so nothing here holds on to the
	 * activity after it is gone.
	 */
	@Override
	public void onAttach(Context context){
		super.onAttach(context);
		mContext = context.getApplicationContext();
	}
	
	
	
	@Override
	public void onAttach(Activity a){
		super.onAttach(a);
		mContext = a.getApplication();
	}
	
	/**
	 * Sets the current search results for display
	 * @param results - List of results to show
	 */
	public void setResultsToShow(List<MTGCardSearchInfo> results){
		// The list is kept by reference and sorted in place, so the caller's list (including the
		// activity's static cache) is reordered too; a null list fails here before the size check.
		m_searchResults = results; 
		Collections.sort(m_searchResults, new MTGSearchInfoComparator());
		// An empty result still refreshes the list so stale results from a previous search
		// disappear.
		if(results.size() <= 0){
			showNoCardFoundMessage();
		}else{
			showAmountOfCardFoundMessage(results.size());
		}
		refreshResults();
	}
	
	/**
	 * Method clears the results
	 */
	public void clearResults(){
		m_searchResults = new ArrayList<MTGCardSearchInfo>();
		m_uiHandler.post(new Runnable(){
			@Override
			public void run() {
				m_SearchResultsListView.setAdapter(null);
			}						
		});
	}
	
	/**
	 * Forces the display to refresh/update.
	 */
	public void refreshResults(){
		// The adapter is built inside the posted runnable, so it reads m_searchResults at run
		// time, not at post time; a later setResultsToShow before the post runs wins.
		m_uiHandler.post(new Runnable(){
			@Override
			public void run() {
				m_SearchResultsListView.setAdapter(new SearchAdvancedListAdapter(getActivity(), m_searchResults));
			}						
		});
	}
	
	/**
	 * Method called when they click on a search result
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {		
		if(parent.getId() != R.id.sca_search_results){
			return;
		}
		// Get the MTG card that was just clicked.
		MTGCardSearchInfo clickCard = (MTGCardSearchInfo) parent.getItemAtPosition(position);
		// A result carrying a full card object opens directly; otherwise only the multiverse ID is
		// known and it is also stored on the deck manager.
		if(clickCard.getCardObject() != null){
			CardSearchAddViewActivity_v2.openSearchActivity(clickCard.getCardObject(), getActivity());
		}else{						
			setMultiverseIDForTransfer(clickCard.getID());
			CardSearchAddViewActivity_v2.openSearchActivity(clickCard.getID(), getActivity());
		}		
	}
	
	// Helpers
	
	/**
	 * Method called to set the MTG card source card multiverse ID for a card
	 * that was selected.
	 * @param multiverseID
	 */
	private void setMultiverseIDForTransfer(String multiverseID) {
		MTGDeckManager deckRef = MTGDeckManager.getInstance();
		if (deckRef == null) {
			return;
		}
		// Clears the active card first so the next screen resolves the card from the multiverse ID
		// alone.
		deckRef.setActiveCard(null);
		deckRef.setActiveMultiverseID(multiverseID);
	}
	
	/**
	 * Method that will post and display the message "No Card(s) Found"
	 */
	private void showNoCardFoundMessage(){
		m_uiHandler.post(new Runnable(){
			@Override
			public void run() {
				displayTextToast(NO_CARD_FOUND);
			}						
		});		
	}
	
	
	/**
	 * Method displays the amount of cards found message
	 * @param cardAmount - Amount of cards found
	 */
	private void showAmountOfCardFoundMessage(final int cardAmount){
		m_uiHandler.post(new Runnable(){
			@Override
			public void run() {
				displayTextToast("Cards Found: (" + cardAmount + ")");
			}						
		});		
	}
	
	/**
	 * Displays a Toast using the custom toast layout/text view.
	 * @param outputText - CharSequence holding the message to display.
	 */
	public void displayTextToast(CharSequence outputText){
		// Posted toasts may run after the fragment has detached; without an activity there is
		// nothing to inflate into, so the message is dropped.
		if(getActivity() == null){
			return;
		}
		// Build the custom toast on first use.
		if(m_myToast == null){
			m_myToast = new Toast(getActivity().getApplicationContext());
			m_myToast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
        	LayoutInflater inflater = (LayoutInflater) getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);  	
        	View layout = inflater.inflate(R.layout.mtg_toast, (ViewGroup) getActivity().findViewById(R.id.toast_layout_root));        

        	// Set up the text view
        	m_myToastTextView = (TextView)layout.findViewById(R.id.toast_text);
        	m_myToast.setView(layout);
		}
    	
    	// Set the text and show the toast.
	    m_myToastTextView.setText(outputText);
    	m_myToast.show();
	}
}
