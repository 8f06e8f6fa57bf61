/*
 * Holds one trade card entry and fetches its online price. searchPrice queries the price fetcher
 * on a new thread and records success or failure as bit flags. It then posts to the UI handler,
 * which converts the data to a price for the pricing manager's configured bracket, redraws the
 * price text and tells the listener. getView builds the row that the price text is written to.
 */
package gdg.mtg.mtgdoctor.trader;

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

public class TraderCardInfo
{
	private int m_ownerID;
	private String m_cardName;
	private String m_multiverseID;
	private int m_tradeQuantity=1;
	private TraderCardInfoObserver m_priceListener;
	private String m_setName;
	private double m_price;
	private double m_startPrice;
	private Handler uiHandler;
	/**
	 * Bit flags from the STATE_ constants. It starts at 0, which matches no display branch, so
	 * before any search the price field keeps its layout text.
	 */
	private int m_nSearchState;
	public static int STATE_SEARCHING = 1;
	public static int STATE_SEARCH_SUCCESS = 2;
	public static int STATE_SEARCH_FAILED = 4;
	/**
	 * Zero, so ANDing the state with it clears every flag, including searching, before the outcome
	 * bit is set.
	 */
	private static int STATE_CLEAR = 0;
	private TreeMap<String, String> m_setNamesMap;
	
	private MTGPriceData mFoundPriceData;
	
	/**
	 * This is the last row built by getView. A result that arrives before any getView call is
	 * stored but not drawn until the next getView.
	 */
	private View outView;
	
	public TraderCardInfo(String cardID,String cardName,String currentSet,int quantity,Handler uiHandlerPassed,TreeMap<String,String> nameMap)
	{
		m_setName = currentSet;
		m_cardName = cardName;
		m_multiverseID = cardID;
		m_tradeQuantity = quantity;
		uiHandler = uiHandlerPassed;
		m_price = 0;
		m_startPrice = 0;
		m_setNamesMap =nameMap;
	}
	
	public String getCardName()
	{
		return m_cardName;
	}
	
	public void setCurrentSet(String newSet)
	{
		m_setName = newSet;
	}
	
	public String getCurrentSet()
	{
		return m_setName;
	}
	public TreeMap<String,String> getSetMap()
	{
		return m_setNamesMap;
	}
	
	public void setOwnerID(int ownerID)
	{
		m_ownerID = ownerID;
	}
	
	public String getCardID()
	{
		return m_multiverseID;
	}
	
	public int getOwnerID()
	{
		return m_ownerID;
	}
	
	public void setQuantity(int amount)
	{
		m_tradeQuantity = amount;
	}
	
	public int getQuantity()
	{
		return m_tradeQuantity;
	}
	
	public void setPriceChangeListener(TraderCardInfoObserver observer)
	{
		m_priceListener = observer;
	}
	
	public double getStartPrice()
	{
		return m_startPrice;
	}
	
	public void setPrice(double priceSet)
	{
		m_price = priceSet;
	}
	
	public double getPrice()
	{
		return m_price;
	}
	
	/**
	 * Each call inflates a fresh row and replaces outView, so later price updates reach only the
	 * newest row.
	 */
	public View getView(ViewGroup parent,Context passedContext)
	{
                LayoutInflater inflater = (LayoutInflater)passedContext.getSystemService
                              (Context.LAYOUT_INFLATER_SERVICE);
		outView = inflater.inflate(R.layout.trader_card_block_view, parent, false);
		
		TextView cardsName = (TextView)outView.findViewById(R.id.trader_card_set_name);
		cardsName.setText(m_setName);
		
		displayPriceSearchResult();
		TextView cardsLocation = (TextView)outView.findViewById(R.id.trader_card_name);
		cardsLocation.setText(m_cardName);
		
		return outView;
	}
	
	private synchronized void displayPriceSearchResult()
	{
		if(outView == null)
			return;
		
		TextView cardPrice = (TextView)outView.findViewById(R.id.trader_card_price);
		// Success is tested first. A repeat search ORs searching onto state 2, giving 3, which
		// still shows the previous price rather than Searching.
		if((m_nSearchState & STATE_SEARCH_SUCCESS)==STATE_SEARCH_SUCCESS)
		{
			// Shows quantity and unit price side by side without multiplying them, e.g. quantity 2
			// and price 1.5 give "2 x 1.5".
			cardPrice.setText(""+m_tradeQuantity+" x "+m_price);
			cardPrice.setTextColor(Color.WHITE);
		}
		else if((m_nSearchState & STATE_SEARCHING)==STATE_SEARCHING)
		{
			cardPrice.setText("Searching...");
			cardPrice.setTextColor(Color.GREEN);
			System.out.println("Search Working...");
		}
		else if((m_nSearchState & STATE_SEARCH_FAILED)==STATE_SEARCH_FAILED)
		{
			cardPrice.setText("Failed");
			cardPrice.setTextColor(Color.RED);
			System.out.println("Search Failed...");
		}
	}
	
	public void searchPrice()
	{
		m_nSearchState = m_nSearchState | STATE_SEARCHING;
		
		//Start up a thread to go search the online price
		Thread priceSearchThread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				final MTGPriceData foundCardPrice = OnlineTCGPlayerPriceFetcher.getInstance().getPriceInfoForCard(m_cardName, m_setName);
				// Any negative average, high or low price counts as failure, but the data still
				// goes through the pricing step below.
				if((foundCardPrice.getAveragePrice() < 0) || (foundCardPrice.getHighPrice() < 0)||(foundCardPrice.getLowPrice() < 0))
				{
					m_nSearchState = m_nSearchState & STATE_CLEAR;
					m_nSearchState = m_nSearchState | STATE_SEARCH_FAILED;
				}
				else
				{
					m_nSearchState = m_nSearchState & STATE_CLEAR;
					m_nSearchState = m_nSearchState | STATE_SEARCH_SUCCESS;
				}
				
				// Pricing, field updates and the redraw run on the handler's thread, since views
				// may only be touched there.
				uiHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						//Given the price the user has set to determine their bracket, we
						//will determine the found data and place that "by the book" price into our deck list
						m_price = PricingManager.getInstance().getPriceBasedOnBracket(PricingManager.getInstance().getConfiguredBracket(), foundCardPrice);
						mFoundPriceData = foundCardPrice;
						// A negative bracket price is stored as 0.
						if(m_price < 0)
							m_price = 0;
						// This is overwritten on every search, so it holds the latest fetched
						// price, while setPrice changes only m_price.
						m_startPrice = m_price;

						displayPriceSearchResult();
						// The listener is optional. Without one, only the row text updates.
						if(m_priceListener != null)
							m_priceListener.priceChange(TraderCardInfo.this);
					}
				});
			}
		});
		priceSearchThread.start();

	}
	
	public MTGPriceData getPriceData()
	{
		return mFoundPriceData;
	}
}
