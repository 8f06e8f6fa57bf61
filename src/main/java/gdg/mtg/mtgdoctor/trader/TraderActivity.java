/*
 * Runs a two-sided card trade screen. The user types a card name, which autocompletes from the
 * local card database, and a quantity, then adds the card to the first or second list. Each side's
 * total is the sum of price times quantity, and the profit line shows the second total minus the
 * first. Card lookups run on background threads that lock the database helper, and they post list
 * changes back to the UI thread through the handler. Lists, adapters, totals and the picked set
 * are static, so a re-created screen keeps the trade and re-registers itself as each kept card's
 * price listener.
 */
package gdg.mtg.mtgdoctor.trader;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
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

public class TraderActivity extends Activity implements View.OnClickListener,TraderCardInfoObserver,AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener,TraderCardEditActivityObeserver{
	
	/**
	 * Created on the UI thread in onCreate; the background threads post all view and list updates
	 * through it.
	 */
	private Handler uiHandler;
	private EditText cardAmountEditBox;
	/**
	 * Shared by the autocomplete loader and every card lookup. Both synchronize on it, so one
	 * open, query and close cycle ends before the next begins.
	 */
	private MTGLocalDatabaseHelper localHelper;
	private AutoCompleteTextView cardNameEditBox;
	
	private TextView m_tradeTotal_1;
	private TextView m_tradeTotal_2;
	private TextView m_profitText;
	
	private ListView m_cardsListView1;
	private ListView m_cardsListView2;
	
	/**
	 * Each add button is disabled while its side's lookup runs, and re-enabled when the lookup
	 * posts back or when the clear button is pressed.
	 */
	View m_addBtn1;
	View m_addBtn2;
	
	/**
	 * Set up in onCreate to give two decimals with '.' as the separator in any locale, so
	 * Double.valueOf can parse the formatted text back.
	 */
	private DecimalFormat df2;
	
	/**
	 * Replaced in onCreate by the currency manager's selected symbol.
	 */
	private String mCurrencySymbol = "$";
	
	/**
	 * Each side's sum of price times quantity. They are static, so they outlive the activity
	 * instance and are recomputed in onCreate and onResume.
	 */
	private static double m_dTotal_1;
	private static double m_dTotal_2;
	private static double m_dProfitMargin;
	/**
	 * Created only if still null, and emptied in place by the clear button. Every later instance
	 * of the screen works on these same lists.
	 */
	private static ArrayList<TraderCardInfo> m_tradeCards_1;
	private static ArrayList<TraderCardInfo> m_tradeCards_2;
	
	/**
	 * Built once from the application context and then reattached to the list views of each new
	 * instance.
	 */
	private static TraderCardListAdapter m_adapterList_1; 
	private static TraderCardListAdapter m_adapterList_2; 
	
	
	/**
	 * Set picked from the suggestion dropdown. It is reset on create but not after an add, so the
	 * next add searches the last picked set unless a new suggestion is chosen.
	 */
	private static String m_selectedSetName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.trader_master_view);
		
		uiHandler = new Handler();
		cardNameEditBox = (AutoCompleteTextView) findViewById(R.id.trader_card_name_input);
		m_selectedSetName = "";
		cardNameEditBox.requestFocus();
		String hint = "Card Name";
		cardNameEditBox.setHint(hint);
		cardNameEditBox.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The set name is read from the card_set view of the chosen suggestion row.
				TextView cardSetName = (TextView) view.findViewById(R.id.card_set);
				m_selectedSetName = cardSetName.getText().toString();
			}
		});
		
		cardAmountEditBox = (EditText) findViewById(R.id.trader_card_quantity_input);
		localHelper = new MTGLocalDatabaseHelper(this);
		
		m_addBtn1 = findViewById(R.id.trader_card_add_btn_1);
		m_addBtn1.setOnClickListener(this);
		m_addBtn2 = findViewById(R.id.trader_card_add_btn_2);
		m_addBtn2.setOnClickListener(this);
		View clearBtn = findViewById(R.id.trader_card_clear_btn);
		clearBtn.setOnClickListener(this);
		
		m_tradeTotal_1 = (TextView) findViewById(R.id.trader_trade_total_1);
		m_tradeTotal_2 = (TextView) findViewById(R.id.trader_trade_total_2);
		
		
		m_cardsListView1 = (ListView) findViewById(R.id.trader_card_list_view_1);
		
		// Only the first instance creates the lists and adapters; later ones reattach the existing
		// ones so the trade persists.
		if(m_tradeCards_1 == null){
			m_tradeCards_1 = new ArrayList<TraderCardInfo>();
		}
		
		if(m_adapterList_1 ==null){
		m_adapterList_1 = new TraderCardListAdapter(getApplicationContext(), m_tradeCards_1);
		}
		m_cardsListView1.setAdapter(m_adapterList_1);
		m_cardsListView1.setOnItemClickListener(this);
		m_cardsListView1.setClickable(true);
		
		m_cardsListView2 = (ListView) findViewById(R.id.trader_card_list_view_2);
		if(m_tradeCards_2 == null){
			m_tradeCards_2 = new ArrayList<TraderCardInfo>();
		}
		if(m_adapterList_2 ==null){
			m_adapterList_2 = new TraderCardListAdapter(getApplicationContext(), m_tradeCards_2);
		}
		m_cardsListView2.setAdapter(m_adapterList_2);
		m_cardsListView2.setOnItemClickListener(this);
		m_cardsListView2.setClickable(true);
		
		
		m_profitText = (TextView) findViewById(R.id.trader_profit_margnin_text);
		
		m_dProfitMargin = 0;
		df2 = new DecimalFormat("0.00");
		DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
		decimalFormatSymbols.setDecimalSeparator('.');
		df2.setDecimalFormatSymbols(decimalFormatSymbols);
		mCurrencySymbol = CurrencyManager.getInstance().getSelectedCurrencySymbol();
		
		// The suggestion cursor is loaded off the UI thread and the adapter is attached on the UI
		// thread. A threshold of 2 shows suggestions once two characters are typed.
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
		// Kept cards may still point at an earlier instance, so their price callbacks are moved to
		// this one.
		for(TraderCardInfo keptCard : m_tradeCards_1) keptCard.setPriceChangeListener(this);
		for(TraderCardInfo keptCard : m_tradeCards_2) keptCard.setPriceChangeListener(this);
		recalculateTotal(R.id.trader_card_list_view_1);
		recalculateTotal(R.id.trader_card_list_view_2);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The edit screen writes price and quantity straight onto the card objects, so both sides
		// are recomputed on return.
		recalculateTotal(R.id.trader_card_list_view_1);
		recalculateTotal(R.id.trader_card_list_view_2);
	}

	/**
	 * A list view 1 id selects the first side and any other id selects the second. The name and
	 * amount are read here on the UI thread, before onClick clears the fields.
	 */
	private void addCardsToTrade(int ownerID){
		
		ArrayList<TraderCardInfo> tradeCards = null;
		TraderCardListAdapter cardListAdapter = null;
		View addBtn = null;
		View listView = null;
		if(ownerID == R.id.trader_card_list_view_1){
			tradeCards = m_tradeCards_1;
			cardListAdapter = (TraderCardListAdapter) m_cardsListView1.getAdapter();
			addBtn = m_addBtn1;
			listView = m_cardsListView1;
		}else{
			tradeCards = m_tradeCards_2;
			cardListAdapter = (TraderCardListAdapter) m_cardsListView2.getAdapter();
			addBtn = m_addBtn2;
			listView = m_cardsListView2;
		}
		final ArrayList<TraderCardInfo> cardList = tradeCards;
		final TraderCardListAdapter adapter = cardListAdapter;
		final View sideAddBtn = addBtn;
		final View sideListView = listView;
		
		final String cardNameToSearch = cardNameEditBox.getText().toString();
		String amountAsString = cardAmountEditBox.getText().toString();
		// An empty amount becomes 1, and so does zero or a negative number: "-3" gives 1.
		if(amountAsString.length() <= 0) amountAsString = "1";
		int amountToSearch = (int)Long.parseLong(amountAsString);
		if(amountToSearch <= 0) amountToSearch = 1;
		final int searchAmount = amountToSearch;
		
		// This return comes before the button is disabled, so an empty name never leaves a button
		// disabled.
		if(cardNameToSearch.length() <= 0) return;
		
		sideAddBtn.setEnabled(false);
		
		Thread findCardThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The lock covers the query, the cursor walk and the close below.
				synchronized (localHelper) {
				localHelper.tryDBOpen();
				String sanatizedCardName = MTGLocalDatabaseHelper.sanetizeString(cardNameToSearch);
				// The row must match both the exact sanitized name and the picked set.
				String searchString = "cardName = '"+sanatizedCardName+"' AND " 
						+ "setName = '"+MTGLocalDatabaseHelper.sanetizeString(m_selectedSetName)+"' ";
				Cursor cardCursor = localHelper.getCardInfoCursorWithSet(searchString);
				
				if(cardCursor != null && cardCursor.getCount() > 0){
					String multiverseID = "";
					String cardName = "";
					String setName = "";
					// Maps each set name found to its multiverse id, sorted by name for the edit
					// screen's spinner. If a set repeats, the later row's id wins.
					TreeMap<String, String> setMap = new TreeMap<String,String>();
					int count = 0;
					final double start = System.currentTimeMillis();
					// cursor columns: 0 = multiverse id, 1 = card name, 11 = set name
					while(cardCursor.moveToNext()){
						setName = MTGLocalDatabaseHelper.unSanetizeString(cardCursor.getString(11));
						setMap.put(setName, cardCursor.getString(0));
						// Only the first row supplies the name and id. setName keeps the value of
						// the last row read.
						if(count > 0) continue;
						cardName = MTGLocalDatabaseHelper.unSanetizeString(cardCursor.getString(1));
						multiverseID = cardCursor.getString(0);
						count++;
					}
					System.out.println("Search Time: "+(System.currentTimeMillis() - start));
					final TraderCardInfo info = new TraderCardInfo(multiverseID,cardName,setName,searchAmount,uiHandler,setMap);
					// The owner id is the side's list view id; priceChange and removal use it to
					// find the right list and total.
					info.setOwnerID(sideListView.getId());
					info.setPriceChangeListener(TraderActivity.this);
					// The list is changed only on the UI thread, where recalculateTotal and the
					// adapters read it.
					uiHandler.post(new Runnable() {
						
						@Override
						public void run() {
							cardList.add(info);
							sideAddBtn.setEnabled(true);
							adapter.notifyDataSetChanged();
							System.out.println("Search Time: "+(System.currentTimeMillis() - start));
						}
					});
					
					
					// The price search starts after the add is posted. When the listener set above
					// is called, priceChange recomputes that side.
					info.searchPrice();
				}else{
					uiHandler.post(new Runnable() {
						
						@Override
						public void run() {
							sideAddBtn.setEnabled(true);
							MTGToastManager.getInstance().displayTextToast("No Card Found", TraderActivity.this);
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
		// The fields can be reset at once because addCardsToTrade has already captured their text.
		if(v.getId() ==R.id.trader_card_add_btn_1){
			addCardsToTrade(R.id.trader_card_list_view_1);	
			cardNameEditBox.setText("");
			cardAmountEditBox.setText("1");
		}else if(v.getId() ==R.id.trader_card_add_btn_2){
			addCardsToTrade(R.id.trader_card_list_view_2);	
			cardNameEditBox.setText("");
			cardAmountEditBox.setText("1");
		}else if(v.getId() == R.id.trader_card_clear_btn){
			// The lists are cleared in place because the static adapters hold these same list
			// objects.
			m_tradeCards_1.clear();
			m_tradeCards_2.clear();
			m_dTotal_1 = 0;
			m_dTotal_2 = 0;
			m_dProfitMargin = 0;
			m_tradeTotal_1.setText(mCurrencySymbol+"0.00");
			m_tradeTotal_2.setText(mCurrencySymbol+"0.00");
			m_profitText.setText(mCurrencySymbol+"0.00");
			m_profitText.setBackgroundColor(Color.BLACK);
			m_profitText.setTextColor(Color.WHITE);
			((TraderCardListAdapter)m_cardsListView1.getAdapter()).notifyDataSetChanged();
			((TraderCardListAdapter)m_cardsListView2.getAdapter()).notifyDataSetChanged();
			cardAmountEditBox.setText("1");
			cardNameEditBox.setText("");
			// Both buttons are re-enabled even if a lookup is still running.
			m_addBtn1.setEnabled(true);
			m_addBtn2.setEnabled(true);
		}
	}

	/**
	 * Synchronized on the activity. The card's owner id routes the update to its side.
	 */
	@Override
	public synchronized void priceChange(TraderCardInfo newInfo) {
		recalculateTotal(newInfo.getOwnerID());
	}
	
	/**
	 * An id that matches neither side sums nothing but still refreshes the profit from the stored
	 * totals. For example, a first side of 2×1.50 and a second side of 1×4.25 give 3.0 and 4.25, a
	 * profit of 1.25, and a green background.
	 */
	private void recalculateTotal(int listViewID){
		if(listViewID ==  R.id.trader_card_list_view_1){
			m_dTotal_1 = 0;
			for(final TraderCardInfo card : m_tradeCards_1){
				m_dTotal_1 = m_dTotal_1 + (card.getPrice() * card.getQuantity());
			}
			// df2 gives "3.00", but Double.valueOf turns it back into 3.0, so the text reads
			// "$3.0".
			m_tradeTotal_1.setText(mCurrencySymbol+Double.valueOf(df2.format(m_dTotal_1)));
			m_adapterList_1.notifyDataSetChanged();
		}else if(listViewID == R.id.trader_card_list_view_2){
			m_dTotal_2 = 0;
			for(final TraderCardInfo card : m_tradeCards_2){
				m_dTotal_2 = m_dTotal_2 + (card.getPrice() * card.getQuantity());
			}
			m_tradeTotal_2.setText(mCurrencySymbol+Double.valueOf(df2.format(m_dTotal_2)));
			m_adapterList_2.notifyDataSetChanged();
		}
		
		// The profit is positive when the second side is worth more; exactly 0 keeps the neutral
		// black style.
		m_dProfitMargin = m_dTotal_2 - m_dTotal_1;
		if(m_dProfitMargin > 0){
			m_profitText.setBackgroundColor(Color.GREEN);
			m_profitText.setTextColor(Color.BLACK);
		}else if(m_dProfitMargin < 0){
			m_profitText.setBackgroundColor(Color.RED);
			m_profitText.setTextColor(Color.WHITE);
		}else{
			m_profitText.setBackgroundColor(Color.BLACK);
			m_profitText.setTextColor(Color.WHITE);
		}
		m_profitText.setText("Profit: "+mCurrencySymbol+Double.valueOf(df2.format(m_dProfitMargin)));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(parent.getId() ==  R.id.trader_card_list_view_1){
			// The position indexes the tapped side's list directly; the edit screen reports back
			// to this activity.
			TraderCardEditAcitivity.openTraderCardEditWindow(this, m_tradeCards_1.get(position), this);
		}else if(parent.getId() == R.id.trader_card_list_view_2){
			TraderCardEditAcitivity.openTraderCardEditWindow(this, m_tradeCards_2.get(position), this);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void traderCardInformationRemoved(TraderCardInfo accountedInfo) {
		// A null card is ignored. Otherwise the card is removed by object identity from its
		// owner's list.
		if(accountedInfo == null) return;
		
		
		if(accountedInfo.getOwnerID() ==  R.id.trader_card_list_view_1){
			m_tradeCards_1.remove(accountedInfo);
			m_adapterList_1.notifyDataSetChanged();
		}else if(accountedInfo.getOwnerID() == R.id.trader_card_list_view_2){
			m_tradeCards_2.remove(accountedInfo);
			m_adapterList_2.notifyDataSetChanged();
		}
		recalculateTotal(accountedInfo.getOwnerID());
	}

	@Override
	public void reloadPrice(TraderCardInfo accountedInfo) {
		//Start Search again
		accountedInfo.searchPrice();
	}
}
