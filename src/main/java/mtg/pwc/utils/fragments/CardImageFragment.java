package mtg.pwc.utils.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import gdg.mtg.mtgdoctor.R;
import gdg.mtg.mtgdoctor.search.CardImageManager;

import java.util.ArrayList;
import java.util.List;

import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGDualCard;
import android.view.ScaleGestureDetector;
import mtg.pwc.utils.database.MTGDatabaseHelper;
import mtg.pwc.utils.database.MTGLocalDatabaseHelper;
import mtg.pwc.utils.fragments.gestures.SwipeGestureDetector;
import mtg.pwc.utils.fragments.listeners.ICardControlListener;
import mtg.pwc.utils.fragments.listeners.ISwipeListener;
import mtg.pwc.utils.views.MTGScrollView;

/**
 * Shows one card image that can be pinch-zoomed between 1x and 2x, flipped on tap when the card is
 * a dual card, and swiped; swipes and control presses are passed on to the host activity.
 */
public class CardImageFragment extends Fragment implements View.OnClickListener,
		View.OnLongClickListener, View.OnTouchListener, ViewTreeObserver.OnPreDrawListener, 
	    View.OnFocusChangeListener, ISwipeListener {
	
	private View m_CardsHolder;
	private View m_CardLayout;
	private MTGDatabaseHelper helper;
	private final static double ZOOM_RATIO_MIN = 1.0; 
	private final static double ZOOM_RATIO_MAX = 2.0; 
	private ImageView m_cardImageView;
	
	/*
	 * Activity state objects
	 */
	private static IMTGCard foundCard;
	/**
	 * These fields are static, so the current card is shared by every instance of this fragment in
	 * the process.
	 */
	private static IMTGCard viewCard;
	private boolean isDirty;

	/*
	 * Dynamic Objects needed for pulling in images of cards
	 */
	private Drawable m_drCardImageDrawable = null;
	private static Activity m_callerActivity;

	/* View objects */
	private LinearLayout m_vMainHolder;
	private View m_MainLayoutView;
	private Context m_context;

	/*
	 * Handler for posting UI updates from worker threads.
	 */
	private Handler uiHandler;

	/* ScaleListener attached to just the ImageView, not the rest of the screen */
	private ScaleGestureDetector m_scaleListener;
	/**
	 * Pointer count from the last touch; long clicks and swipes are ignored while it is above 1 so
	 * that a pinch does not trigger them.
	 */
	private int m_touchPointers = 0;
	private double m_zoomRatio = 1.0;
	/**
	 * Running zoom product built up across onScale calls, kept within
	 * ZOOM_RATIO_MIN..ZOOM_RATIO_MAX.
	 */
	private double tempRatio = 1.0;
	private boolean m_bShouldScale = false;
	//Used for saving layout information
	private double layoutStartWidth = -1;
	
	/*
	 * Swipe data
	 */
	private SwipeGestureDetector mSwipeDetector;
	
	/*
	 * Card control data
	 */
	private LinearLayout mCardControlHolder;
	
	/**
	 * Set in onAttach only when the activity implements the interface; may stay null, so every use
	 * checks it first.
	 */
	ISwipeListener mSwipeListener;
	ICardControlListener mCardControlsListener;

	public CardImageFragment() {
		// Empty constructor required for fragment manager to function correctly
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// m_context and helper depend on onCreateView having run; fetchImage and the display
		// methods must not be called before it.
		m_context = getActivity();

		m_MainLayoutView = inflater.inflate(R.layout.fragment_mtg_card_image,
				container, false);
		m_vMainHolder = (LinearLayout)m_MainLayoutView;
		m_CardLayout = m_vMainHolder.findViewById(R.id.card_holder);
		m_CardLayout.setVisibility(View.VISIBLE);
		mCardControlHolder = (LinearLayout)m_vMainHolder.findViewById(R.id.card_controls);
		
		View rightView = mCardControlHolder.findViewById(R.id.card_ctr_right);
		rightView.setOnClickListener(this);
		
		View leftView = mCardControlHolder.findViewById(R.id.card_ctr_left);
		leftView.setOnClickListener(this);
		
		// Controls are hidden unless an attached listener asks for them.
		if(mCardControlsListener != null){
			mCardControlHolder.setVisibility((mCardControlsListener.shouldShowControl())? View.VISIBLE : View.GONE);
		}
		else {
			mCardControlHolder.setVisibility(View.GONE);
		}
		
		m_zoomRatio = 1.0;
		tempRatio = 1.0;
		m_scaleListener = new ScaleGestureDetector(getActivity(),
				new ScaleListener());
		uiHandler = new Handler();
		isDirty = false;

		m_CardsHolder = m_MainLayoutView.findViewById(R.id.scrollView1);

		m_cardImageView = (ImageView) m_MainLayoutView.findViewById(R.id.deck_add_card_image);
		m_cardImageView.setOnLongClickListener(this);
		m_cardImageView.setOnClickListener(this);
		m_cardImageView.setClickable(true);
		
		m_cardImageView.setOnTouchListener(this);
		m_cardImageView.setFocusableInTouchMode(true);
		// The pre-draw listener retries scaling until the holder has a real width and the image
		// has been sized.
		m_cardImageView.getViewTreeObserver().addOnPreDrawListener(this);
		m_bShouldScale = true;
		
		helper = new MTGDatabaseHelper(m_context);
		mSwipeDetector = new SwipeGestureDetector(this);
		
		//Only the custom scroll view can forward swipes to the detector
		if(m_CardsHolder instanceof MTGScrollView){
			((MTGScrollView)m_CardsHolder).setSwipeDetector(mSwipeDetector);
		}
		
		return m_MainLayoutView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		if (activity instanceof ISwipeListener) {
			mSwipeListener = (ISwipeListener) activity;

		} 
		
		if (activity instanceof ICardControlListener) {
			mCardControlsListener = (ICardControlListener) activity;

		} 
	}

	/* Fragment extensions */
	/*
	 * Changes the visibility of the inflated view, like show/hide
	 */
	public void setVisibility(int status) {
		m_MainLayoutView.setVisibility(status);
	}

	/*
	 * Looks up the card by its multiverse ID and displays its image if the
	 * card is found.
	 */
	public boolean fetchImage(String sCardID) {

		// A separate local helper is opened and closed for each lookup; only the first matching
		// card is used.
		MTGLocalDatabaseHelper tempHelper = new MTGLocalDatabaseHelper(m_context);
		tempHelper.tryDBOpen();
		List<IMTGCard> cards = new ArrayList<IMTGCard>();
		tempHelper.getCardsByMultiverseID(new String[]{sCardID}, cards);
		tempHelper.close();
		if (cards.size() > 0) {

			foundCard = cards.get(0);
		} else {
			// No match shows the not-found image and returns false.
			displayImageInSearchWindow(null);
			return false;

		}

		fetchImage(foundCard);
		return true;
	}

	/*
	 * Gets an image and displays it onscreen if the card is available.
	 */
	public boolean fetchImage(IMTGCard a_mtgCard) {
		// Can run on a worker thread through threadedFetchImage; all view changes go through
		// uiHandler.
		Drawable foundImage;

		// Set the current view object
		foundCard = a_mtgCard;

		// Display the loading graphic to indicate loading, in case of
		// connectivity issues.
		foundImage = CardImageManager.getInstance().getImageDownloadingDrawable(
				m_context);
		displayImageInSearchWindow(foundImage);

		// If dual card just fetch the other visual
		if(foundCard instanceof MTGDualCard){
			MTGDualCard card = (MTGDualCard)foundCard;
			boolean initialState = card.getFlipped();
			
			card.SetDBReference(helper);
			card.getCardImage();
			card.setFlipped(!initialState);
			
			card.SetDBReference(helper);
			card.getCardImage();
			card.setFlipped(initialState);
		}

		// Load from the Database.
		if(foundCard != null) {
			foundCard.SetDBReference(helper);
			foundCard.getCardImage();

			// Push the changes into the database for storage later.
			if (foundCard.isDirty()) {
				helper.storeCard(foundCard);
			}

			// The loading graphic is shown first, and this call replaces it with the card image
			// or, on null, the not-found image.
			displayImageInSearchWindow(foundCard.getCardImage());

			return true;
		}

		// No card found, no image found
		displayImageInSearchWindow(null);
		return false;
	}

	/**
	 * Runs the database and image lookup off the UI thread; the result is posted back through
	 * uiHandler.
	 */
	public void threadedFetchImage(final IMTGCard a_cardData) {

		new Thread(new Runnable() {
			public void run() {
				fetchImage(a_cardData);
			}
		}).start();

	}

	/*
	 * Updates the image displayed in the window to the provided drawable.
	 */
	private void displayImageInSearchWindow(final Drawable imageToShow) {

		if (imageToShow == null) {
			m_drCardImageDrawable = CardImageManager.getInstance()
					.getImageNotFoundDrawable(m_context);
		} else {
			// A new drawable from the constant state, so the displayed one does not share mutable
			// state such as bounds with the source.
			m_drCardImageDrawable = imageToShow.getConstantState().newDrawable();
		}
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				// Sets it to invisible to prevent layout on change
				m_cardImageView.setVisibility(View.INVISIBLE);
				// sets image as background because sizing stuff
				m_cardImageView
						.setBackgroundDrawable(m_drCardImageDrawable);
				m_cardImageView.setVisibility(View.VISIBLE);

				m_cardImageView.setOnFocusChangeListener(CardImageFragment.this);
			}
		});
	}

	/*
	 * Supports long clicks on the card image by opening the card's Gatherer
	 * details page for its multiverse ID.
	 */
	@Override
	public boolean onLongClick(View viewFocused) {
		if (viewFocused.getId() == R.id.deck_add_card_image) {
			if (foundCard == null)
				return false;

			// Ignore long clicks while pinching
			if (!(m_touchPointers > 1)) {
				// Long click opens the Gatherer page for the card's multiverse ID in a browser.
				String gathererInquiry = "http://gatherer.wizards.com/Pages/Card/Details.aspx?multiverseid="
						+ foundCard.getMultiverseID();
				Intent i = new Intent(Intent.ACTION_VIEW,
						Uri.parse(gathererInquiry));
				startActivity(i);
			} else {

				return false;
			}
		} else {
			return false;

		}
		return true;
	}
	
	/*
	 * onClick(view) Listen for a image click. Flips back and forth between double
	 * sided MTGCards.
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.deck_add_card_image) {

			if (foundCard == null)
				return;
			if (!(foundCard instanceof MTGDualCard))
				return;

			// Size is read on the UI thread before the background work starts.
			final int width = m_cardImageView.getWidth();
			final int height = m_cardImageView.getHeight();
			final MTGDualCard dual = (MTGDualCard) foundCard;

			// The flip happens before the image fetch, so getCardImage returns the other face.
			dual.setFlipped(!dual.getFlipped());
			m_cardImageView.setBackgroundDrawable(null);

			new Thread(new Runnable() {

				@Override
				public void run() {
					// This part is exposed to database problems. The less
					// likely of them so far but not outside the realm of
					// possibility
					m_drCardImageDrawable = dual.getCardImage();
					if (m_drCardImageDrawable == null) {
						m_drCardImageDrawable = CardImageManager.getInstance()
								.getImageNotFoundDrawable(m_context);
						scaleCardImage();
					}

					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							m_cardImageView
									.setBackgroundDrawable(m_drCardImageDrawable);

							m_cardImageView.setMinimumHeight(width);
							m_cardImageView.setMinimumHeight(height);
						}
					});
				}
			}).start();
	
		} else
		//Handler for card controls
		if (view.getId() == R.id.card_ctr_left){
			if(mCardControlsListener != null)
				mCardControlsListener.onControlPressed(ICardControlListener.BTN_LEFT); // left control
		} else
		if (view.getId() == R.id.card_ctr_right){
			if(mCardControlsListener != null)
				mCardControlsListener.onControlPressed(ICardControlListener.BTN_RIGHT); // right control
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}

	/*
	 * onTouch(view) Listener for touches on views. Sends touches like pinch to
	 * set zoom on the main image
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		m_touchPointers = event.getPointerCount();

		// Only multi-touch is consumed, and the parent is told not to intercept it; single touches
		// fall through to click, long click and scrolling.
		if (event.getPointerCount() > 1) {
			m_cardImageView.getParent().requestDisallowInterceptTouchEvent(true);
			m_scaleListener.onTouchEvent(event);
			return true;
		}

		return false;
	}

	private class ScaleListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			//To make the zooming smoother, we set a temporary value to retain changes
			tempRatio = tempRatio * detector.getScaleFactor();
			// Example: with tempRatio 1.8 and a factor of 1.25, the product 2.25 is clamped to
			// 2.0.
			tempRatio = Math.max(ZOOM_RATIO_MIN, Math.min(tempRatio, ZOOM_RATIO_MAX));
			
			setZoom(tempRatio);
			return true;
		}

	}

	/*
	 * onPreDraw() Rescales the card image before drawing when needed.
	 */
	@Override
	public boolean onPreDraw() {
		if (m_bShouldScale) {
			scaleCardImage();
		}
		// Returning true lets the draw go ahead.
		return true;
	}
	
	/*
	 * onSwipeDetected(int, float) Called on a swipe detection
	 */
	@Override
	public void onSwipeDetected(int swipeDirection, float swipeDistance) {
		//Do nothing when pinching.
		if (m_touchPointers > 1)
			return;
		if(mSwipeListener != null)
			mSwipeListener.onSwipeDetected(swipeDirection, swipeDistance);		
	}

	public void setZoom(double zoomRatio) {
		// An unchanged ratio does not trigger a rescale.
		if(zoomRatio == m_zoomRatio) return;

		m_zoomRatio = zoomRatio;

		if (m_zoomRatio <= ZOOM_RATIO_MIN){
			m_zoomRatio = ZOOM_RATIO_MIN;
		}
		if (m_zoomRatio >= ZOOM_RATIO_MAX) {
			m_zoomRatio = ZOOM_RATIO_MAX;
		}
		m_bShouldScale = true;
		scaleCardImage();
	}

	/**
	 * Sizes the image view so the drawable fills the holder width times m_zoomRatio, keeping the
	 * aspect ratio.
	 */
	private void scaleCardImage() {
		// Now go ahead and start scaling our image to fill the screen
		if (!m_bShouldScale)
			return;
		if (m_drCardImageDrawable == null)
			return;
		if (m_cardImageView == null)
			return;

		int imageOriginalWidth = m_drCardImageDrawable
				.getIntrinsicWidth();
		int imageOriginalHeight = m_drCardImageDrawable
				.getIntrinsicHeight();

		/*
		 * Grab the width of our initial screen causes problems because the
		 * visibility of items other than the first Deck Add Card is hidden.
		 * Unstable otherwise. Also requires this->visible
		 */

		if (layoutStartWidth <= 0) {
			// The holder width is measured once and reused, so later zooms scale against the same
			// base.
			layoutStartWidth = m_CardsHolder.getWidth();
		}

		// Example: a holder 480 wide, an image 240 wide and zoom 1.5 give a ratio of 3.0, so the
		// view is 720 wide and the height is multiplied by 3.
		double imageFillRatioRaw = (int) layoutStartWidth
				* 1.0 / imageOriginalWidth * m_zoomRatio;

		int viewHeight = m_cardImageView.getHeight();
		int viewWidth = m_cardImageView.getWidth();
		int oldWidth = viewWidth;

		double scaledWidth = imageOriginalWidth * imageFillRatioRaw;
		int newHeight = (int) (imageOriginalHeight * imageFillRatioRaw);
		int newWidth = (int) scaledWidth;

		/*
		 * Quick safety Check Scaling will fail if unable to calculate the
		 * appropriate size.
		 */
		if (scaledWidth == 0) {
			// A zero width means layout has not happened yet; the flag stays set so onPreDraw
			// tries again.
			m_bShouldScale = true;
		} else if (newWidth == oldWidth) {
			// Already at the target width, so the pre-draw callback stops rescaling.
			m_bShouldScale = false;
		} else {
			viewHeight = m_cardImageView.getHeight();
			viewWidth = m_cardImageView.getWidth();

			/*
			 * Min Sizing View Scaling fools the screen into thinking it is big
			 * so it generates a larger than required views
			 */
			m_vMainHolder.setMinimumWidth(newWidth);

			/*
			 * Invisible work prevents layout changes when the image does not
			 * match available screen space
			 */
			m_cardImageView.setVisibility(View.GONE);

			// Equal min and max pin the view to exactly the computed size.
			m_cardImageView.setMinimumWidth(newWidth);
			m_cardImageView.setMaxWidth(newWidth);
			m_CardsHolder.invalidate();

			m_cardImageView.setMinimumHeight(newHeight);
			m_cardImageView.setMaxHeight(newHeight);

			m_cardImageView.invalidate();
			m_cardImageView.setVisibility(View.VISIBLE);
			m_cardImageView.invalidate();

			/*
			 * Reset ready for scaling -- required because callback runs soo
			 * often
			 */
			m_bShouldScale = false;
		}
	}
}
