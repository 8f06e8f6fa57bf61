/*
 * Simulates drawing an opening hand from the active deck. A background thread gets a shuffled card
 * order, then one worker thread per card builds an image view and a holder, fetches the card image
 * and posts every view change back through a Handler bound to the main thread. The hand size, the
 * shuffled order, the holder list and the scry flag are static, so they survive the activity being
 * recreated. They are cleared only when the activity finishes, on reshuffle or on mulligan.
 * Buttons reshuffle, draw the next card, or open a mulligan menu whose scry option hands the next
 * card to a separate activity; pinching the scroll view zooms every card holder.
 */
package gdg.mtg.mtgdoctor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import gdg.mtg.mtgdoctor.drawsim.ActivityScry;
import gdg.mtg.mtgdoctor.drawsim.DrawSimCardHolder;
import gdg.mtg.mtgdoctor.search.CardImageManager;

import java.util.ArrayList;
import java.util.List;

import mtg.pwc.utils.FunnyCrashMessenger;
import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGCard;
import mtg.pwc.utils.MTGDeck;
import mtg.pwc.utils.MTGDeckManager;
import mtg.pwc.utils.MTGDualCard;
import mtg.pwc.utils.MTGToastManager;
import mtg.pwc.utils.database.MTGDatabaseHelper;

public class DeckDrawSimulator extends Activity implements View.OnClickListener,
		View.OnLongClickListener, ViewTreeObserver.OnPreDrawListener, View.OnTouchListener {

	/**
	 * Created on the main thread in onCreate, so every runnable posted to it runs there; worker
	 * threads use it for all view and toast changes.
	 */
	private Handler uiHandler;
	/**
	 * Card view the play and details menu choices act on, set through setActiveCardView; while it
	 * is null those choices return false.
	 */
	private View m_activeCardView;

	/**
	 * Shared by every instance; resetHandHolder nulls it under m_lock, and the posted holder
	 * addition checks for that before adding.
	 */
	private static List<DrawSimCardHolder> m_HolderList;
	private static ArrayList<View> m_CardImages;

	/**
	 * Shuffled order: the first m_nHandSize entries are the hand, and the entry at index
	 * m_nHandSize is both the next draw and the scry candidate.
	 */
	private static List<IMTGCard> m_LastDeck;

	public static String CARD_VIEWS_KEY = "Cards_Views";
	public static String DECK_KEY = "Deck_Cards";
	public static String HOLDERS_KEY = "Holder_List";

	private static IMTGCard mCardToScry;
	/**
	 * Guards the nulling of the static lists against holder additions posted from worker threads.
	 */
	private static Object m_lock = new Object();

	/**
	 * Number of cards currently in the simulated hand.
	 */
	private static int m_nHandSize = -1;

	private ScaleGestureDetector m_scaleListener;
	/**
	 * Running product of pinch factors, kept between 0.1 and 1.0 by ScaleListener.
	 */
	private double scaleFactor = 1.f;
	public static final int MAX_HAND_SIZE = 7;
	public static final int REQUEST_SCRY_CARD = 100;


	MTGDeck m_activeDeck;


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	private View m_cardsView;
	private View m_progressLayout;
	private TextView m_progressText;

	int m_currImg = 0;
	int m_totalImg = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uiHandler = new Handler();
		// With no active deck, the error toast and finish are posted and onCreate returns before
		// any view is wired.
		m_activeDeck = MTGDeckManager.getInstance().getActiveDeck();

		setContentView(R.layout.sample_draw);
		if (m_activeDeck == null) {
			uiHandler.post(new Runnable() {
				public void run() {
					FunnyCrashMessenger crashMessenger = new FunnyCrashMessenger();
					crashMessenger.toastErrorMessage(DeckDrawSimulator.this);
					DeckDrawSimulator.this.finish();
				}
			});
			return;
		}

		View bnt = findViewById(R.id.reshuffle_bnt);
		bnt.setOnClickListener(this);
		bnt = findViewById(R.id.mulligan_bnt);
		bnt.setOnClickListener(this);
		// Only the mulligan button is registered here; its click opens this same menu through
		// onClick.
		registerForContextMenu(bnt);
		bnt = findViewById(R.id.addToHand_bnt);
		bnt.setOnClickListener(this);

		m_progressLayout = findViewById(R.id.detailed_deck_progress_layout);
		m_progressLayout.setVisibility(View.GONE);

		m_progressText = (TextView) findViewById(R.id.progress_text);
		m_progressText.setText("");
		m_progressText.setVisibility(View.GONE);

		m_cardsView = findViewById(R.id.cards_horizontalScrollView);
		m_cardsView.setVisibility(View.VISIBLE);

		// The initial -1 makes the first launch start at seven cards, while a recreated activity
		// keeps the size reached by mulligans or draws.
		if (m_nHandSize < 0) {
			m_nHandSize = MAX_HAND_SIZE;
		}
		AsynchDeckLoading();

		m_scaleListener = new ScaleGestureDetector(this, new ScaleListener());
		m_cardsView.setOnTouchListener(this);
	}

	/**
	 * All three steps go through the same Handler in order: hide cards, then loadCardHelper's
	 * rebuild posted from shuffleDeck, then show cards. The hand therefore reappears after its
	 * views are queued, while images may still be downloading.
	 */
	private void AsynchDeckLoading() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				uiHandler.post(new Runnable() {
					public void run() {
						m_cardsView.setVisibility(View.GONE);
						m_progressLayout.setVisibility(View.VISIBLE);

					}
				});
				shuffleDeck();
				uiHandler.post(new Runnable() {
					public void run() {
						m_cardsView.setVisibility(View.VISIBLE);
						m_progressLayout.setVisibility(View.GONE);

					}
				});
			}
		}).start();
	}

	/**
	 * Runs on the main thread. It hides the first child, the img_draw_1 template whose layout
	 * params createImageView copies, drops every other ImageView child, then starts one
	 * addCardHelper per index below the smaller of hand size and deck size.
	 */
	private void loadCardHelper() {
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				m_cardsView.setVisibility(View.GONE);
				m_progressLayout.setVisibility(View.VISIBLE);
				if (m_CardImages == null)
					m_CardImages = new ArrayList<View>();
				if (m_HolderList == null) {
					m_HolderList = new ArrayList<DrawSimCardHolder>();
				} else {
					m_HolderList.clear();
				}

				LinearLayout llayout = (LinearLayout) findViewById(R.id.drawSimHandLayout);
				for (int i = 0; i < llayout.getChildCount(); ++i) {
					if (i == 0) {
						llayout.getChildAt(i).setVisibility(View.GONE);
					} else {
						View child = llayout.getChildAt(i);
						if (child instanceof ImageView) {
							llayout.removeViewAt(i);
							// Removing shifts the next child into slot i, so i is stepped back to
							// avoid skipping it.
							--i;
						}
					}
				}

				for (int i = 0; i < m_nHandSize
						&& m_LastDeck != null && i < m_LastDeck.size(); ++i) {
					addCardHelper(i);
				}
				HorizontalScrollView scrollView = (HorizontalScrollView) findViewById(R.id.cards_horizontalScrollView);
				scrollView.scrollTo(0, 0);
			}
		});
	}

	@Deprecated
	public void loadCardImages() {
		// Replaces m_LastDeck with an empty list, so a following shuffleDeck would fetch a new
		// order.
		m_CardImages = new ArrayList<View>();

		m_LastDeck = new ArrayList<IMTGCard>();

		View view1 = findViewById(R.id.img_draw_1);
		m_CardImages.add(view1);

		View view2 = findViewById(R.id.img_draw2);
		m_CardImages.add(view2);

		View view3 = findViewById(R.id.img_draw3);
		m_CardImages.add(view3);

		View view4 = findViewById(R.id.img_draw4);
		m_CardImages.add(view4);

		View view5 = findViewById(R.id.img_draw5);
		m_CardImages.add(view5);

		View view6 = findViewById(R.id.img_draw6);
		m_CardImages.add(view6);

		View view7 = findViewById(R.id.img_draw7);
		m_CardImages.add(view7);
	}

	@SuppressWarnings("deprecation")
	public void shuffleDeck() {
		if (m_LastDeck == null) {
			m_LastDeck = new ArrayList<IMTGCard>();
		}
		if (m_activeDeck == null) {
			uiHandler.post(new Runnable() {
				public void run() {
					FunnyCrashMessenger crashMessenger = new FunnyCrashMessenger();
					crashMessenger.toastErrorMessage(DeckDrawSimulator.this);
					DeckDrawSimulator.this.finish();
				}
			});

			return;
		}

		if (m_LastDeck.size() <= 0)
			m_LastDeck = m_activeDeck.getShuffledDeck(true);

		loadCardHelper();
	}

	/**
	 * Returns null when the order is missing or the index is past its end, e.g. index 60 in a
	 * 60-card list; addCardHelper then shows a toast instead of a card.
	 */
	private IMTGCard getNextCard(int nIndex) {

		if (m_LastDeck == null)
			return null;
		if (m_LastDeck.size() <= nIndex) {
			return null;
		}
		IMTGCard card = m_LastDeck.get(nIndex);
		return card;

	}

	private ImageView createImageView(int nIndex) {

		View template = findViewById(R.id.img_draw_1);
		ImageView imgView = new ImageView(this);
		// Ids are offset from img_draw2 by the card index.
		imgView.setId(R.id.img_draw2 + nIndex);
		imgView.setLayoutParams(template.getLayoutParams());
		imgView.setClickable(template.isClickable());

		imgView.setAdjustViewBounds(true);
		return imgView;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (m_myToast != null) {
			m_myToast.cancel();
		}
		// Static state is cleared only when finishing, so rotation keeps the hand while leaving
		// the screen starts fresh next time.
		if(isFinishing()){
			mBAlreadyScried = false; 
			m_nHandSize = MAX_HAND_SIZE;
			resetHandHolder();
		}
		
	}

	private void resetHandHolder() {
		synchronized(m_lock){
			m_HolderList = null;  
			m_LastDeck = null; 
			m_CardImages = null;
		}
		
	}

	/**
	 * Does nothing when the holder list is null. Otherwise a worker thread builds the view and
	 * holder, posts them into the layout with a downloading placeholder, then fetches the real
	 * image off the main thread and posts it in.
	 */
	private void addCardHelper(int nIndex) {

		if (m_HolderList == null)
			return;

		new Thread(new Runnable() {
			@Override
			public void run() {

				final IMTGCard card = getNextCard(nIndex);

				if (card == null) {
					uiHandler.post(new Runnable() {
						public void run() {
							displayTextToast("There are no more cards to add.");
						};
					});
					return;
				}

				m_currImg = nIndex;
				uiHandler.post(new Runnable() {
					public void run() {
						m_progressText.setText("Fetching Image: " + m_currImg
								+ " of " + m_totalImg);
					}
				});
				++m_currImg;
				final ImageView imgView = createImageView(nIndex);

				// Long-pressing the card then opens the simulator tool menu from
				// onCreateContextMenu.
				DeckDrawSimulator.this.registerForContextMenu(imgView);

				final DrawSimCardHolder holder = new DrawSimCardHolder(
						CardImageManager.getInstance()
								.getImageDownloadingDrawable(
										DeckDrawSimulator.this),
						imgView, (HorizontalScrollView) m_cardsView, card,
						DeckDrawSimulator.this);

				uiHandler.post(new Runnable() {

					@Override
					public void run() {

						Drawable cardImage = CardImageManager.getInstance()
								.getImageDownloadingDrawable(
										DeckDrawSimulator.this);
						holder.setCardImage(cardImage);

						LinearLayout llayout = (LinearLayout) findViewById(R.id.drawSimHandLayout);
						// The view is added even when the list has been reset; only the holder
						// registration is skipped.
						llayout.addView(imgView);      
						synchronized (m_lock) { 
							if(m_HolderList == null){
								// deck has been reset. 
								return;
							}
							m_HolderList.add(holder);
						}
					}
				});

				// Fetched on the worker thread. For a dual card the back face is also requested
				// while flipped and the flip restored; that returned image is discarded, so only
				// the front is shown.
				Drawable cardImg = card.getCardImage();
				if (card instanceof MTGDualCard) {
					MTGDualCard dCard = (MTGDualCard) card;
					dCard.setFlipped(true);
					card.getCardImage();
					dCard.setFlipped(false);
				}
				// The flag is cleared before storing, so the stored card is saved as not dirty.
				if (card.isDirty()) {
					MTGDatabaseHelper dbHelper = new MTGDatabaseHelper(
							DeckDrawSimulator.this);
					card.setDirty(false);
					dbHelper.storeCard(card);
					dbHelper.close();
				}

				final Drawable frdCardImg = cardImg;
				uiHandler.post(new Runnable() {

					@Override
					public void run() {
						if (frdCardImg != null) {
							holder.setCardImage(frdCardImg);

						} else {
							holder.setCardImage(CardImageManager.getInstance()
									.getImageNotFoundDrawable(
											DeckDrawSimulator.this));
						}
					}
				});
			}
		}).start();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		MenuInflater inflater = getMenuInflater();

		// The mulligan button gets the mulligan options; any other view, i.e. a card, gets the
		// simulator tool menu.
		if (v.getId() == R.id.mulligan_bnt) {
			inflater.inflate(R.menu.mulligan_options, menu);
		} else {
			inflater.inflate(R.menu.simulator_tool_menu, menu);
		}

	}

	public void setActiveCardView(View v) {
		m_activeCardView = v;
	}

	private static boolean mBAlreadyScried = false;

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.mulligan_paris) {
			performMulligan();
		} else if (item.getItemId() == R.id.mulligan_scry_1) {
			
			// Scry is allowed only after at least one mulligan has taken the hand below seven, and
			// only once until the next mulligan or reshuffle clears mBAlreadyScried.
			if(m_nHandSize >= MAX_HAND_SIZE){ 
				MTGToastManager.getInstance().displayTextToast(getString(R.string.mulligan_vancouver_error_message), this);
			}else if(mBAlreadyScried){
				
				MTGToastManager.getInstance().displayTextToast(getString(R.string.mulligan_vancouver_error_message_2), this);
				
			}else{ 	
				// No card is left past the hand to scry.
				if (m_LastDeck.size() <= m_nHandSize)
					return true;
				// With a hand of 6 this is index 6, the seventh card and the top of the remaining
				// library.
				mCardToScry = m_LastDeck.get(m_nHandSize);
				ActivityScry.openScryActivity(mCardToScry, this,	REQUEST_SCRY_CARD);
			}
		}
		// Mulligan choices also reach this check and return false when no card view is set.
		if (m_activeCardView == null)
			return false;
		if (item.getItemId() == R.id.choice_simulator_play) {
			removeCardViewFromHand(m_activeCardView);
		}
		if (item.getItemId() == R.id.choice_simulator_gatherer) {
			// Opens the card's public details page by multiverse id; the view's tag must be an
			// MTGCard.
			String link = "http://gatherer.wizards.com/Pages/Card/Details.aspx?multiverseid="
					+ ((MTGCard) m_activeCardView.getTag()).getMultiverseID();
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(link));
			startActivity(intent);
			
		}
		if(item.getItemId() == R.id.choice_nothing){ 
			closeContextMenu();
		}
		return true;
	}

	/**
	 * Removing the card from m_LastDeck shifts every later card down one. With a hand of 7,
	 * playing one leaves a hand of 6, and index 6 then holds the old index 7, the next undrawn
	 * card.
	 */
	public void removeCardViewFromHand(View cardView) {

		LinearLayout llayout = (LinearLayout) findViewById(R.id.drawSimHandLayout);
		llayout.removeView(cardView);

		m_LastDeck.remove((MTGCard) cardView.getTag());
		m_nHandSize -= (m_nHandSize <= 0) ? 0 : 1;
	}

	public void openContextMenuForCard(View view) {
		openContextMenu(view);
	}

	/**
	 * Uses the current size as the draw index, and grows the size only if a card exists there.
	 * With 60 cards and a hand of 7 it draws index 7 and becomes 8; at 60 the toast shows and the
	 * size stays.
	 */
	private void addNewCardToHand() {
		addCardHelper(m_nHandSize);
		m_nHandSize += (m_LastDeck.size() <= m_nHandSize) ? 0 : 1;
	}

	public void onClick(View v) {
		if (v.getId() == R.id.reshuffle_bnt) {
			mBAlreadyScried = false; 
			resetHandHolder();
			m_nHandSize = MAX_HAND_SIZE;
			AsynchDeckLoading();
		}else if (v.getId() == R.id.mulligan_bnt) {
			openContextMenu(v);
		}else if (v.getId() == R.id.addToHand_bnt) {
			addNewCardToHand();
			HorizontalScrollView scrollView = (HorizontalScrollView) findViewById(R.id.cards_horizontalScrollView);
			scrollView.fullScroll(View.FOCUS_RIGHT);
			// The card view is added later by a posted runnable, so a second scroll after 100 ms
			// reaches the new right edge.
			scrollView.postDelayed(new Runnable() {
				  @Override
				  public void run() {
					  HorizontalScrollView scrollView = ((HorizontalScrollView) findViewById(R.id.cards_horizontalScrollView));
					  scrollView.fullScroll(View.FOCUS_RIGHT); 
				  }
			  }, 100);
		}
		
	}

	/**
	 * Seven or more drops to 6, fewer drops by one, and the result never goes below 1: 9 becomes
	 * 6, 6 becomes 5, 1 stays 1. The reset nulls the order, so the smaller hand comes from a fresh
	 * shuffle.
	 */
	private void performMulligan() {
		resetHandHolder();

		m_nHandSize = (m_nHandSize >= MAX_HAND_SIZE) ? MAX_HAND_SIZE - 1
				: m_nHandSize - 1;
		m_nHandSize = (m_nHandSize <= 0) ? 1 : m_nHandSize;

		AsynchDeckLoading();
		mBAlreadyScried = false;
	}

	@Override
	public boolean onLongClick(View v) {
		if (v.getId() == R.id.img_draw_1 ||
                v.getId() == R.id.img_draw2||
                v.getId() == R.id.img_draw3 ||
                v.getId() == R.id.img_draw4||
                v.getId() == R.id.img_draw5||
                v.getId() == R.id.img_draw6){
       
		}
		else if(v.getId() == R.id.img_draw7)
		{
		}
		// Returns false for every view, so the long click is not consumed.
		return false;
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Factors multiply, so 0.8 then 0.5 gives 0.4; the clamp keeps cards between a tenth
			// and full size.
			scaleFactor *= detector.getScaleFactor();

			scaleFactor = Math.max(0.1f, Math.min(scaleFactor, 1.0f));
			notifyScaleFactor();
			return true;
		}
	}

	private void notifyScaleFactor() {
		if (m_HolderList == null)
			return;
		for (int nIndex = 0; nIndex < m_HolderList.size(); ++nIndex) {
			DrawSimCardHolder holder = m_HolderList
					.get(nIndex);
			holder.setZoom(scaleFactor);
		}
		m_cardsView.invalidate();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		m_scaleListener.onTouchEvent(event);
		// Returning false lets the scroll view still handle the same touch for scrolling.
		return false;
	}

	@Override
	public boolean onPreDraw() {
		// Returning false cancels the pending draw of any view tree this listener is added to.
		return false;
	}

	private Toast m_myToast = null;
	private TextView m_myToastTextView = null;

	/**
	 * The toast and its view are built once and reused, so a new message replaces the text of the
	 * same toast; onPause cancels it.
	 */
	public void displayTextToast(CharSequence text) {

		if (m_myToast == null) {

			m_myToast = new Toast(getApplicationContext());
			m_myToast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
			LayoutInflater inflater = (LayoutInflater) (getApplicationContext())
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View toastView = inflater.inflate(R.layout.mtg_toast,
					(ViewGroup) findViewById(R.id.toast_layout_root));

			m_myToastTextView = (TextView) toastView
					.findViewById(R.id.toast_text);
			m_myToast.setView(toastView);
		}
		m_myToastTextView.setText(text);
		m_myToast.show();
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Cancelling only forgets the pending card; the order and the scry flag stay as they were.
		if (resultCode == RESULT_CANCELED) {
			mCardToScry = null;
			return;
		}

		if (requestCode == REQUEST_SCRY_CARD) {
			int nDestination = data.getIntExtra("EXTRA_DECK_POITION", 0);
			data.getStringExtra("EXTRA_CARD");
			// Only a bottom result moves the card, appending it to the end of the order; any other
			// destination leaves it on top. The scry is counted either way.
			if(nDestination == ActivityScry.RESULT_BOTTOM_DECK){
				m_LastDeck.remove(mCardToScry);
				m_LastDeck.add(mCardToScry);
				
			}
			mBAlreadyScried = true;
			
			mCardToScry = null;
		}

	}

}
