package gdg.mtg.mtgdoctor.booster;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import gdg.mtg.mtgdoctor.R;
import gdg.mtg.mtgdoctor.drawsim.DrawSimCardHolder;
import gdg.mtg.mtgdoctor.search.CardImageManager;

import java.util.ArrayList;
import java.util.List;

import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGBoosterPack;
import mtg.pwc.utils.MTGDualCard;
import mtg.pwc.utils.MTGToastManager;
import mtg.pwc.utils.database.MTGDatabaseHelper;

public class BoosterPackViewerActivity extends Activity implements View.OnClickListener, View.OnLongClickListener, ViewTreeObserver.OnPreDrawListener, View.OnTouchListener
{
	public final static String TYPE_MANA_CURVE ="MANA_CURVE";
	public final static String TYPE_POWER_CURVE ="POWER_CURVE";
	public final static String TYPE_TOUGHNESS_CURVE ="TOUGHNESS_CURVE";
	private static Activity m_lastCallerActitivity;
	private static MTGBoosterPack m_pack;
	private MTGBoosterPack m_tempPack;

	private int m_nHandSize =7;

	/**
	 * this is a handle to the thread of execution the
	 * UI displays on.
	 */
	private Handler uiHandler;

	private ArrayList<View> m_CardImages;

	/**
	 * this is the last deck of cards shown.
	 */
	private ArrayList<IMTGCard> m_LastDeck;

	/**
	 * This is the list of holders for each displayed card.
	 */
	private List<DrawSimCardHolder> m_HolderList;

	private View m_progressLayout;
	private TextView m_progressText;
	private ProgressBar m_progressBar;
	private View m_cardsView;
	/**
	 * the scale listener for pinching
	 */
	private ScaleGestureDetector m_scaleListener;
	/**
	 * double variable to keep track of the scale
	 */
	private double scaleFactor = 1.0;

	/**
	 * on creation of the activity
	 */
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sample_draw);
		uiHandler = new Handler();
		// The pack comes from a static field set by openBoosterToShow; when it is null, as after
		// the process is restarted, there is nothing to show and the activity closes.
		if(m_pack==null)
		{
			this.finish();
			return;
		}
		m_tempPack=m_pack;
		
		m_LastDeck = new ArrayList<IMTGCard>();
		m_HolderList = new ArrayList<DrawSimCardHolder>();
		
		m_scaleListener = new ScaleGestureDetector(this,
				new ScaleListener());

		//first we init then we setup a thread to load the initial deck

		View reshuffle = findViewById(R.id.reshuffle_bnt);
		reshuffle.setOnClickListener(this);
		reshuffle.setVisibility(View.GONE);

		View mulligan = findViewById(R.id.mulligan_bnt);
		mulligan.setOnClickListener(this);
		mulligan.setVisibility(View.GONE);

		View addToHand = findViewById(R.id.addToHand_bnt);
		addToHand.setOnClickListener(this);
		addToHand.setVisibility(View.GONE);

		m_progressLayout = findViewById(R.id.detailed_deck_progress_layout);
		m_progressLayout.setVisibility(View.GONE);
		m_progressText = (TextView) findViewById(R.id.progress_text);

		m_cardsView = findViewById(R.id.cards_horizontalScrollView);
		m_cardsView.setVisibility(View.VISIBLE);
		m_cardsView.setOnTouchListener(this);

		
		this.setTitle(m_tempPack.getSetName());
		HandleBoosterDisplay();
	}

	protected void onResume()
	{
		super.onResume();
	}

	int m_currImg =0;
	int m_totalImg =0;
	private void HandleBoosterDisplay()
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				uiHandler.post(new Runnable()
				{
					public void run() 
					{
						m_progressLayout.setVisibility(View.VISIBLE);
						m_cardsView.setVisibility(View.GONE);
					}
				});
				// Runs on the worker thread; database loading and each getCardImage call below
				// stay off the UI thread, and only view changes are posted through uiHandler.
				m_pack.loadCardFromSearchInfo(new MTGDatabaseHelper(BoosterPackViewerActivity.this));
				m_LastDeck = (ArrayList<IMTGCard>) m_pack.getCards();	
				m_currImg =1;
				m_totalImg = m_LastDeck.size();
				for(IMTGCard c : m_LastDeck)
				{
					uiHandler.post(new Runnable()
					{
						public void run() 
						{
							// The posted text reads m_currImg when the UI thread runs it, not when
							// it was posted, so it can show a later count than the card being
							// fetched.
							m_progressText.setText("Fetching Image: "+m_currImg + " of " +m_totalImg);
						}
					});
					// A null card is skipped without advancing m_currImg, so with nulls in the
					// pack the counter stops short of m_totalImg.
					if(c==null)
						continue;
					c.getCardImage();
					m_currImg ++;
				}
				// The whole pack is shown, so the hand size becomes the pack size in place of the
				// default of 7.
				m_nHandSize = m_LastDeck.size();
				m_HolderList = new ArrayList<DrawSimCardHolder>();
				// loadCardHelper only posts to the UI thread, so the hide-progress runnable posted
				// next runs after it; the per-card threads it starts may still be adding views
				// after the progress layout is hidden.
				loadCardHelper();

				uiHandler.post(new Runnable()
				{
					public void run() 
					{
						m_progressLayout.setVisibility(View.GONE);
						m_cardsView.setVisibility(View.VISIBLE);
					}
				});
			}
		}).start();
	}

	public static void openBoosterToShow(MTGBoosterPack pack,Activity activity)
	{
		// Start the booster viewer activity
		Intent in = new Intent(activity, BoosterPackViewerActivity.class);
		// The pack is passed through static fields rather than the Intent, so it must be set
		// before startActivity and holds only one pack at a time.
		m_lastCallerActitivity = activity;
		m_pack = pack;
		activity.startActivity(in);
	}
	
	/**
	 * on user leaving the activity
	 */
	protected void onPause()
	{
		super.onPause();

		this.isFinishing();
	}

	/**
	 * Rebuild the card image views from the last deck
	 */
	private void loadCardHelper()
	{
		uiHandler.post(new Runnable()
		{

			public void run() {

				m_cardsView.setVisibility(View.GONE);
				m_progressLayout.setVisibility(View.VISIBLE);

				// remove old images
				LinearLayout draw_layout = (LinearLayout) findViewById(R.id.drawSimHandLayout);
				for (int i = 0; i < draw_layout.getChildCount(); i++) {
					if (i == 0)// hide the first child
					{
						draw_layout.getChildAt(i).setVisibility(View.GONE);
						continue;
					}
					if (!(draw_layout.getChildAt(i) instanceof ImageView))
						continue;
					// Removing child i shifts the next child into slot i, so i is stepped back to
					// visit it; child 0 is only hidden, never removed, since createImageView
					// copies its layout from img_draw_1.
					draw_layout.removeViewAt(i);
					i--;
				}

				//recreate as many views as we need for the
				//deck
				for(int i =0;i < m_nHandSize; i++)
				{
					if(m_LastDeck==null || i >= m_LastDeck.size()) 
						break;
					// Each card gets its own thread, so views are appended in the order their
					// images finish loading, which need not match deck order.
					addCardHelper(i);
				}
				HorizontalScrollView hand_v = (HorizontalScrollView) findViewById(R.id.cards_horizontalScrollView);
				hand_v.scrollTo(0,0);
			}

		});
	}

	/**
	 * this function returns the card at the given index
	 * of the last deck.
	 * @return returns the card, or null if there is none
	 */
	private IMTGCard getNextCard(int I)
	{
		//check to make sure the last deck is something
		if(m_LastDeck==null)
			return null;
		//check to see that the next card to be used is also something
		if(m_LastDeck.size() <= I)
			return null;

		//return the next card
		return m_LastDeck.get(I);
	}

	/**
	 * this function uses the top image view to generate a new one
	 * from the same base parameters
	 * @return new ui imageview
	 */
	private ImageView createImageView(int nHandSize)
	{
		View top = findViewById(R.id.img_draw_1);
		ImageView newIV = new ImageView(this);
		// Ids are offset from img_draw_2 by the card index, so card 0 gets img_draw_2 itself.
		newIV.setId(R.id.img_draw_2 + nHandSize);
		newIV.setLayoutParams(top.getLayoutParams());
		newIV.setClickable(top.isClickable());
		newIV.setAdjustViewBounds(true);
		return newIV;
	}

	/**
	 * This handles the task of adding a card to the
	 * display.  The card image is loaded in a background
	 * thread and the view is added on the UI thread.
	 */
	private void addCardHelper(int i)
	{
		final int index = i;
		new Thread(new Runnable()
		{
			public void run() 
			{
				//we check to see if there are any cards left
				final IMTGCard lastc_f = getNextCard(index);
				if(lastc_f==null)
				{
					uiHandler.post(new Runnable()
					{
						public void run() 
						{
							MTGToastManager.getInstance().displayTextToast("There are no more cards to add.",
									BoosterPackViewerActivity.this);
						}
					});
					return;
				}
				final Drawable cardImg = lastc_f.getCardImage();//Always front image by default
				// For a dual card the back image is loaded here on the worker thread, and the card
				// is then set back to its front so the drawable above stays the one shown.
				if(lastc_f instanceof MTGDualCard)
				{
					MTGDualCard dualCard = (MTGDualCard) lastc_f;
					//We need to set the card image to flipped
					dualCard.setFlipped(true);
					//Here we make a call to setup the alternate card just so it could be made
					dualCard.getCardImage();
					//Then return control of it back to the front facing
					dualCard.setFlipped(false);
				}
				uiHandler.post(new Runnable() {
					public void run() 
					{
						Drawable D = cardImg;
						ImageView currView = createImageView(index);

						// A missing image falls back to the not-found drawable for both the view
						// background and the holder.
						currView.setBackgroundDrawable(
								D == null ?
										CardImageManager.getInstance().getImageNotFoundDrawable(BoosterPackViewerActivity.this) :
											cardImg);
						D = D==null ?
								CardImageManager.getInstance().getImageNotFoundDrawable(BoosterPackViewerActivity.this) :
									cardImg;
								DrawSimCardHolder holder = new DrawSimCardHolder(
										D,
										currView,
										(HorizontalScrollView)m_cardsView,
										lastc_f,
										BoosterPackViewerActivity.this);
								m_HolderList.add(holder);
								final LinearLayout currViewParent =
										(LinearLayout) findViewById(R.id.drawSimHandLayout);
								currViewParent.addView(currView);
					}
				});
			}//end run
		}).start();//end new thread
	}

	private void notifyScaleFactor()
	{
		int x;
		for(x =0;x <m_HolderList.size();x++)
		{
			m_HolderList.get(x).setZoom(scaleFactor);
		}
		m_cardsView.invalidate();
	}
	/**
	 * this is the listener class for the scaling gestures
	 */
	private class ScaleListener extends
	ScaleGestureDetector.SimpleOnScaleGestureListener
	{
		public boolean onScale(
				ScaleGestureDetector ScaleGestureDetector)
				{
			// The factor accumulates across gestures and is clamped to 0.1 to 1.0, so cards can
			// shrink but never grow past full size; for example 0.8 times 1.5 gives 1.2, stored as
			// 1.0.
			scaleFactor *=
					ScaleGestureDetector.getScaleFactor();

			// Don't let the object get too small or too large.
			scaleFactor =
					Math.max(0.1f, Math.min(scaleFactor, 1.0f));

			notifyScaleFactor();
			return true;
				}
	}

	public void onClick(View v) 
	{
	}

	public boolean onLongClick(View v) {
		return false;
	}

	public boolean onTouch(View arg0, MotionEvent ev) 
	{
		m_scaleListener.onTouchEvent(ev);
		// Returning false leaves the event to the scroll view as well, so scrolling keeps working
		// while pinches are read.
		return false;
	}

	@Override
	public boolean onPreDraw() {
		return false;
	}

}
