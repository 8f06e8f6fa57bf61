/*
 * Binds one card image view inside a horizontal scroll area to its card. Before every draw it
 * sizes the image from the scroll area's height and a zoom factor. A long press opens a context
 * menu or the card's details page, and a tap flips a double-faced card. Flipping fetches the new
 * face on a background thread through CardImageFetcher, whose callback stores the drawable and
 * posts the view update to the owner activity's UI thread.
 */
package gdg.mtg.mtgdoctor.drawsim;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import gdg.mtg.mtgdoctor.DeckDrawSimulator;
import gdg.mtg.mtgdoctor.drawsim.runnables.CardImageFetcher;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGDualCard;

public class DrawSimCardHolder implements ViewTreeObserver.OnPreDrawListener, View.OnLongClickListener,
		View.OnClickListener, CardImageFetcher.ImageFetcherListener {

	/** The ratio to zoom the card image holder */
	private static double m_zoomRatio = 1;

	// the imageview containing the card image
	private ImageView m_cardImageView;

	// card's drawable
	private Drawable m_drCardImageDrawable;

	// used to keep the card image inside the boundaries of the scroll view
	private HorizontalScrollView m_CardsHolder;

	private IMTGCard m_Card;

	private Activity m_OwnerActivity;
        
        /**
         * One thread per holder, so repeated taps fetch their images one after another.
         */
        private Executor mExecutor = Executors.newSingleThreadExecutor();

	/**
	 * Default constructor
	 * 
	 * @param drCardImageDrawable
	 *            the card image drawable
	 * @param cardImageView
	 *            the image view to hold the card
	 * @param cardsHolder
	 *            used to keep the card image inside the boundaries of the scroll view
	 */
	public DrawSimCardHolder(Drawable drCardImageDrawable, ImageView cardImageView, HorizontalScrollView cardsHolder,
			IMTGCard card, Activity ownerActivity) {
		m_drCardImageDrawable = drCardImageDrawable;
		m_cardImageView = cardImageView;
		m_cardImageView.setTag(card);
		m_cardImageView.setOnLongClickListener(this);
		m_cardImageView.setOnClickListener(this);
		m_cardImageView.getViewTreeObserver().addOnPreDrawListener(this);

		m_CardsHolder = cardsHolder;
		m_Card = card;
		m_OwnerActivity = ownerActivity;
	}

	/**
	 * Clamps to the range 0.1 to 1.0 and then rescales at once: 0 or below becomes 0.1, 1.5
	 * becomes 1.0, and 0.5 stays as given.
	 */
	public void setZoom(double zoomRatio) {
		m_zoomRatio = zoomRatio;

		if (m_zoomRatio <= 0.0)
			m_zoomRatio = 0.1;

		if (m_zoomRatio >= 1.0)
			m_zoomRatio = 1.0;

		scaleCardImage();
	}

	private void scaleCardImage() {
		if (m_drCardImageDrawable == null || m_cardImageView == null)
			return;

		int dw = m_drCardImageDrawable.getIntrinsicWidth();
		int dh = m_drCardImageDrawable.getIntrinsicHeight();

		// Fits the card into 90% of the scroll area's height, then applies the zoom: with a height
		// of 500, a 200 by 300 image and a zoom of 1, the ratio is 450 / 300 = 1.5, giving a 300
		// by 450 view.
		int h = m_CardsHolder.getHeight();
		// taking the top and bottom card layouts/borders into consideration

		double ratio = ((int) (h * 0.9)) * 1.0d / dh * m_zoomRatio;

		m_cardImageView.setVisibility(View.GONE);

		m_cardImageView.setMinimumWidth((int) (dw * ratio));
		m_cardImageView.setMaxWidth((int) (dw * ratio));
		m_cardImageView.setMinimumHeight((int) (dh * ratio));
		m_cardImageView.setMaxHeight((int) (dh * ratio));
		m_cardImageView.invalidate();
		m_cardImageView.setVisibility(View.VISIBLE);
		m_cardImageView.invalidate();
	}

	@Override
	public boolean onPreDraw() {
		// scale the card image
		scaleCardImage();
		// Returning true lets the pending draw go ahead with the new size.
		return true;
	}

	@Override
	public boolean onLongClick(View v) {
		if (m_Card == null)
			return false;

		// Inside the draw simulator, marks this view as the active card before showing the context
		// menu; elsewhere, opens the card's details web page by its multiverse id.
		if (m_OwnerActivity instanceof DeckDrawSimulator) {
			((DeckDrawSimulator) m_OwnerActivity).setActiveCardView(m_cardImageView);
			((DeckDrawSimulator) m_OwnerActivity).openContextMenu(m_cardImageView);
		} else {
			String uri = "http://gatherer.wizards.com/Pages/Card/Details.aspx?multiverseid=" + m_Card.getMultiverseID();
			
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
			m_OwnerActivity.startActivity(i);

		}

		// Consumes the long press, so the view does not also report a click.
		return true;
	}

	@Override
	public void onClick(View v) {
        // Only double-faced cards react; the flag flips first so that the fetched image is the
        // other face.
        if (m_Card instanceof MTGDualCard) {
            MTGDualCard dCard = (MTGDualCard) m_Card;
            dCard.setFlipped(!dCard.getFlipped());
            mExecutor.execute(new CardImageFetcher(m_Card, this));
        }
    }
    
    /**
     * Touches the view directly, so it must be called on the UI thread.
     */
    public void setCardImage(Drawable image) {
        m_drCardImageDrawable = image;
        m_cardImageView.setBackgroundDrawable(m_drCardImageDrawable);
    }
    
    /**
     * Runs on the executor thread; only the view update is posted to the UI thread.
     */
    @Override
    public void onImageFetched(final Drawable image) {
        m_drCardImageDrawable = image;
        m_OwnerActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_cardImageView.setBackgroundDrawable(m_drCardImageDrawable);
            }
        });
    }
}
