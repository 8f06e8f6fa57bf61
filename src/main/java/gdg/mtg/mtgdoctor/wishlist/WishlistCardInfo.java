/*
 * Holds one wishlist card's identity, chosen set, quantity and price, fetches its market price in
 * the background and draws its list row. searchPrice sets a searching flag and queries the online
 * price fetcher on a new thread. It then records success or failure and posts to the given
 * handler, which fills in the price, stores it as the start price, redraws the last inflated row
 * and notifies the price listener. The handler must run on the thread that owns the views, because
 * the posted code changes them. setPrice marks the state successful, so a price set by hand
 * displays like a fetched one.
 */
package gdg.mtg.mtgdoctor.wishlist;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gdg.mtg.mtgdoctor.R;
import gdg.mtg.mtgdoctor.aprise.pricing.PricingManager;

import java.util.TreeMap;

import mtg.pwc.utils.MTGPriceData;
import mtg.pwc.utils.OnlineTCGPlayerPriceFetcher;

public class WishlistCardInfo
{
	private int m_ownerID;
	private String m_multiverseID;

	private String m_cardName;
	private String m_setName;

	private Context m_context;

	private double m_price;
	private double m_startPrice;

	private int m_tradeQuantity = 1;

	private Handler uiHandler;

	private WishlistCardInfoObserver m_priceListener;

	/**
	 * Its keys are the sets the edit window offers for this card.
	 */
	private TreeMap<String, String> m_setNamesMap;

	public WishlistCardInfo(String cardID, String cardName,
			String currentSet, int quantity, Handler uiMessageHandler,
			TreeMap<String, String> setNamesMap) {

		m_setName = currentSet;
		m_cardName = cardName;
		m_multiverseID = cardID;
		m_tradeQuantity = quantity;

		uiHandler = uiMessageHandler;

		m_price = 0.0;
		m_startPrice = 0.0;

		m_setNamesMap = setNamesMap;

	}

	public void setCurrentSet(String setName) {

		m_setName = setName;

	}

	public String getCardName() {

		return m_cardName;

	}

	public String getCurrentSet() {

		return m_setName;

	}

	public TreeMap<String, String> getSetMap() {

		return m_setNamesMap;

	}

	public void setOwnerID(int id) {

		m_ownerID = id;

	}

	public String getCardID() {

		return m_multiverseID;

	}

	public int getOwnerID() {

		return m_ownerID;

	}

	public void setQuantity(int quantity) {

		m_tradeQuantity = quantity;

	}

	public int getQuantity() {

		return m_tradeQuantity;
	}

	public void setPriceChangeListener(WishlistCardInfoObserver listener) {

		m_priceListener = listener;
	}

	public double getStartPrice() {
		return m_startPrice;
	}

	public void setPrice(double price) {
		m_price = price;
		m_nSearchState = STATE_SEARCH_SUCCESS;
	}

	public double getPrice() {

		return m_price;

	}

	/**
	 * Bit flags combined in m_nSearchState. STATE_CLEAR is zero, so and-ing with it clears every
	 * flag.
	 */
	private static int STATE_CLEAR = 0;
	public static int STATE_SEARCHING = 1;
	public static int STATE_SEARCH_SUCCESS = 2;
	public static int STATE_SEARCH_FAILED = 4;

	private MTGPriceData mFoundPriceData;
	private int m_nSearchState;
	/**
	 * The most recently inflated row; only this row is updated when a search finishes.
	 */
	private View outView;

	/**
	 * Inflates a fresh row on each call and replaces outView with it, then fills in the set name,
	 * the price line and the card name.
	 */
	public View getView(ViewGroup parentView, Context mainContext) {

		LayoutInflater mInflater = (LayoutInflater) mainContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		outView = mInflater.inflate(R.layout.trader_card_block_view, parentView, false);

		TextView setName = (TextView)outView.findViewById(R.id.trader_card_set_name);

		setName.setText(m_setName);

		displayPriceSearchResult();

		TextView cardNameTxt = (TextView)outView.findViewById(R.id.trader_card_name);

		cardNameTxt.setText(m_cardName);

		return outView;

	}

	private synchronized void displayPriceSearchResult() {

		// Before any row has been inflated, there is nothing to update.
		if (outView == null) return;

		TextView priceTxt = (TextView)outView.findViewById(R.id.trader_card_price);

		// Success is tested first, so a state holding both the success and searching bits shows
		// the price; with no flag set, the text stays as inflated. Example: quantity 2 at price
		// 1.5 shows "2 x 1.5".
		if ((m_nSearchState & STATE_SEARCH_SUCCESS) == STATE_SEARCH_SUCCESS) {
			priceTxt.setText(m_tradeQuantity + " x " + m_price);
			priceTxt.setTextColor(Color.WHITE);
		} else if ((m_nSearchState & STATE_SEARCHING) == STATE_SEARCHING) {
			priceTxt.setText("Searching...");
			priceTxt.setTextColor(Color.GREEN);
			System.out.println("Search Working...");
		} else if ((m_nSearchState & STATE_SEARCH_FAILED) == STATE_SEARCH_FAILED) {
			priceTxt.setText("Failed");
			priceTxt.setTextColor(Color.RED);
		}
	}

	public void searchPrice() {
		// Or-ing keeps any earlier flag, such as success, until the thread replaces the flags.
		m_nSearchState |= STATE_SEARCHING;
		Thread threadSearch = new Thread(new Runnable() {
		
			@Override
			public void run() {
				final MTGPriceData foundCardPrice = OnlineTCGPlayerPriceFetcher.getInstance()
						.getPriceInfoForCard(m_cardName, m_setName);
	
				mFoundPriceData = foundCardPrice;
				
				// A negative average, high or low price marks the search as failed. The data is
				// still stored for getPriceData.
				if ((foundCardPrice.getAveragePrice() < 0) || (foundCardPrice.getHighPrice() < 0)
						|| (foundCardPrice.getLowPrice() < 0)) {
	
					m_nSearchState &= STATE_CLEAR;
					m_nSearchState |= STATE_SEARCH_FAILED;
				} else {
					m_nSearchState &= STATE_CLEAR;
					m_nSearchState |= STATE_SEARCH_SUCCESS;
				}
				
				uiHandler.post(new Runnable() {
	
					@Override
					public void run() {
		
						// A price above zero, whether typed or set earlier, is kept; only zero or
						// less is replaced. Example: price 0 and a bracket price of 2.5 give a
						// price and start price of 2.5, while a negative bracket price ends as 0.
						if (m_price <= 0) {
		
							// No price set yet: take the one for the configured bracket
							m_price = PricingManager.getInstance().getPriceBasedOnBracket(PricingManager.getInstance().getConfiguredBracket(), foundCardPrice);
		
						}
						if (m_price < 0) {
		
							m_price = 0;
		
						}
						// The start price is the price after the search; the edit window's reset
						// button restores it.
						m_startPrice = m_price;
		
						displayPriceSearchResult();
		
						if (m_priceListener != null) {
		
							m_priceListener.priceChange(WishlistCardInfo.this);
		
						}
					}
				});
			}
		});
	
		threadSearch.start();
	}

	/**
	 * Null until a search thread has stored its result.
	 */
	public MTGPriceData getPriceData() {
		return mFoundPriceData;
	}

}
