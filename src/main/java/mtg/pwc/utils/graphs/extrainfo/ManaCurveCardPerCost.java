/*
 * Shows the cards of the active deck that fall into one bucket of a deck chart as a horizontally
 * scrolling row of card images. The bucket is a converted mana cost, a creature toughness, a
 * creature power or a mana color. A chart calls openCardGroup, which passes the group as intent
 * extras and keeps the caller in a static field; onCreate dispatches to a Handle method that
 * filters cards on a worker thread. loadCardHelper then rebuilds the row on the UI thread, and
 * addCardHelper loads each image off it. Pinch gestures rescale every card, and finishing reopens
 * the calling chart.
 */
package mtg.pwc.utils.graphs.extrainfo;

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
import android.widget.TextView;

import gdg.mtg.mtgdoctor.R;
import gdg.mtg.mtgdoctor.drawsim.DrawSimCardHolder;
import gdg.mtg.mtgdoctor.search.CardImageManager;

import java.util.ArrayList;
import java.util.List;

import mtg.pwc.utils.FunnyCrashMessenger;
import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGDeck;
import mtg.pwc.utils.MTGDeckManager;
import mtg.pwc.utils.MTGToastManager;
import mtg.pwc.utils.boards.helper.MtgCardHelper;
import mtg.pwc.utils.database.MTGDatabaseHelper;
import mtg.pwc.utils.graphs.ManaCurveBarChartBuilder;
import mtg.pwc.utils.graphs.ManaCurveStackedBarChartBuilder;
import mtg.pwc.utils.graphs.PowerCurveBarChartBuilder;
import mtg.pwc.utils.graphs.ToughnessCurveBarChartBuilder;

/**
 * Acts as the touch listener of the card row so pinch gestures reach the scale detector, and as
 * the click listener of the three hidden draw-simulator buttons.
 */
public class ManaCurveCardPerCost extends Activity implements View.OnClickListener,
		View.OnLongClickListener, ViewTreeObserver.OnPreDrawListener,
		View.OnTouchListener {

	/**
	 * Cards matching the selected group. It is filled on a worker thread by a Handle method and
	 * then read by index in loadCardHelper and getNextCard.
	 */
	private List<IMTGCard> m_LastDeck;
	/**
	 * One holder per displayed card. Holders are added on the UI thread in addCardHelper, and
	 * notifyScaleFactor pushes the zoom to each.
	 */
	private List<DrawSimCardHolder> m_HolderList;

	//layouts
	private View m_cardsView;
	private View m_progressLayout;
	TextView m_progressText;
	/**
	 * Created in onCreate on the main thread, so every runnable posted to it runs on the UI
	 * thread; all view changes made from worker threads go through it.
	 */
	private Handler uiHandler;

	//pinch/zoom
	private double scaleFactor = 1.0;
	/**
	 * Receives every touch event on the card row from onTouch.
	 */
	private ScaleGestureDetector m_scaleListener;

	private MTGDeck m_activeDeck;
	/**
	 * Number of cards loadCardHelper places. Each Handle method overwrites the initial 7 with the
	 * size of the filtered list, so every match is shown.
	 */
	private int m_nHandSize = 7;


	private String groupType;
	/**
	 * Always a string. It is parsed with Integer.parseInt for the curve types and passed unchanged
	 * as the color for the mana pie.
	 */
	private String groupId;

	/**
	 * Extra keys written by openCardGroup and read back in onCreate.
	 */
	public static final String EXTRA_GROUP_TYPE = "GroupType";
	public static final String EXTRA_GROUP_ID = "GroupId";
	public static final String TYPE_MANA_CURVE = "MANA_CURVE";
	public static final String TYPE_MANA_PIE = "MANA_PIE";
	public static final String TYPE_TOUGHNESS_CURVE = "TOUGHNESS_CURVE";
	public static final String TYPE_POWER_CURVE = "POWER_CURVE";
	public static final String EXTRA_COLOR = "ColorFilter";

	/**
	 * Static, so the most recent openCardGroup call wins for every instance. It is the context for
	 * the database helper in the mana curve and pie loaders, and onPause uses it to pick which
	 * chart to reopen.
	 */
	private static Activity m_lastCallerActitivity;
	/**
	 * -1 means no filter; otherwise it is compared with each card's main color in
	 * loadCardsWithCost.
	 */
	private int colorFilter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sample_draw);

		uiHandler = new Handler();

		m_activeDeck = MTGDeckManager.getInstance().getActiveDeck();
		// Without an active deck there is nothing to show, so the activity closes, and the return
		// keeps the layout and loader setup from running.
		if (m_activeDeck == null) {
			(new FunnyCrashMessenger()).toastErrorMessage(this);
			finish();
			return;
		}

		m_LastDeck = new ArrayList<IMTGCard>();
		m_HolderList = new ArrayList<DrawSimCardHolder>();

		// Hide the reshuffle button
		View button = findViewById(R.id.reshuffle_bnt);
		// The buttons keep this class as their click listener even though they are hidden.
		button.setOnClickListener(this);
		button.setVisibility(View.GONE);

		// Hide the mulligan button
		button = findViewById(R.id.mulligan_bnt);
		button.setOnClickListener(this);
		button.setVisibility(View.GONE);

		// Hide the add-to-hand button
		button = findViewById(R.id.addToHand_bnt);
		button.setOnClickListener(this);
		button.setVisibility(View.GONE);

		// get the progress layout
		m_progressLayout = findViewById(R.id.detailed_deck_progress_layout);
		m_progressLayout.setVisibility(View.GONE);

		m_progressText = ((TextView) findViewById(R.id.progress_text));
		m_progressText.setText("");
		m_progressText.setVisibility(View.GONE);

		// get the cards view
		m_cardsView = findViewById(R.id.cards_horizontalScrollView);
		m_cardsView.setVisibility(View.VISIBLE);
		// Needed so the pinch detector created below sees the row's touch events.
		m_cardsView.setOnTouchListener(this);

		// re-set the listener to include pinch & zoom
		m_scaleListener = new ScaleGestureDetector(this, new ScaleListener());

		// parse the caller activity to see which search to perform
		Intent intent = getIntent();
		// openCardGroup always stores both extras as Strings, which is what these casts expect.
		groupType = (String) (intent.getExtras().get(EXTRA_GROUP_TYPE));
		groupId = (String) (intent.getExtras().get(EXTRA_GROUP_ID));

		//check for color filter
		if (intent.hasExtra(EXTRA_COLOR)) {
			// The -1 default matches the value used when the extra is absent.
			colorFilter = intent.getIntExtra(EXTRA_COLOR, -1);
		} else {
			colorFilter = -1;
		}

		// For example, type MANA_CURVE with id "3" calls HandleManaCurve(3, colorFilter). Only the
		// mana curve uses the color filter, and an unknown type leaves the row empty.
		if (TYPE_MANA_CURVE.equals(groupType)) {
			HandleManaCurve(Integer.parseInt(groupId), colorFilter);
		} else if (TYPE_TOUGHNESS_CURVE.equals(groupType)) {
			HandleToughnessCurve(Integer.parseInt(groupId));
		} else if (TYPE_POWER_CURVE.equals(groupType)) {
			HandlePowerCurve(Integer.parseInt(groupId));
		} else if (TYPE_MANA_PIE.equals(groupType)) {
			HandleManaPie(groupId);
		}

	}

	/**
	 * Listener for pinch gestures that updates the zoom factor
	 * and passes it on to the card holders.
	 */
	private class ScaleListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// The factor is cumulative and clamped to 0.1..1.0. For example, 1.0 pinched by 0.8
			// gives 0.8, then by 0.5 gives 0.4, and spreading by 1.5 gives 0.6. At 1.0, a spread
			// of 1.2 stays at 1.0, so cards can only shrink below full size.
			scaleFactor *= detector.getScaleFactor();

			// Don't let the object get too small or too large.
			scaleFactor = Math.max(0.1f, Math.min(scaleFactor, 1.0));

			//call the method that will notify the holders
			notifyScaleFactor();

			return true;
		}
	}

	/**
	 * Runs on the UI thread from the gesture detector. It applies the zoom to every holder and
	 * then redraws the row.
	 */
	private void notifyScaleFactor() {

		for (int i = 0; i < m_HolderList.size(); i++) {
			m_HolderList.get(i).setZoom(scaleFactor);
		}

		m_cardsView.invalidate();
	}

	/**
	 * Unlike the other loaders, it searches only the main board, matching cards whose cost
	 * contains the given color string, and the title shows the color rather than a count.
	 */
	private void HandleManaPie(final String manaColor) {
		new Thread(new Runnable() {
			@Override
			public void run() {

				//open the progress bar to indicate loading
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						m_progressLayout.setVisibility(View.VISIBLE);
						m_cardsView.setVisibility(View.GONE);
					}
				});

				m_HolderList = new ArrayList<DrawSimCardHolder>();

				System.out.println("Mana Color: " + manaColor);

				//search the main board for cards with the color in their cost
				m_LastDeck = MtgCardHelper.getInstance().getCardsWithColorInCost(m_activeDeck.getBoardMain(), manaColor);

				// This helper uses the calling activity as its context and is attached to every
				// matched card before its image is requested.
				final MTGDatabaseHelper tempDB = new MTGDatabaseHelper(m_lastCallerActitivity);

				for (IMTGCard card : m_LastDeck) {
					card.SetDBReference(tempDB);

					// The returned image is discarded here; the dirty check right after persists
					// the card if that call marked it dirty.
					card.getCardImage();
					//the image can be not found, but it is fine as it is stored as so

					if (card.isDirty()) {

						MTGDatabaseHelper dataBase = new MTGDatabaseHelper(ManaCurveCardPerCost.this);
						// The flag is cleared before storeCard, so the stored card is not dirty;
						// each store opens and closes its own helper.
						card.setDirty(false);
						dataBase.storeCard(card);
						dataBase.close();
					}

				}

				// Set to the match count so loadCardHelper places every matched card.
				m_nHandSize = m_LastDeck.size();

				// Posts the row rebuild to the UI thread. The post below is queued after it, but
				// the images arrive later from the threads started by addCardHelper.
				loadCardHelper();

				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						setTitle("Producing Mana - (" + manaColor + ")");
						m_progressLayout.setVisibility(View.GONE);
						m_cardsView.setVisibility(View.VISIBLE);
					}
				});

			}
		}).start();
	}

	/**
	 * Searches the whole deck pile rather than only the main board and keeps non-land cards whose
	 * converted cost equals cost.
	 */
	private void HandleManaCurve(final int cost, final int colorFilter) {
		new Thread(new Runnable() {
			@Override
			public void run() {

				//open the progress bar to indicate loading
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						m_progressLayout.setVisibility(View.VISIBLE);
						m_cardsView.setVisibility(View.GONE);
					}
				});

				List<IMTGCard> boardMain = m_activeDeck.getDeckAsCardPile();

				m_HolderList = new ArrayList<DrawSimCardHolder>();

				//collect the non-land cards with the given cost
				loadCardsWithCost(m_LastDeck, cost, colorFilter, boardMain);

				final MTGDatabaseHelper tempDB = new MTGDatabaseHelper(m_lastCallerActitivity);

				for (IMTGCard card : m_LastDeck) {
					card.SetDBReference(tempDB);

					card.getCardImage();
					//the image can be not found, but it is fine as it is stored as so

					if (card.isDirty()) {

						MTGDatabaseHelper dataBase = new MTGDatabaseHelper(ManaCurveCardPerCost.this);
						card.setDirty(false);
						dataBase.storeCard(card);
						dataBase.close();
					}

				}

				m_nHandSize = m_LastDeck.size();

				loadCardHelper();

				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						setTitle("Converted Mana Cost: " + cost + " - (" + m_LastDeck.size() + ")");
						m_progressLayout.setVisibility(View.GONE);
						m_cardsView.setVisibility(View.VISIBLE);
					}
				});

			}
		}).start();
	}

	/**
	 * Lands are skipped by either check, so a zero-cost land never appears even for cost 0. With
	 * cost 2 and filter -1, every non-land card costing exactly 2 is added, whatever its color.
	 */
	private void loadCardsWithCost(
			List<IMTGCard> cardsToAdd,
			int cost,
			int perfilterColor,
			List<IMTGCard> cardsToSearch) {

		// A null pile adds nothing, so the row stays empty and the title shows a count of 0.
		if (cardsToSearch == null) {
			return;
		}

		for (IMTGCard card : cardsToSearch) {
			if (card.isLandRarity() || card.isCardLand()) {
				continue;
			}
			if (card.getConvertedManaCost() == cost &&
					(perfilterColor == -1 || card.getCardMainColor() == perfilterColor)) {
				cardsToAdd.add(card);
			}
		}
	}

	/**
	 * Same sequence as the mana curve loader, but it keeps creatures whose toughness matches, and
	 * no database reference is set on the cards.
	 */
	private void HandleToughnessCurve(final int toughness) {
		new Thread(new Runnable() {
			@Override
			public void run() {

				//open the progress bar to indicate loading
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						m_progressLayout.setVisibility(View.VISIBLE);
						m_cardsView.setVisibility(View.GONE);
					}
				});

				List<IMTGCard> boardMain = m_activeDeck.getDeckAsCardPile();

				m_HolderList = new ArrayList<DrawSimCardHolder>();

				//collect the creatures with the given toughness
				loadCardsToughness(m_LastDeck, toughness, boardMain);

				for (IMTGCard card : m_LastDeck) {
					card.getCardImage();
					//the image can be not found, but it is fine as it is stored as so

					if (card.isDirty()) {

						MTGDatabaseHelper dataBase = new MTGDatabaseHelper(ManaCurveCardPerCost.this);
						card.setDirty(false);
						dataBase.storeCard(card);
						dataBase.close();
					}

				}

				m_nHandSize = m_LastDeck.size();

				loadCardHelper();

				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						setTitle("Toughness: " + toughness + " - (" + m_LastDeck.size() + ")");
						m_progressLayout.setVisibility(View.GONE);
						m_cardsView.setVisibility(View.VISIBLE);
					}
				});

			}
		}).start();
	}

	private void loadCardsToughness(
			List<IMTGCard> cardsToAdd,
			int toughness,
			List<IMTGCard> cardsToSearch) {

		if (cardsToSearch == null) {
			return;
		}

		for (IMTGCard card : cardsToSearch) {
			// The toughness is floored before comparing, so 2.5 lands in group 2. Only creatures
			// count.
			if (card.isCardCreature() &&
					(int) Math.floor(card.getToughness()) == toughness) {
				cardsToAdd.add(card);
			}
		}
	}

	/**
	 * Same sequence as the toughness loader, keyed on creature power.
	 */
	private void HandlePowerCurve(final int power) {
		new Thread(new Runnable() {
			@Override
			public void run() {

				//open the progress bar to indicate loading
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						m_progressLayout.setVisibility(View.VISIBLE);
						m_cardsView.setVisibility(View.GONE);
					}
				});

				List<IMTGCard> boardMain = m_activeDeck.getDeckAsCardPile();

				m_HolderList = new ArrayList<DrawSimCardHolder>();

				//collect the creatures with the given power
				loadCardsPower(m_LastDeck, power, boardMain);

				for (IMTGCard card : m_LastDeck) {
					card.getCardImage();
					//the image can be not found, but it is fine as it is stored as so

					if (card.isDirty()) {

						MTGDatabaseHelper dataBase = new MTGDatabaseHelper(ManaCurveCardPerCost.this);
						card.setDirty(false);
						dataBase.storeCard(card);
						dataBase.close();
					}

				}

				m_nHandSize = m_LastDeck.size();

				loadCardHelper();

				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						setTitle("Power: " + power + " - (" + m_LastDeck.size() + ")");
						m_progressLayout.setVisibility(View.GONE);
						m_cardsView.setVisibility(View.VISIBLE);
					}
				});

			}
		}).start();
	}

	private void loadCardsPower(
			List<IMTGCard> cardsToAdd,
			int power,
			List<IMTGCard> cardsToSearch) {

		if (cardsToSearch == null) {
			return;
		}

		for (IMTGCard card : cardsToSearch) {
			// The power is floored before comparing, so -0.5 becomes -1 and 1.5 becomes 1.
			if (card.isCardCreature() &&
					(int) Math.floor(card.getPower()) == power) {
				cardsToAdd.add(card);
			}
		}
	}

	/**
	 * Leaves EXTRA_COLOR unset, so onCreate uses -1 and applies no filter. The caller is recorded
	 * after startActivity; the new activity's onCreate runs later on the main thread, so the field
	 * is already set by then.
	 */
	public static void openCardGroup(String groupType, String groupId, Activity callerActivity) {

		Intent detIntent = new Intent(callerActivity, ManaCurveCardPerCost.class);
		detIntent.putExtra(EXTRA_GROUP_TYPE, groupType);
		detIntent.putExtra(EXTRA_GROUP_ID, groupId);
		callerActivity.startActivity(detIntent);

		m_lastCallerActitivity = callerActivity;
	}

	/**
	 * Same as the other overload, but it also passes a color filter.
	 */
	public static void openCardGroup(String groupType,
	                                 String groupId,
	                                 int colorFilter,
	                                 Activity callerActivity) {

		Intent detIntent = new Intent(callerActivity, ManaCurveCardPerCost.class);
		detIntent.putExtra(EXTRA_GROUP_TYPE, groupType);
		detIntent.putExtra(EXTRA_GROUP_ID, groupId);
		detIntent.putExtra(EXTRA_COLOR, colorFilter);
		callerActivity.startActivity(detIntent);

		m_lastCallerActitivity = callerActivity;
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Only when the activity is really closing, not when it is merely paused, does it start a
		// fresh instance of the chart class matching the caller. Any other caller type reopens
		// nothing.
		if (isFinishing()) {
			//on finishing open the previous activity
			if (m_lastCallerActitivity instanceof ManaCurveBarChartBuilder) {
				Intent next = new Intent(this, ManaCurveBarChartBuilder.class);
				startActivity(next);
			} else if (m_lastCallerActitivity instanceof ManaCurveStackedBarChartBuilder) {
				Intent next = new Intent(this, ManaCurveStackedBarChartBuilder.class);
				startActivity(next);
			} else if (m_lastCallerActitivity instanceof ToughnessCurveBarChartBuilder) {
				Intent next = new Intent(this, ToughnessCurveBarChartBuilder.class);
				startActivity(next);
			} else if (m_lastCallerActitivity instanceof PowerCurveBarChartBuilder) {
				Intent next = new Intent(this, PowerCurveBarChartBuilder.class);
				startActivity(next);
			}

		}
	}

	/**
	 * Everything inside runs on the UI thread. It hides the row, clears the previous images,
	 * starts one loader per card and scrolls back to the start.
	 */
	private void loadCardHelper() {
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				m_cardsView.setVisibility(View.GONE);
				m_progressLayout.setVisibility(View.VISIBLE);
				//// clear the view before proceeding
				LinearLayout mainView = ((LinearLayout) findViewById(R.id.drawSimHandLayout));
				// Child 0 is the template and is only hidden. Other ImageViews are removed, and i
				// is decremented because later children shift down. With children [template, img,
				// img], i=1 removes the first img, i returns to 0, and the next pass at i=1
				// removes the second.
				for (int i = 0; i < mainView.getChildCount(); i++) {
					//the first child is the template image
					//do not remove it
					if (i == 0) {
						mainView.getChildAt(i).setVisibility(View.GONE);
						//if it is an imageView remove.
						//also reduce i at each point as we removed a view
					} else if (mainView.getChildAt(i) instanceof ImageView) {
						mainView.removeViewAt(i);
						i--;
					}
				}

				// Bounded by both the hand size and the list size. Each index gets its own thread,
				// so images may appear out of order.
				for (int i = 0; i < m_nHandSize; i++) {
					if (m_LastDeck == null || i >= m_LastDeck.size()) {
						continue;
					}
					addCardHelper(i);
				}

				HorizontalScrollView holder = (HorizontalScrollView) findViewById(R.id.cards_horizontalScrollView);

				// scroll back all the way left
				holder.scrollTo(0, 0);
			}
		});
	}

	/**
	 * Returns null when there is no list or the index is past its end.
	 */
	private IMTGCard getNextCard(int i) {
		if (m_LastDeck == null) {
			return null;
		}
		if (m_LastDeck.size() <= i) {
			return null;
		}

		return m_LastDeck.get(i);
	}

	/**
	 * Copies the layout parameters and clickability of the template image, and the new view's id
	 * is a fixed base number plus the index.
	 */
	private ImageView createImageView(int i) {
		View imgToCopy = findViewById(R.id.img_draw_1);

		ImageView image = new ImageView(this);

		image.setId(i + 2131165502);

		image.setLayoutParams(imgToCopy.getLayoutParams());

		image.setClickable(imgToCopy.isClickable());
		image.setAdjustViewBounds(true);

		return image;
	}

	private void addCardHelper(final int indx) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A null card shows a toast and adds no view.
				final IMTGCard next = getNextCard(indx);
				if (next == null) {
					// there is no next card.
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							MTGToastManager.getInstance().displayTextToast("There are no more cards to add.", ManaCurveCardPerCost.this);
						}
					});
					return;
				}

				// Loaded on the worker thread, and the card is persisted if the load marked it
				// dirty.
				final Drawable cardImg = next.getCardImage();

				// store the card image for next
				if (next.isDirty()) {

					MTGDatabaseHelper dataBase = new MTGDatabaseHelper(ManaCurveCardPerCost.this);
					next.setDirty(false);
					dataBase.storeCard(next);
					dataBase.close();
				}

				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						// create image view
						ImageView image = createImageView(indx);
						// When no image was found, both the background and the holder use the
						// shared not-found drawable.
						image.setBackgroundDrawable(cardImg == null ? CardImageManager.getInstance()
								.getImageNotFoundDrawable(ManaCurveCardPerCost.this) : cardImg);

						// create holder
						DrawSimCardHolder holderCard = new DrawSimCardHolder(
								(cardImg == null ? CardImageManager
										.getInstance().getImageNotFoundDrawable(ManaCurveCardPerCost.this) : cardImg),
								image,
								(HorizontalScrollView) m_cardsView,
								next,
								ManaCurveCardPerCost.this);

						// Added on the UI thread, the same thread notifyScaleFactor iterates on.
						m_HolderList.add(holderCard);

						//add it to the view now
						LinearLayout parent = (LinearLayout) findViewById(R.id.drawSimHandLayout);
						// Appended at the end of the row, so the order follows the order in which
						// the threads finish.
						parent.addView(image);
					}
				});
			}
		}).start();
	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public boolean onPreDraw() {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false lets the scroll view still handle the event itself, so horizontal
		// scrolling keeps working alongside pinch zoom.
		m_scaleListener.onTouchEvent(event);
		return false;
	}

}
