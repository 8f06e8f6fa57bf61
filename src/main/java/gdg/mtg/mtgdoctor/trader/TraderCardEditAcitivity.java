/*
 * Shows a pop-up editor for one trade card, where the user can change quantity and price, pick a
 * price bracket, switch set, reset the price, view card details or remove the card. The card and
 * the observer arrive through static fields set by openTraderCardEditWindow before the activity
 * starts, and onCreate finishes at once if no card was ever set. Edits are written straight onto
 * the shared card object. Removals and price reloads go back to the observer, which is the trade
 * screen.
 */
package gdg.mtg.mtgdoctor.trader;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import gdg.mtg.mtgdoctor.R;
import gdg.mtg.mtgdoctor.search.CardSearchAddViewActivity_v2;

import java.util.ArrayList;
import java.util.Set;
import java.util.TreeMap;

import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGDeckManager;
import mtg.pwc.utils.MTGPriceData;
import mtg.pwc.utils.database.MTGLocalDatabaseHelper;

public class TraderCardEditAcitivity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener{


	private EditText m_quantityEdit;
	private EditText m_priceEdit;
	private Spinner m_setSpinner;
	
	private Button m_updateBtn;
	private Button m_resetBtn;
	private Button m_viewCardBtn;
	private Button m_removeBtn;
	
	/**
	 * Static and never cleared here, so a later start without openTraderCardEditWindow reuses the
	 * last card.
	 */
	private static TraderCardInfo m_currInfo;
	public static TraderCardEditActivityObeserver m_observer;
	
	/**
	 * Set names taken from the card's set map in key order; spinner positions index this array.
	 */
	String[] m_Sets;
	/**
	 * Position of the card's current set. An initial selection report at this position is not
	 * treated as a change.
	 */
	private int startIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(m_currInfo == null){
			finish();
			return;
		}
		
		setContentView(R.layout.trader_card_edit_view);
		// Full width, content height, so the screen shows as a pop-up.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		setTitle(m_currInfo.getCardName());
		
		m_quantityEdit = (EditText) findViewById(R.id.trader_card_quantity_input);
		m_quantityEdit.setText(""+m_currInfo.getQuantity());
		
		m_priceEdit = (EditText) findViewById(R.id.trader_card_new_price_input);
		m_priceEdit.setText(""+m_currInfo.getPrice());
		
		m_removeBtn = (Button) findViewById(R.id.trader_card_remove_btn);
		m_removeBtn.setOnClickListener(this);
		
		m_resetBtn = (Button) findViewById(R.id.trader_card_reset_price_btn);
		m_resetBtn.setOnClickListener(this);
		
		m_updateBtn = (Button) findViewById(R.id.trader_card_update_btn);
		m_updateBtn.setOnClickListener(this);
		
		m_viewCardBtn = (Button) findViewById(R.id.trader_card_info_btn);
		m_viewCardBtn.setOnClickListener(this);
		
		m_setSpinner = (Spinner) findViewById(R.id.trader_card_set_spinner);
		
		loadSetIntoSpinner();
		
		findViewById(R.id.trader_card_foil_price_btn).setOnClickListener(this);
		findViewById(R.id.trader_card_hi_price_btn).setOnClickListener(this);
		findViewById(R.id.trader_card_mid_price_btn).setOnClickListener(this);
		findViewById(R.id.trader_card_low_price_btn).setOnClickListener(this);
	}

	/**
	 * If the current set is not among the keys, startIndex stays 0 and the first set is shown.
	 * Choosing that first set then counts as no change.
	 */
	public void loadSetIntoSpinner() {
		TreeMap<String,String> setMap = m_currInfo.getSetMap();
		Set<String> keys = setMap.keySet();
		m_Sets = keys.toArray(new String[0]);
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(TraderCardEditAcitivity.this,R.layout.simple_list_item_single_choice,m_Sets); 
		spinnerAdapter.setDropDownViewResource(R.layout.black_spinner_drop_down_item);
		m_setSpinner.setAdapter(spinnerAdapter);
		
		for(int i = 0; i < m_Sets.length; i++){
			if(m_currInfo.getCurrentSet().equalsIgnoreCase(m_Sets[i])){
				m_setSpinner.setSelection(i);
				startIndex = i;
				break;
			}
		}
		m_setSpinner.setOnItemSelectedListener(this);
	}
	
	/**
	 * Both statics must be set before startActivity, because onCreate reads them.
	 */
	public static void openTraderCardEditWindow(Activity startActivity ,TraderCardInfo info, TraderCardEditActivityObeserver observer){
		Intent startTraderCardEditIntent = new Intent(startActivity,TraderCardEditAcitivity.class);
		m_currInfo = info;
		m_observer = observer;
		startActivity.startActivity(startTraderCardEditIntent);
	}

	/**
	 * A touch closes the screen when it is flagged ACTION_OUTSIDE or falls outside the decor
	 * view's hit rectangle.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			finish();
		}
		Rect decorViewRect = new Rect();
		getWindow().getDecorView().getHitRect(decorViewRect);
		if(!decorViewRect.contains((int)event.getX(), (int)event.getY())){
			finish();
		}
		return super.onTouchEvent(event);
	}
	
	
	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.trader_card_info_btn){
			// The lookup runs on the UI thread by multiverse id. The first match becomes the
			// active card and opens the search view; with no match nothing happens.
			MTGLocalDatabaseHelper dbHelper = new MTGLocalDatabaseHelper(this);
			dbHelper.tryDBOpen();
			ArrayList<IMTGCard> info = new ArrayList<IMTGCard>();
			dbHelper.getCardsByMultiverseID(new String[]{m_currInfo.getCardID()}, info);
			System.out.println("Card ID: "+m_currInfo.getCardID());
			System.out.println("Cards Found: "+info.size());
			if(info.size() > 0){
				MTGDeckManager.getInstance().setActiveCard(info.get(0));
				CardSearchAddViewActivity_v2.openSearchActivity(info.get(0), this);
			}
			dbHelper.close();
		}else if(view.getId() ==R.id.trader_card_remove_btn){
			if(m_observer != null){
				m_observer.traderCardInformationRemoved(m_currInfo);
			}
			finish();
		}else if(view.getId() == R.id.trader_card_reset_price_btn){
			// This only fills the field; the card's price changes on update. A start price of 0 or
			// less asks the observer to search again.
			m_priceEdit.setText(""+m_currInfo.getStartPrice());
			if(m_currInfo.getStartPrice()<= 0){
				if(m_observer != null){
					m_observer.reloadPrice(m_currInfo);
				}
			}
		}else if(view.getId() ==R.id.trader_card_update_btn){
			String newPrice = m_priceEdit.getText().toString();
			String newQuantity = m_quantityEdit.getText().toString();
			// Empty fields count as 0. A quantity of 0 or less removes the card. A price of 0 or
			// less keeps the card and starts a new price search. Text that is not a number changes
			// nothing and the screen stays open.
			if(newPrice.length() <= 0 ) newPrice = "0.0";
			if(newQuantity.length() <= 0 ) newQuantity = "0";
			double price;
			int quantity;
			try{
				price = Double.parseDouble(newPrice);
				quantity = Integer.parseInt(newQuantity);
			}catch(NumberFormatException e){
				Toast.makeText(this, "Please enter a valid number!", Toast.LENGTH_SHORT).show();
				return;
			}
			// Price and quantity are set before the observer is told. For example, an empty price
			// and a quantity of "3" store 0.0 and 3 and then request a reload.
			m_currInfo.setPrice(price);
			m_currInfo.setQuantity(quantity);
			if(m_observer != null){
				if(quantity <= 0){
					m_observer.traderCardInformationRemoved(m_currInfo);
				}else{
					if(price <=0){
						m_observer.reloadPrice(m_currInfo);
					}
				}
			}
			finish();
		}else if(view.getId() == R.id.trader_card_foil_price_btn){
			// Each bracket button sets the card's price at once, without update, and does nothing
			// while there is no price data yet.
			MTGPriceData priceData = m_currInfo.getPriceData();
			if(priceData == null) return;
			double priceToSet = priceData.getAverageFoilPrice();
			m_currInfo.setPrice(priceToSet);
			m_priceEdit.setText(""+m_currInfo.getPrice());
		}else if(view.getId() == R.id.trader_card_hi_price_btn){
			MTGPriceData priceData = m_currInfo.getPriceData();
			if(priceData == null) return;
			double priceToSet = priceData.getHighPrice();
			m_currInfo.setPrice(priceToSet);
			m_priceEdit.setText(""+m_currInfo.getPrice());
		}else if(view.getId() == R.id.trader_card_mid_price_btn){
			MTGPriceData priceData = m_currInfo.getPriceData();
			if(priceData == null) return;
			double priceToSet = priceData.getAveragePrice();
			m_currInfo.setPrice(priceToSet);
			m_priceEdit.setText(""+m_currInfo.getPrice());
		}else if(view.getId() == R.id.trader_card_low_price_btn){
			MTGPriceData priceData = m_currInfo.getPriceData();
			if(priceData == null) return;
			double priceToSet = priceData.getLowPrice();
			m_currInfo.setPrice(priceToSet);
			m_priceEdit.setText(""+m_currInfo.getPrice());
		}
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Changing the set keeps the typed quantity but not a typed price, starts a new search for
		// the chosen set, and closes the screen.
		if(parent.getId() == R.id.trader_card_set_spinner){
			if(position >= 0 && position < m_Sets.length){
				if(startIndex == position) return;
				String newQuantity = m_quantityEdit.getText().toString();
				if(newQuantity.length() <= 0 ) newQuantity = "0";
				// An empty quantity counts as 0 here, but it is not removed as it is on update. Text
				// that is not a number keeps the card's quantity.
				try{
					int quantity = Integer.parseInt(newQuantity);
					m_currInfo.setQuantity(quantity);
				}catch(NumberFormatException e){
				}
				System.out.println("Selected Set: "+m_Sets[position]);
				m_currInfo.setCurrentSet(m_Sets[position]);
				m_currInfo.searchPrice();
				finish();
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	
	private double getPriceBasedOnBracket(String bracket,MTGPriceData priceData){
		if(bracket == "FOIL"){
			return priceData.getAverageFoilPrice();
		}else if(bracket == "HIGH"){
			return priceData.getHighPrice();
		}else if(bracket == "MID"){
			return priceData.getAveragePrice();
		}else if(bracket == "LOW"){
			return priceData.getLowPrice();
		}
		return priceData.getAveragePrice();
	}
}
