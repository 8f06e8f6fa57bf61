/*
 * Shows the active deck's cards in an expandable list, along with the deck's low, mid, high and
 * foil price totals produced by a TaskAppriseDeck run. onCreate builds the list adapter on a
 * background thread and posts it to the UI. onResume either starts the appraisal task or, when
 * prices were already fetched, redisplays them. The task reports back through the listener
 * callbacks: start locks orientation, updates set the progress text, and completion stores the
 * totals and releases orientation. Totals and the fetched flag are static, so they outlive a
 * single instance.
 */
package gdg.mtg.mtgdoctor.aprise;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import gdg.mtg.mtgdoctor.ConnectionCheckerManager;
import gdg.mtg.mtgdoctor.R;
import gdg.mtg.mtgdoctor.aprise.currency.CurrencyManager;
import gdg.mtg.mtgdoctor.aprise.tasks.TaskAppriseDeck;
import gdg.mtg.mtgdoctor.search.CardSearchAddViewActivity_v2;

import java.text.DecimalFormat;

import mtg.pwc.utils.MTGDeck;
import mtg.pwc.utils.MTGDeckManager;
import mtg.pwc.utils.MTGToastManager;
import mtg.pwc.utils.OnlineTCGPlayerPriceFetcher;
import mtg.pwc.utils.activities.MTGManagerActivityTools;
import mtg.pwc.utils.adapters.DeckExpandableListAdapter;
import mtg.pwc.utils.boards.IMTGBoardCardTracker;

/**
 * This app activity is used to handle the visualization of the appraisal data as it becomes
 * available
 */
public class ApriseDeckViewActivity extends Activity
								 implements ExpandableListView.OnGroupExpandListener,
											ExpandableListView.OnGroupCollapseListener,
											View.OnClickListener, 
											ExpandableListView.OnChildClickListener,
											TaskAppriseDeck.AppraiseDeckListener {

	Handler uiHandler;
	// this is the cardlist we are sorting through
	ExpandableListView cardList;
	DeckExpandableListAdapter adapter;
	private int m_nLastExpandedGroup = -1;
	private MTGDeck m_currDeck;

	/**
	 * Shared by every instance, so a recreated activity can redisplay the last totals without
	 * appraising again; a total of zero or less is shown as -.--.
	 */
	private static double low = 0.0,
						  mid = 0.0,
						  hi = 0.0,
						  foil = 0.0;

	
	/**
	 * Set once an appraisal completes; onResume reads it to skip the task, and onPause clears it
	 * only when the activity is finishing.
	 */
	private static boolean m_bFetchedPrice = false;
    private String mCurrentCurrencySymbol = "$";
	private int currCards = 0;
	int totalCards = 0;
	View m_viewProgressLayout;
	View m_viewInfoLayout;
	/**
	 * Requested orientation saved when appraisal starts and passed back when the orientation lock
	 * is released.
	 */
	private int currOrientation;	
	
	private TaskAppriseDeck mAppriseDeckTask;
	
    private TextView m_viewProgressText;

	
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.aprise_view_deck);
		uiHandler = new Handler();

		
		// also need to set variables to display in activity based on if pricing data has already been fetched. 
		
		// which deck are we looking at
		TextView deckname = (TextView)findViewById(R.id.aprise_deck_name);		
		MTGDeck tempDeck = MTGDeckManager.getInstance().getActiveDeck();
		// Without an active deck there is nothing to appraise, so the activity closes before any
		// views are wired; finish does not end onCreate, hence the return.
		if(tempDeck == null){
			finish();
			return;
		}else {
			m_currDeck = tempDeck;
			deckname.setText(MTGDeckManager.getInstance().getActiveDeck().getName());
		}
		
		findViewById(R.id.aprise_deck_buy_button).setOnClickListener(this);
		
		m_viewProgressLayout = findViewById(R.id.aprise_deck_progress_layout);
		m_viewInfoLayout = findViewById(R.id.aprise_deck_info_layout);
        mCurrentCurrencySymbol = CurrencyManager.getInstance().getSelectedCurrencySymbol();
		
		m_viewProgressText = (TextView) findViewById(R.id.progress_text);
		m_viewProgressText.setText("");
		
		// need to get access to the listview
		cardList = (ExpandableListView)findViewById(R.id.aprise_deck_card_list);
		cardList.setOnGroupExpandListener(this);
		cardList.setOnGroupCollapseListener(this);
		cardList.setOnChildClickListener(this);
		
		// before we create our adapter we should check if we've already fetched the price data
		if(!m_bFetchedPrice){
			resetPrices();
			
		}

		
		m_viewInfoLayout.setVisibility(View.GONE);
		// The adapter is built off the UI thread, and refreshCards and setAdapter are posted back
		// because list views may only be touched on the UI thread. Until that post runs, adapter
		// can still be null, which displayInformationHelper checks.
		new Thread(new Runnable() {

			@Override
			public void run() {
				adapter = new DeckExpandableListAdapter(ApriseDeckViewActivity.this, MTGDeckManager.getInstance().getActiveDeck()); 
	            uiHandler.post(new Runnable() {
					
					@Override
					public void run() {
		                adapter.refreshCards();
		                cardList.setAdapter(adapter);
						
					}
				});
			}
		}).start();	
	}
	
	private void resetPrices(){
		low = 0.0;
		mid = 0.0;
		hi = 0.0;
		foil = 0.0;		
	}

	/**
	 * Handles displaying the pricing data retrieved by the activity. 
	 */
	private void displayPricingInformation(){
		// Posted to the UI handler so it works whichever thread calls it, including the task's
		// completion callback.
		uiHandler.post(new Runnable() {
			
			@Override
			public void run() {
				ApriseDeckViewActivity.this.findViewById(R.id.aprise_deck_price_layout).setVisibility(View.VISIBLE);
				// needs to happen after price data has been fetched
				DecimalFormat priceFormat = new DecimalFormat("#,###,###,##0.00");    
	    		TextView priceText = (TextView)findViewById(R.id.aprise_deck_priceHigh);
				// Each total uses grouping and two decimals after the currency symbol; for example
				// 1234.5 with "$" becomes $1,234.50. The foil total also gets an F: prefix.
				if(hi > 0.0f){
					String price = mCurrentCurrencySymbol + priceFormat.format(hi);
		    		priceText.setText(price);
				}else{
					priceText.setText("-.--");
				}
				
				priceText = (TextView)findViewById(R.id.aprise_deck_priceLow);
				if(low>0.0f){
					String price = mCurrentCurrencySymbol + priceFormat.format(low);
					priceText.setText(price);
				}else{
					priceText.setText("-.--");
				}
				
				priceText = (TextView)findViewById(R.id.aprise_deck_priceMid);
				if(mid>0.0f){
					String price = mCurrentCurrencySymbol + priceFormat.format(mid);
					priceText.setText(price);
				}else{
					priceText.setText("-.--");
				}
				
				priceText = (TextView)findViewById(R.id.aprise_deck_priceAvgFoil);
				if(foil >0.0f){
					String price = mCurrentCurrencySymbol + priceFormat.format(foil);
					priceText.setText("F:" + price);
				}else{
					priceText.setText("-.--");
				}					
			}
		});

	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The progress layout is shown first and only hidden again once prices are known.
		m_viewProgressLayout.setVisibility(View.VISIBLE);
		cardList.invalidateViews();
		
		// if we're refreshing and cards/prices have already been fetched
		if(m_bFetchedPrice){			
			m_viewProgressLayout.setVisibility(View.GONE);
			m_viewInfoLayout.setVisibility(View.VISIBLE);
			displayPricingInformation();
			displayInformationHelper();
		}else{
			mAppriseDeckTask = new TaskAppriseDeck(this);
			mAppriseDeckTask.execute(m_currDeck);
		}
	}
	
	private void displayInformationHelper(){
		// On the UI thread, reattaches the adapter if the background build has finished and
		// re-expands the remembered group. The nested post queues the layout switch and flag set
		// to run after that work.
		uiHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if(adapter!=null){
	                adapter.refreshCards();
	                cardList.setAdapter(adapter);
	                
	                if(m_nLastExpandedGroup >= 0){
	                	cardList.expandGroup(m_nLastExpandedGroup);			
	                }
				}
			
				uiHandler.post(new Runnable() {
					
					@Override
					public void run() {
						m_viewProgressLayout.setVisibility(View.GONE);
						m_viewInfoLayout.setVisibility(View.VISIBLE);
						m_bFetchedPrice = true;						
					}
				});
			}
		});
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Only a finishing activity clears the flag and cancels the task with interruption; other
		// pauses keep both so results can be reused on resume.
		if(this.isFinishing()){
			m_bFetchedPrice = false;
			if(mAppriseDeckTask!=null)
				mAppriseDeckTask.cancel(true);
		}
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		// Expanding one group collapses every other, so at most one stays open and its index is
		// kept for re-expanding after a refresh. For example, with 4 groups, expanding group 2
		// collapses 0, 1 and 3.
		int aSize = adapter.getGroupCount();
		m_nLastExpandedGroup = groupPosition;
		for(int i = 0; i < aSize; i++){
			if(i != groupPosition)
				cardList.collapseGroup(i);
		}
	}

	@Override
	public void onGroupCollapse(int groupPosition) {
		// The remembered group is forgotten only if it is the one closing; -1 means none.
		if(groupPosition == m_nLastExpandedGroup){
			m_nLastExpandedGroup = -1;
		}
	}

	public void collapseAll(){
		int aSize = adapter.getGroupCount();
		for(int i = 0; i < aSize; i++){
				cardList.collapseGroup(i);
		}
		m_nLastExpandedGroup = -1;
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.aprise_deck_buy_button){			
			// Without an active connection no purchase link is opened, and a toast asks the user
			// to enable Wifi or data.
			if(!ConnectionCheckerManager.getInstance().checkConnectionActive(this)){
				MTGToastManager.getInstance().displayTextToast("Wifi or Data Not Available. Enable Wifi or Data.", this);
			}else{
				Intent intent = new Intent(Intent.ACTION_VIEW, 
						   Uri.parse(OnlineTCGPlayerPriceFetcher.getInstance().createDeckPurchaseLink(MTGDeckManager.getInstance().getActiveDeck())));
				startActivity(intent);
			}
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// A slot with no tracker returns false so the list handles the click itself. Otherwise the
		// card and its tracker become active in MTGDeckManager before the search screen opens on
		// that card.
		IMTGBoardCardTracker tracker = (IMTGBoardCardTracker)adapter.getChild(groupPosition, childPosition);
		int group = ((Integer)adapter.getGroup(groupPosition)).intValue();
		
		if(tracker == null){
			return false;
		}else{
			MTGDeckManager.getInstance().setActiveCard(tracker.getPrimaryCard());
			MTGDeckManager.getInstance().setActiveTracker(tracker);
			CardSearchAddViewActivity_v2.openSearchActivity(tracker.getPrimaryCard(), this);
		}
		
		return true;
	}
	
	View viewPlaceHolder;
	
	/**
	 * Posts a visibility change for the given view, which is kept in a field so the posted
	 * runnable can reach it. Showing sets GONE and then VISIBLE within the same runnable.
	 */
	public void showView(View placeHolder, boolean visible){
		viewPlaceHolder = placeHolder;
		if(visible == false){
			uiHandler.post(new Runnable() {
				
				@Override
				public void run() {
					viewPlaceHolder.setVisibility(View.GONE);
					
				}
			});
		}
		if(visible){
			uiHandler.post(new Runnable() {
				
				@Override
				public void run() {
					viewPlaceHolder.setVisibility(View.GONE);
					viewPlaceHolder.setVisibility(View.VISIBLE);		
				}
			});
		}
	}

	@Override
	public void onAppriseStart() {
		// The current requested orientation is saved so onAppriseCompleted can pass it back when
		// releasing the lock.
		currOrientation = getRequestedOrientation();
		MTGManagerActivityTools.getInstance().lockOrientation(currOrientation, this);		
	}

	@Override
	public void onAppriseUpdate(final String message) {
		// Posting keeps the text update on the UI thread whatever thread the task reports from.
		uiHandler.post(new Runnable() {
			
			@Override
			public void run() {
				m_viewProgressText.setText(message);
			}
		});
	}

	@Override
	public void onAppriseCompleted(TaskAppriseDeck.DeckValueModel deckValue) {
		// Storing the totals in the static fields lets a later onResume redisplay them without
		// starting a new task.
		m_bFetchedPrice = true;
		
		low = deckValue.low;
		mid = deckValue.mid;
		hi  = deckValue.hi;
		foil= deckValue.foil;
		
		displayPricingInformation();
		displayInformationHelper();
		MTGManagerActivityTools.getInstance().releaseOrientation(currOrientation, this);				
	}
}
