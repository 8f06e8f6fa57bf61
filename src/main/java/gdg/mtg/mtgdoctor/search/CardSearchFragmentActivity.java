/*
 * Hosts the card search screen: name searches clear the results fragment and open
 * SearchLongResultsActivity, while multiverse ids are looked up in the local database on a worker
 * thread. A single id match becomes the only search result, is made the deck manager's active card
 * and is opened in CardSearchAddViewActivity_v2. The camera scan fragment reports ids through
 * onCardScanned, which feeds the same id search. The collection flag comes from the intent and is
 * read back through isCollectionSearch.
 */
package gdg.mtg.mtgdoctor.search;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;

import gdg.mtg.mtgdoctor.R;
import gdg.mtg.mtgdoctor.cardscan.CardCameraFragment;

import java.util.ArrayList;

import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGCardSearchInfo;
import mtg.pwc.utils.MTGDeckManager;
import mtg.pwc.utils.MTGDualCard;
import mtg.pwc.utils.MTGToastManager;
import mtg.pwc.utils.activities.MTGManagerActivityTools;
import mtg.pwc.utils.database.MTGLocalDatabaseHelper;
import mtg.pwc.utils.fragments.MTGCardScannedListener;
import mtg.pwc.utils.fragments.ProgressDialogFragment;

public class CardSearchFragmentActivity extends FragmentActivity
	implements ISearchActivity, MTGCardScannedListener{

	/**
	 * Boolean extra key; when the extra is absent the flag stays false.
	 */
	public static String EXTRA_BOOL_SEARCH_COLLECTION = "SEARCH_COL";
	private boolean mIsCollectionSearch;
	private SearchResultsFragment m_searchResultsFragment;
	private Handler m_uiHandler;
	private ProgressDialogFragment m_progFrag;
	private CardCameraFragment mScanFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_card_advanced_v2);

		Bundle extras = getIntent().getExtras();
		if (extras != null)
			mIsCollectionSearch = extras.getBoolean(EXTRA_BOOL_SEARCH_COLLECTION);
		if (mIsCollectionSearch)
			setTitle(R.string.search_phoenyx_collection_title);

		m_uiHandler = new Handler();
		// One progress fragment is created here and reused for every id search.
		m_progFrag = ProgressDialogFragment.newInstance(R.string.searching_cards);

		// The activity registers as the scan listener, then hides the scan fragment.
		mScanFragment = (CardCameraFragment)getSupportFragmentManager().findFragmentById(R.id.scan_frag);
		mScanFragment.setOnCardScannedListener(this);

		m_searchResultsFragment = (SearchResultsFragment) getSupportFragmentManager().findFragmentById(R.id.search_results_fragment);

		mScanFragment.setVisivility(View.GONE);
	}

	@Override
	public void startSearch(String cardName, boolean searchCollection) {
		// Null or empty names are ignored, leaving the current results in place.
		if (cardName == null)
			return;
		if (cardName.length() <= 0)
			return;

		//Clear the results now.
		m_searchResultsFragment.clearResults();

		SearchLongResultsActivity.openActivity(this, cardName, searchCollection);
		
	}

	@Override
	public void searchCleared() {
		m_searchResultsFragment.clearResults();
	}

	@Override
	public void searchCardId(final String stringId) {
		if (stringId == null)
			return;
		if (stringId.length() <= 0)
			return;

		// The orientation is locked while the lookup runs, and the progress dialog is started and
		// stopped through the UI handler from this worker thread.
		new Thread(new Runnable(){
			
			@Override
			public void run() {
				int currentOrientation = getRequestedOrientation();
				MTGManagerActivityTools.getInstance().lockOrientation(currentOrientation, CardSearchFragmentActivity.this);
				
				m_uiHandler.post(new Runnable(){

					@Override
					public void run() {
						ProgressDialogFragment.startProgress(m_progFrag, getSupportFragmentManager());
					}
					
				});
				
				m_searchResultsFragment.clearResults();
				MTGLocalDatabaseHelper helper = new MTGLocalDatabaseHelper(getApplicationContext());
				helper.tryDBOpen();
				
				ArrayList<IMTGCard> cards = new ArrayList<IMTGCard>();
				helper.getCardsByMultiverseID(new String[] {stringId}, cards);
				
				helper.close();
				
				m_uiHandler.post(new Runnable(){

					@Override
					public void run() {
						ProgressDialogFragment.stopProgress(m_progFrag);
					}
					
				});
				
				// The orientation is released before the results are checked, so every early
				// return below leaves it unlocked.
				MTGManagerActivityTools.getInstance().releaseOrientation(currentOrientation, CardSearchFragmentActivity.this);
				
				// Only an exact single match continues; zero or several matches leave the results
				// cleared and open nothing.
				if (cards.size() != 1)
					return;
				
				IMTGCard card = cards.get(0);
				if (card == null)
					return;
				
				// The result row shows the visible face, while setCardObject keeps the whole card,
				// both sides of a dual card included.
				MTGCardSearchInfo searchInfo = createSearchInfo(card);
				searchInfo.setCardObject(card);
				final ArrayList<MTGCardSearchInfo> searchResults
					= new ArrayList<MTGCardSearchInfo>();
				searchResults.add(searchInfo);
				
				m_searchResultsFragment.setResultsToShow(searchResults);
					
				MTGDeckManager deckManager = MTGDeckManager.getInstance();
				if (deckManager != null) {
					deckManager.setActiveCard(card);
				}
					
				// Hands the card to the detail screen through its static card field.
				CardSearchAddViewActivity_v2.openSearchActivity(card, CardSearchFragmentActivity.this);
				
			}
			
		}).start();
		
	}

	@Override
	public boolean isCollectionSearch() {
		
		return mIsCollectionSearch;
		
	}
	
	/**
	 * Builds a result row from the visible face, using a flipped dual card's flipped side; power
	 * and toughness become strings by concatenation.
	 */
	private MTGCardSearchInfo createSearchInfo(IMTGCard card) {
		
		IMTGCard effectiveCard = card;
		if (card instanceof MTGDualCard) {
			MTGDualCard dualCard = (MTGDualCard) card;
			
			if (dualCard.getFlipped()) {
				effectiveCard = dualCard.getFlippedSide();
			}
			
		}
		
		MTGCardSearchInfo toReturn = new MTGCardSearchInfo(effectiveCard.getCardName(),
				effectiveCard.getMultiverseID(), effectiveCard.getCardRarity(), "",
				effectiveCard.getCardSetName(), effectiveCard.getCardText(),
				effectiveCard.getManaString(), effectiveCard.getCardType(),
				effectiveCard.getPower() + "", effectiveCard.getToughness() + "");

		return toReturn;
	}
	
	@Override
	public void onCardScanned(String cardId) {
		
		// A null id means the scan found no match, so a toast is shown and no search runs.
		if (cardId == null) {
			
			MTGToastManager.getInstance().displayTextToast("TutorCards returned no matches.", this);
			return;
			
		}
		else {
			
			Log.d("Jordan", "Card Found:" + cardId);
			
		}
		
		searchCardId(cardId);
		
	}
	
}
