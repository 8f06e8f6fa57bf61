/*
 * Lets the user build a card wishlist. The name box autocompletes from a cursor loaded on a
 * startup thread. The add button looks the name up on another thread, builds a WishlistCardInfo
 * and, back on the UI thread, appends it and starts its price search. Prices come back through
 * priceChange, edits and removals through the edit screen's observer callbacks, and each change
 * recomputes the total. The list, adapter, total and selected set are static, so they are shared
 * across instances; both worker threads lock the one database helper, so its open and close calls
 * never interleave.
 */
package gdg.mtg.mtgdoctor.wishlist;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import gdg.mtg.mtgdoctor.R;
import gdg.mtg.mtgdoctor.aprise.currency.CurrencyManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.TreeMap;

import mtg.pwc.utils.MTGToastManager;
import mtg.pwc.utils.adapters.CardNameCursorAdapter;
import mtg.pwc.utils.database.MTGLocalDatabaseHelper;

/**
 * Wishlist screen: one list of cards with a quantity and a price, and their total. Like the
 * trader, the list and its adapter are static, so they outlive the activity (not stored).
 */
public class WishlistActivity extends Activity implements View.OnClickListener,WishlistCardInfoObserver,AdapterView.OnItemClickListener,WishlistCardEditActivityObeserver{
	
	/**
	 * Created on the UI thread in onCreate; worker threads post their view updates through it, and
	 * it is handed to each WishlistCardInfo.
	 */
	private Handler uiHandler;
	private EditText cardAmountEditBox;
	private MTGLocalDatabaseHelper localHelper;
	private AutoCompleteTextView cardNameEditBox;
	
	private TextView m_wishlistTotal;
	private ListView m_cardsListView;
	
	View m_addBtn;
	
	private DecimalFormat df2;
	
	private String mCurrencySymbol = "$";
	
	private static double m_dTotal;
	private static ArrayList<WishlistCardInfo> m_wishlistCards;
	private static WishlistCardListAdapter m_adapterList;
	
	/**
	 * Set chosen from the autocomplete drop-down; "" takes the first printing found.
	 */
	private static String m_selectedSetName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.wishlist_master_view);
		
		uiHandler = new Handler();
		cardNameEditBox = (AutoCompleteTextView) findViewById(R.id.wishlist_card_name_input);
		// Reset so a set picked on an earlier screen does not carry into this one.
		m_selectedSetName = "";
		cardNameEditBox.requestFocus();
		cardNameEditBox.setHint("Card Name");
		cardNameEditBox.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView cardSetName = (TextView) view.findViewById(R.id.card_set);
				// Reads the set from the tapped drop-down row, whose layout must contain card_set.
				m_selectedSetName = cardSetName.getText().toString();
			}
		});
		
		cardAmountEditBox = (EditText) findViewById(R.id.wishlist_card_quantity_input);
		localHelper = new MTGLocalDatabaseHelper(this);
		
		m_addBtn = findViewById(R.id.wishlist_card_add_btn);
		m_addBtn.setOnClickListener(this);
		findViewById(R.id.wishlist_card_clear_btn).setOnClickListener(this);
		
		m_wishlistTotal = (TextView) findViewById(R.id.wishlist_total);
		
		m_cardsListView = (ListView) findViewById(R.id.wishlist_card_list_view);
		if(m_wishlistCards == null){
			m_wishlistCards = new ArrayList<WishlistCardInfo>();
		}
		if(m_adapterList == null){
			m_adapterList = new WishlistCardListAdapter(getApplicationContext(), m_wishlistCards);
		}
		m_cardsListView.setAdapter(m_adapterList);
		m_cardsListView.setOnItemClickListener(this);
		m_cardsListView.setClickable(true);
		
		df2 = new DecimalFormat("0.00");
		DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
		// A fixed '.' separator, so totals read 12.50 in every locale.
		decimalFormatSymbols.setDecimalSeparator('.');
		df2.setDecimalFormatSymbols(decimalFormatSymbols);
		mCurrencySymbol = CurrencyManager.getInstance().getSelectedCurrencySymbol();
		
		Thread cardStartThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				final Cursor initialCursor;
				synchronized (localHelper) {
					localHelper.tryDBOpen();
					initialCursor = localHelper.getCardNamesCursor("");
					localHelper.close();
				}
				uiHandler.post(new Runnable() {
					
					@Override
					public void run() {
						CardNameCursorAdapter newAdapter = new CardNameCursorAdapter(getApplicationContext(), initialCursor);
						cardNameEditBox.setAdapter(newAdapter);
						cardNameEditBox.setThreshold(2);
					}
				});
			}
		});
		cardStartThread.start();
		// Cards kept from an earlier instance still point at that instance, so they are rebound
		// here before the first total.
		for(WishlistCardInfo keptCard : m_wishlistCards) keptCard.setPriceChangeListener(this);
		recalculateTotal();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		recalculateTotal();
	}

	/**
	 * Looks the typed name up on a background thread, adds it to the list and starts its price
	 * search.
	 */
	private void addCardToWishlist(){
		final String cardNameToSearch = cardNameEditBox.getText().toString();
		final String selectedSetName = m_selectedSetName;
		String amountAsString = cardAmountEditBox.getText().toString();
		// An empty box means one copy, and zero or a negative amount is raised to one, so "" and
		// "-3" both give 1.
		if(amountAsString.length() <= 0) amountAsString = "1";
		int amountToSearch = (int)Long.parseLong(amountAsString);
		if(amountToSearch <= 0) amountToSearch = 1;
		final int searchAmount = amountToSearch;
		
		// With no name there is no lookup, and the add button stays enabled.
		if(cardNameToSearch.length() <= 0) return;
		
		// Disabled until the lookup posts back on either path, so a second tap cannot start a
		// parallel search.
		m_addBtn.setEnabled(false);
		
		Thread findCardThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				synchronized (localHelper) {
				localHelper.tryDBOpen();
				// every printing of the name: 0 = multiverse id, 1 = card name, 2 = set name
				Cursor cardCursor = localHelper.getCardCursorByNameSlow(cardNameToSearch);
				
				if(cardCursor != null && cardCursor.getCount() > 0){
					String multiverseID = "";
					String cardName = "";
					String setName = "";
					// Maps each set name to its multiverse id; when a set appears twice the last
					// row wins, and TreeMap orders the sets by name.
					TreeMap<String, String> setMap = new TreeMap<String,String>();
					while(cardCursor.moveToNext()){
						String rowSet = MTGLocalDatabaseHelper.unSanetizeString(cardCursor.getString(2));
						setMap.put(rowSet, cardCursor.getString(0));
						// the picked set, else the first printing
						if(multiverseID.length() == 0 || rowSet.equals(selectedSetName)){
							cardName = MTGLocalDatabaseHelper.unSanetizeString(cardCursor.getString(1));
							multiverseID = cardCursor.getString(0);
							setName = rowSet;
						}
					}
					cardCursor.close();
					final WishlistCardInfo info = new WishlistCardInfo(multiverseID,cardName,setName,searchAmount,uiHandler,setMap);
					info.setOwnerID(R.id.wishlist_card_list_view);
					info.setPriceChangeListener(WishlistActivity.this);
					uiHandler.post(new Runnable() {
						
						@Override
						public void run() {
							// Added on the UI thread because the adapter reads this list there.
							m_wishlistCards.add(info);
							m_addBtn.setEnabled(true);
							m_adapterList.notifyDataSetChanged();
							// the price search reports back through priceChange
							info.searchPrice();
						}
					});
				}else{
					if(cardCursor != null) cardCursor.close();
					uiHandler.post(new Runnable() {
						
						@Override
						public void run() {
							m_addBtn.setEnabled(true);
							MTGToastManager.getInstance().displayTextToast("No Card Found", WishlistActivity.this);
						}
					});
				}
				localHelper.close();
				}
			}
		});
		findCardThread.start();
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.wishlist_card_add_btn){
			addCardToWishlist();
			// Clearing right after the call is fine: the lookup already copied the name, set and
			// amount into finals before its thread started.
			cardNameEditBox.setText("");
			cardAmountEditBox.setText("1");
			m_selectedSetName = "";
		}else if(v.getId() == R.id.wishlist_card_clear_btn){
			// Clears the shared list, so the kept cards are gone for later instances too.
			m_wishlistCards.clear();
			m_adapterList.notifyDataSetChanged();
			recalculateTotal();
			cardAmountEditBox.setText("1");
			cardNameEditBox.setText("");
			m_addBtn.setEnabled(true);
		}
	}

	@Override
	public synchronized void priceChange(WishlistCardInfo newInfo) {
		// Recomputes the whole total rather than adjusting it by the one card that changed.
		recalculateTotal();
	}
	
	/**
	 * The total is the sum of price times quantity over the list.
	 */
	private void recalculateTotal(){
		m_dTotal = 0;
		for(final WishlistCardInfo cardPrice : m_wishlistCards){
			// For example, a card at 1.25 times 3 plus one at 0.50 times 2 gives 4.75, shown as
			// "Total: $4.75" with the default symbol.
			m_dTotal = m_dTotal + (cardPrice.getPrice() * cardPrice.getQuantity());
		}
		m_wishlistTotal.setText("Total: "+mCurrencySymbol+df2.format(m_dTotal));
		m_adapterList.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(parent.getId() == R.id.wishlist_card_list_view){
			// Positions match list indexes because the adapter is built on this same list.
			WishlistCardEditAcitivity.openWishlistCardEditWindow(this, m_wishlistCards.get(position), this);
		}
	}

	@Override
	public void traderCardInformationRemoved(WishlistCardInfo accountedInfo) {
		if(accountedInfo == null) return;
		
		m_wishlistCards.remove(accountedInfo);
		m_adapterList.notifyDataSetChanged();
		recalculateTotal();
	}

	@Override
	public void reloadPrice(WishlistCardInfo accountedInfo) {
		//Start Search again
		accountedInfo.searchPrice();
	}
}
