/*
 * Shows an editing window for one wishlist card, handed over through static fields.
 * openWishlistCardEditWindow stores the card and an observer and then starts the activity, and
 * onCreate reads them back, so the statics must be set before the activity starts. onCreate fills
 * the quantity and price fields and a spinner of the card's sets. Button clicks change the card's
 * price or quantity in place and tell the observer when the card should be removed or its price
 * fetched again. Picking a different set saves the quantity, starts a new price search and closes
 * the window.
 */
package gdg.mtg.mtgdoctor.wishlist;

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

import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGDeckManager;
import mtg.pwc.utils.MTGPriceData;
import mtg.pwc.utils.database.MTGLocalDatabaseHelper;

public class WishlistCardEditAcitivity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener
{
	/**
	 * Static, so it is shared by every instance. It is set only in openWishlistCardEditWindow and
	 * read by all the handlers below, so a second open replaces the card being edited.
	 */
	private static WishlistCardInfo m_currInfo;

	/**
	 * Receives removal and price-reload requests. Each use checks it for null, so without an
	 * observer the notifications are skipped.
	 */
	public static WishlistCardEditActivityObeserver m_observer;

	private EditText m_quantityEdit;
	private EditText m_priceEdit;

	private Button m_removeBtn;
	private Button m_resetBtn;
	private Button m_updateBtn;
	private Button m_viewCardBtn;

	private Spinner m_setSpinner;

	/**
	 * Set names in the spinner's order; spinner positions index into this array.
	 */
	String[] m_Sets;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Without a card, for example when the activity is started without
		// openWishlistCardEditWindow, the window closes at once instead of failing on the field
		// setup below.
		if (m_currInfo == null) {
			finish();
			return;
		}

		setContentView(R.layout.trader_card_edit_view);

		// MATCH_PARENT width and WRAP_CONTENT height, so the dialog-style window
		// spans the screen but is only as tall as its content.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		setTitle(m_currInfo.getCardName());

		m_quantityEdit = (EditText) findViewById(R.id.trader_card_quantity_input);
		m_quantityEdit.setText("" + m_currInfo.getQuantity());
		m_priceEdit = (EditText) findViewById(R.id.trader_card_new_price_input);
		m_priceEdit.setText("" + m_currInfo.getPrice());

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
	 * Spinner position of the card's current set. onItemSelected ignores a selection equal to it,
	 * so the callback for the preselected set does not close the window.
	 */
	private int startIndex = 0;

	public void loadSetIntoSpinner() {

		// The sets are the keys of the card's TreeMap, so they appear in sorted key order.
		Set<String> keys = m_currInfo.getSetMap().keySet();
		m_Sets = keys.toArray(new String[0]);

		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
				this, R.layout.simple_list_item_single_choice, m_Sets);
		arrayAdapter.setDropDownViewResource(R.layout.black_spinner_drop_down_item);
		m_setSpinner.setAdapter(arrayAdapter);

		// The match ignores case. If no set matches, the spinner stays at position 0 and
		// startIndex keeps its initial 0.
		for (int i = 0; i < m_Sets.length; i++) {
			String setNameID = m_currInfo.getCurrentSet();
			if (setNameID.equalsIgnoreCase(m_Sets[i])) {
				m_setSpinner.setSelection(i);
				startIndex = i;
				break;
			}
		}

		m_setSpinner.setOnItemSelectedListener(this);

	}

	public static void openWishlistCardEditWindow(Activity caller, WishlistCardInfo info, WishlistCardEditActivityObeserver ref) {

		Intent callerIntent = new Intent(caller, WishlistCardEditAcitivity.class);

		m_currInfo = info;
		m_observer = ref;

		caller.startActivity(callerIntent);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{

		// A touch closes the editor when it is reported as ACTION_OUTSIDE or lands outside the
		// decor view's hit rectangle.
		if(event.getAction() == MotionEvent.ACTION_OUTSIDE) {

			finish();

		}

		Rect windowRect = new Rect();
		this.getWindow().getDecorView().getHitRect(windowRect);

		if(!windowRect.contains((int)event.getX(), (int)event.getY())) {

			finish();

		}

		return super.onTouchEvent(event);

	}

	@Override
	public void onClick(View button) {

		// Looks the card up by its multiverse ID in the local database. Only the first match is
		// used: it becomes the active card and the card view opens. With no match nothing opens,
		// and the helper is closed after the lookup.
		if (button.getId() == R.id.trader_card_info_btn) {
			MTGLocalDatabaseHelper helper = new MTGLocalDatabaseHelper(this);
			helper.tryDBOpen();

			ArrayList<IMTGCard> tempCards = new ArrayList<IMTGCard>();
			helper.getCardsByMultiverseID(new String[]{m_currInfo.getCardID()}, tempCards);
			System.out.println("Card ID: " + m_currInfo.getCardID());
			System.out.println("Cards Found: " + tempCards.size());
			if(tempCards.size() > 0) {
				MTGDeckManager.getInstance().setActiveCard(tempCards.get(0));
				CardSearchAddViewActivity_v2.openSearchActivity(tempCards.get(0), this);
			}

			helper.close();

		} else if (button.getId() == R.id.trader_card_remove_btn) {

			if (m_observer != null) {
				m_observer.traderCardInformationRemoved(m_currInfo);
			}

			finish();

		} else if (button.getId() == R.id.trader_card_reset_price_btn) {

			// Restores the start price recorded by the last search. A start price of zero or less
			// means no usable price was found, so the observer is asked to fetch it again.
			m_priceEdit.setText("" + m_currInfo.getStartPrice());

			if (m_currInfo.getStartPrice() <= 0) {
				if (m_observer != null) {
					m_observer.reloadPrice(m_currInfo);
				}
			}

		} else if (button.getId() == R.id.trader_card_update_btn) {

			String price = m_priceEdit.getText().toString();
			String quantity = m_quantityEdit.getText().toString();

			// Empty fields count as zero; other text that does not parse changes nothing and the
			// screen stays open.
			if (price.length() <= 0) {

				price = "0.0";

			}

			if (quantity.length() <= 0) {

				quantity = "0";

			}

			double priceDouble;
			int quantityInt;
			try {
				priceDouble = Double.parseDouble(price);
				quantityInt = Integer.parseInt(quantity);
			} catch (NumberFormatException e) {
				Toast.makeText(this, "Please enter a valid number!", Toast.LENGTH_SHORT).show();
				return;
			}

			// setPrice also marks the card's price search as successful, so its row shows this
			// price.
			m_currInfo.setPrice(priceDouble);
			m_currInfo.setQuantity(quantityInt);

			if (m_observer != null) {

				// Example: a quantity of 3 with an empty price stores 0.0 and 3, then asks for a
				// price reload. A quantity of 0 asks for removal whatever the price.
				if (quantityInt <= 0) {

					m_observer.traderCardInformationRemoved(m_currInfo);

				} else if (priceDouble <= 0){

					m_observer.reloadPrice(m_currInfo);

				}

			}

			finish();

		} else if (button.getId() == R.id.trader_card_foil_price_btn) {

			// The four price buttons copy one figure from the last fetched price data into the
			// card and the field. Before any search has stored data, they do nothing.
			MTGPriceData currPriceData = m_currInfo.getPriceData();
			if (currPriceData == null) return;

			m_currInfo.setPrice(currPriceData.getAverageFoilPrice());

			m_priceEdit.setText(""+m_currInfo.getPrice());
		} else if (button.getId() == R.id.trader_card_hi_price_btn) {

			MTGPriceData currPriceData = m_currInfo.getPriceData();
			if (currPriceData == null) return;

			m_currInfo.setPrice(currPriceData.getHighPrice());

			m_priceEdit.setText(""+m_currInfo.getPrice());
		} else if (button.getId() == R.id.trader_card_mid_price_btn) {

			MTGPriceData currPriceData = m_currInfo.getPriceData();
			if (currPriceData == null) return;

			m_currInfo.setPrice(currPriceData.getAveragePrice());

			m_priceEdit.setText(""+m_currInfo.getPrice());
		} else if (button.getId() == R.id.trader_card_low_price_btn) {

			MTGPriceData currPriceData = m_currInfo.getPriceData();
			if (currPriceData == null) return;

			m_currInfo.setPrice(currPriceData.getLowPrice());

			m_priceEdit.setText(""+m_currInfo.getPrice());
		}

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int selectedIndex, long id) {

		if (parent.getId() == R.id.trader_card_set_spinner) {
			if(selectedIndex >= 0 && selectedIndex < m_Sets.length) {
				if(startIndex == selectedIndex) return;

				String quantity = m_quantityEdit.getText().toString();
				if (quantity.length() <= 0) {
					quantity = "0";
				}
				// The typed quantity is saved first because the activity closes right after the
				// set changes. Text that is not a number keeps the card's quantity.
				try {
					int quantityInt = Integer.parseInt(quantity);
					m_currInfo.setQuantity(quantityInt);
				} catch (NumberFormatException e) {
				}

				System.out.println("Selected Set: " + m_Sets[selectedIndex]);
				// The new set is stored before searchPrice reads it on its thread. The search
				// result reaches listeners through the card, not through this activity.
				m_currInfo.setCurrentSet(m_Sets[selectedIndex]);
				m_currInfo.searchPrice();
				finish();
			}
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

}
