/*
 * Shows the deck manager's active card. onCreate shows a progress layout and hides the image and
 * the buy button, then a background thread reads the card, its image and its price data and posts
 * the view updates through a Handler made on the main thread. The posted runnable fills in the
 * prices, shows the image or a not-found drawable, and reveals the button. A pre-draw listener
 * sizes the image view to the drawable and stops listening once a drawable exists. A long press on
 * the image or a tap on the button opens the price data's store link, and any touch that reaches
 * the activity itself closes it.
 */
package gdg.mtg.mtgdoctor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import gdg.mtg.mtgdoctor.search.CardImageManager;

import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGDeckManager;
import mtg.pwc.utils.MTGPriceData;
import mtg.pwc.utils.OnlineTCGPlayerPriceFetcher;

/**
 * Shows the active card's image and its prices.
 */
@Deprecated
public class ApriseCardActivity extends Activity implements View.OnClickListener, View.OnLongClickListener, ViewTreeObserver.OnPreDrawListener {

	/**
	 * Static, so the last card loaded stays on the class across instances of the activity.
	 */
	private static IMTGCard foundCard;
	private ImageView m_CardImageView;
	private View buyCardBtn;
	private Drawable m_CardImageDrawable;
	private View m_ProgressLayout;
	private View m_buyBtnLayout;
	View m_CardsHolder;
	private Handler uiHandler;

	/**
	 * Prices start at 0 and keep those values when the fetcher returns null, so the screen then
	 * shows $0.0.
	 */
	double low = 0, mid = 0, high = 0, foil = 0;
	/**
	 * -1 means the holder width has not been captured yet.
	 */
	int layoutStartWidth = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aprise_view_card);
		// The handler is created on the main thread, so runnables posted to it from the loader
		// thread run on the UI thread.
		uiHandler = new Handler();
		m_ProgressLayout = findViewById(R.id.aprise_card_progress_layout);
		m_ProgressLayout.setVisibility(View.VISIBLE);
		m_CardImageView = (ImageView)findViewById(R.id.aprise_card_image);
		m_CardImageView.setVisibility(View.GONE);
		m_CardImageView.setOnLongClickListener(this);
		m_CardImageView.getViewTreeObserver().addOnPreDrawListener(this);
		m_buyBtnLayout = findViewById(R.id.aprise_card_button_layout);
		m_buyBtnLayout.setVisibility(View.GONE);
        buyCardBtn = findViewById(R.id.aprise_card_button);
        buyCardBtn.setOnClickListener(this);
        
        loadCardInfo();
        m_CardsHolder = findViewById(R.id.aprise_card_price_layout);
        m_CardsHolder.setClickable(false);
	}

	/**
	 * Loads the active card's image and prices on a background thread
	 */
	private void loadCardInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				foundCard = MTGDeckManager.getInstance().getActiveCard();
				// With no active card the thread ends here, so the progress layout stays visible
				// and the prices never appear.
				if(foundCard == null){
					return;
				}
				m_CardImageDrawable = foundCard.getCardImage();				
				// The price lookup by card name and set name runs on this thread. Its result is
				// stored in the field that both click handlers read.
				foundCardPrice = OnlineTCGPlayerPriceFetcher.getInstance().getPriceInfoForCard(foundCard.getCardName(), foundCard.getCardSetName());
				// This runs even when the price result is null, and the posted runnable still
				// reveals the image and the button.
				setPriceInformationOnScreen(foundCardPrice);
			}
		}).start();
	}
	
	@Override
	public boolean onLongClick(View v) {
		if(v.getId() == R.id.aprise_card_image){
			if(foundCardPrice == null)
				return false;
			// A negative average price counts as no usable price, so the long press is not
			// consumed and no link opens.
			if(foundCardPrice.getAveragePrice() < 0)
				return false;
			Intent interestLaunch = new Intent(Intent.ACTION_VIEW, 
	    			Uri.parse(foundCardPrice.getStoreLink()));
	    		startActivity(interestLaunch);
	    	return true;
		}
		return false;
	}

	private MTGPriceData foundCardPrice;

	@Override
	public void onClick(View v) {
	    if (v.getId() == R.id.aprise_card_button) {
            // Same checks as the long press: with no price data or a negative average, the tap
            // does nothing.
            if (foundCardPrice == null)
                return;
            if (foundCardPrice.getAveragePrice() < 0)
                return;
            Intent interestLaunch = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(foundCardPrice.getStoreLink()));
            startActivity(interestLaunch);
        }
	}

	public void setPriceInformationOnScreen(MTGPriceData foundCardPrice) {
		if(foundCardPrice != null){
			low 	= foundCardPrice.getLowPrice();
			mid 	= foundCardPrice.getAveragePrice();
			high 	= foundCardPrice.getHighPrice();
			foil 	= foundCardPrice.getAverageFoilPrice();
		}
		// Views may only be touched on the UI thread, so all view changes are posted to the
		// main-thread handler.
		uiHandler.post(new Runnable() {
			@Override
			public void run() {						
				findViewById(R.id.aprise_card_price_layout).setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.aprise_card_priceHigh)).setText("$"+high);
				((TextView)findViewById(R.id.aprise_card_priceLow)).setText("$"+low);
				((TextView)findViewById(R.id.aprise_card_priceMid)).setText("$"+mid);
				((TextView)findViewById(R.id.aprise_card_priceFoilAvg)).setText("F:$"+foil);	
				
				
				// Uses the image manager's not-found drawable when the card has no image.
				m_CardImageView.setBackgroundDrawable(m_CardImageDrawable == null ? CardImageManager.getInstance().getImageNotFoundDrawable(getApplicationContext()) : m_CardImageDrawable);
				m_ProgressLayout.setVisibility(View.GONE);
				m_CardImageView.setVisibility(View.VISIBLE);
				m_buyBtnLayout.setVisibility(View.VISIBLE);				
			}
		});	
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that no child view consumes closes the screen.
		finish();
		return super.onTouchEvent(event);
	}
	
	private void scaleCardImage(){
		int cardImageW = 0, cardImageH = 0;
		if(m_CardImageDrawable == null || m_CardImageView == null){
			return;
		}
		cardImageW = m_CardImageDrawable.getIntrinsicWidth();
		cardImageH = m_CardImageDrawable.getIntrinsicHeight();
		// Captures the holder's width once; later passes keep the first positive value.
		if(layoutStartWidth <= 0){
			layoutStartWidth = m_CardsHolder.getWidth();
		}
		// Example: a 223x310 drawable sets both the min and max width to 223 and both the min and
		// max height to 310. The 1.0 factor leaves the sizes unchanged.
		double mCurrImageWidth = cardImageW;
		double mCurrImageHeight = cardImageH;
		m_CardImageView.setVisibility(View.GONE);
		
		// Size the view to the image's intrinsic size
		m_CardImageView.setMinimumWidth((int) (mCurrImageWidth * 1.0));
		m_CardImageView.setMaxWidth((int) (mCurrImageWidth * 1.0));
		m_CardImageView.setMinimumHeight((int) (mCurrImageHeight * 1.0));
		m_CardImageView.setMaxHeight((int) (mCurrImageHeight * 1.0));
      	m_CardImageView.invalidate();  
      	m_CardImageView.setVisibility(View.VISIBLE);
      	m_CardImageView.invalidate();
	}
	@Override
	public boolean onPreDraw() {
		scaleCardImage(); 
		// Sizing asks for a new layout, so once the image is sized this stops listening instead of
		// resizing on every frame.
		if(m_CardImageDrawable != null)
			m_CardImageView.getViewTreeObserver().removeOnPreDrawListener(this);
		// Returning true lets the current draw go ahead.
		return true;
	}
}
