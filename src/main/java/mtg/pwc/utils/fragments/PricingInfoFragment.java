/*
 * Shows a card's high, low, average and average foil prices in four text views, each starting as
 * "-.--". A lookup goes through fetchCardPrice, called directly or on a new thread through
 * threadedFratchCardPrice. The price fetch itself runs on whichever thread calls it. Only the
 * display step is posted to the Handler made in onCreateView, so the text views are updated on the
 * thread that created the view. onCreateView must run before any fetch, since the handler and the
 * text views are set up there.
 */
package mtg.pwc.utils.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gdg.mtg.mtgdoctor.R;
import gdg.mtg.mtgdoctor.aprise.currency.CurrencyManager;
import gdg.mtg.mtgdoctor.search.CardSetInformationManager;

import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGPriceData;
import mtg.pwc.utils.OnlineTCGPlayerPriceFetcher;

public class PricingInfoFragment extends Fragment {
	
	private Handler m_uiHandler;
	/*
	 * Price View Objects
	 **/
	private View m_pricingLayout;
	private TextView m_priceHighText, m_priceLowText, m_priceAverageText, m_priceFoilText;
	private MTGPriceData m_priceData;
	
	public PricingInfoFragment(){
		// Empty constructor required for fragment manager to function correctly
	}
	
	 @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
		 
		 m_pricingLayout = inflater.inflate(R.layout.fragment_mtg_pricing_info, container, 
				 false);
		 
         m_uiHandler = new Handler();
		 
		 // Every price field starts as the same placeholder that displayInformation later uses for
		 // missing prices.
		 m_priceHighText = (TextView)m_pricingLayout.findViewById(R.id.qsearch_priceHigh);
		 m_priceHighText.setText("-.--");
		 
		 m_priceLowText = (TextView)m_pricingLayout.findViewById(R.id.qsearch_priceLow);
		 m_priceLowText.setText("-.--");
		 
		 m_priceAverageText = (TextView)m_pricingLayout.findViewById(R.id.qsearch_priceMid);
		 m_priceAverageText.setText("-.--");
		 
		 m_priceFoilText = (TextView)m_pricingLayout.findViewById(R.id.qsearch_priceFoilAvg);
		 m_priceFoilText.setText("-.--");
		 
		 return m_pricingLayout;
	 }
	
	/**
	 * A null card is ignored. Otherwise the set name and the name from CardSetInformationManager
	 * are passed to the name-and-set lookup.
	 */
	public void fetchCardPrice(final IMTGCard foundCard){
		if (foundCard == null)
			return;
		
			final String sCardName = CardSetInformationManager.getInstance().getAlternateNameForCard(foundCard);

			foundCard.isBasicLand();
			fetchCardPrice(sCardName, foundCard.getCardSetName());
	}
	
	/**
	 * Blocks while the price is fetched, so call it off the main thread, as the threaded versions
	 * do. A null result still gets posted and is shown as placeholders.
	 */
	public void fetchCardPrice(final String sCardName, final String sCardSetName){
		Log.e("Pricing", "Started Search");
		final MTGPriceData priceData = OnlineTCGPlayerPriceFetcher.getInstance()
				.getPriceInfoForCard(sCardName, sCardSetName);

		m_uiHandler.post(new Runnable() {
			@Override
			public void run() {
				displayInformation(priceData);		
			}
		});
		
	}
	
	/**
	 * Starts a new, unpooled thread on each call, so concurrent lookups can finish in any order,
	 * and the last post to arrive wins.
	 */
	public void threadedFratchCardPrice(final String sCardName, final String sCardSetName){
		new Thread(new Runnable() { 
			public void run() {
				fetchCardPrice(sCardName, sCardSetName);
			} 
		}).start();
	}
	
	public void threadedFratchCardPrice(final IMTGCard foundCard){
		new Thread(new Runnable() { 
			public void run() {
				fetchCardPrice(foundCard);
			} 
		}).start();
	}
	
	/**
	 * A null result becomes data with -1 prices, and any negative price prints as the currency
	 * symbol followed by "-.--". For example, with the symbol "$", a high price of 3.5 shows
	 * "$3.50", while -1.0 shows "$-.--".
	 */
	private void displayInformation(MTGPriceData priceData){
		if(priceData == null)
			priceData = new MTGPriceData("", -1.0, -1.0, -1.0, "");
		
		String sCurrencySymbol = CurrencyManager.getInstance().getSelectedCurrencySymbol();
		m_priceData = priceData;
		
		double dPrice = priceData.getHighPrice();
		String sPrice = sCurrencySymbol + ((dPrice < 0)? "-.--":formatNumber(dPrice));
		m_priceHighText.setText(sPrice);

		dPrice = priceData.getLowPrice();
		sPrice = sCurrencySymbol + ((dPrice < 0)? "-.--":formatNumber(dPrice));
		m_priceLowText.setText(sPrice);

		dPrice = priceData.getAveragePrice();
		sPrice = sCurrencySymbol + ((dPrice < 0)? "-.--":formatNumber(dPrice));
		m_priceAverageText.setText(sPrice);

		dPrice = priceData.getAverageFoilPrice();
		sPrice = sCurrencySymbol + ((dPrice < 0)? "-.--":formatNumber(dPrice));
		m_priceFoilText.setText(sPrice);
	}
	
	/**
	 * Always rounds to two decimals, but uses the default locale, so the separator can be a comma.
	 */
	private String formatNumber(double dAmount){
		return String.format("%.2f", dAmount);
		
	}
	
	/*
	 * Changes the visibility of the inflated view, like show/hide
	 */
	public void setVisibility(int status) {
		m_pricingLayout.setVisibility(status);
	}
	
	/*
	 * Gets the price data returned from card prices
	 */
	public MTGPriceData getPriceData(){
		// Null until the first price display.
		return m_priceData;
	}

}
