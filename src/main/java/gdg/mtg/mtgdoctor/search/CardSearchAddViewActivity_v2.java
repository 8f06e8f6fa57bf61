/*
 * Shows one card's title, price and image and lets the user add copies of it to the active deck's
 * main pile or sideboard. Callers start it through one of three static openers, which pass either
 * the card itself through the static foundCard field or a multiverse id extra that onCreate looks
 * up on a worker thread. The static caller, card and context fields are shared across instances
 * and are cleared when the activity finishes or stops. An add changes the deck object first, then
 * writes the deck entry to the database on a worker thread while a progress dialog runs. Touches
 * outside the window close the activity.
 */
package gdg.mtg.mtgdoctor.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import gdg.mtg.mtgdoctor.R;
import gdg.mtg.mtgdoctor.aprise.ApriseDeckViewActivity;

import java.util.ArrayList;

import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGCard;
import mtg.pwc.utils.MTGCardInformationManager;
import mtg.pwc.utils.MTGDeck;
import mtg.pwc.utils.MTGDeckManager;
import mtg.pwc.utils.MTGDualCard;
import mtg.pwc.utils.MTGPriceData;
import mtg.pwc.utils.ViewFuncHelper;
import mtg.pwc.utils.database.MTGDatabaseHelper;
import mtg.pwc.utils.database.MTGLocalDatabaseHelper;
import mtg.pwc.utils.fragments.CardImageFragment;
import mtg.pwc.utils.fragments.PricingInfoFragment;
import mtg.pwc.utils.fragments.ProgressDialogFragment;

public class CardSearchAddViewActivity_v2 extends
		FragmentActivity implements View.OnClickListener, View.OnLongClickListener,
		View.OnFocusChangeListener {
	
	/**
	 * Intent extra keys read in onCreate: SET and BLOCK come from the set/block opener,
	 * MultiverseID from the id opener.
	 */
	private static final String BLOCK_EXTRA = "BLOCK";
	private static final String SET_EXTRA = "SET";
	private static final String MULTIVERSE_ID = "MultiverseID";
	
	/**
	 * Set to the current instance in onCreate and again in onResume.
	 */
	private static Context context;
	/**
	 * Activity that launched this screen, recorded by the set/block and card openers but not by
	 * the id opener, and cleared in onPause when finishing; onCreate shows the store-link button
	 * only when it is an ApriseDeckViewActivity.
	 */
	private static Activity m_callerActivity;
	
	//The card being viewed.
	private static IMTGCard foundCard;
	/**
	 * Set by the card opener when no deck is active, or in onCreate when the caller is an
	 * ApriseDeckViewActivity; cleared on every onStop.
	 */
	private static IMTGCard viewCard;
	/**
	 * Taken from the SET extra, but blanked in onCreate whenever a non-empty block name is also
	 * given.
	 */
	private String m_sSetName;
	private String blockName;
	private CardImageFragment m_imageFragment;
	private PricingInfoFragment m_priceFragment;
	private EditText m_cardAmount;
	/**
	 * Created on the main thread in onCreate, so Runnables posted to it run on the UI thread;
	 * worker threads use it for the title, cursor and progress dialog.
	 */
	private Handler uiHandler;
	
	/**
	 * Parsed when the amount field is empty, which makes the add return early as a zero amount.
	 */
	private static final String ZERO = "0";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.deck_add_card_2);
		
		uiHandler = new Handler();
		
		// Layout holding the amount field and add buttons; it is hidden below when the caller is
		// an ApriseDeckViewActivity or no deck is active.
		View view = findViewById(R.id.deck_amount_add_card_layout);
		
		View addToDeckButton = findViewById(R.id.deck_add_card_button);
		addToDeckButton.setOnClickListener(this);
		addToDeckButton.setOnLongClickListener(this);
		View addToSBDeckButton = findViewById(R.id.deck_add_sb_button);
		addToSBDeckButton.setOnClickListener(this);
		addToSBDeckButton.setOnLongClickListener(this);
		
		m_cardAmount = (EditText) findViewById(R.id.deck_amount_add_card_edit);
		
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		m_priceFragment = (PricingInfoFragment) fragmentManager.findFragmentById(R.id.pricing_info);
		m_imageFragment = (CardImageFragment) fragmentManager.findFragmentById(R.id.card_image);
		
		CardSearchAddViewActivity_v2.context = this;
		
		// Opened from ApriseDeckViewActivity, the screen shows the store-link button, copies the
		// handed-over card into viewCard and hides the add controls.
		if (m_callerActivity instanceof ApriseDeckViewActivity) {
			findViewById(R.id.aprise_card_button_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.aprise_card_button).setOnClickListener(this);
			
			viewCard = CardSearchAddViewActivity_v2.foundCard;
			
			view.setVisibility(View.GONE);
		}
		
		// With no active deck there is nothing to add to, so the amount and add controls are
		// hidden.
		if (CardSearchAddViewActivity_v2.getActiveDeck() == null) {
			view.setVisibility(View.GONE);
		}
		
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			m_sSetName = intent.getExtras().getString(SET_EXTRA);
			blockName = intent.getExtras().getString(BLOCK_EXTRA);
			
			// A non-empty block name wins over the set name, e.g. SET "X" with BLOCK "Y" leaves
			// m_sSetName blank.
			if (blockName != null && blockName.length() > 0) {
				m_sSetName = "";
			}
		}
		
		// A card handed over by the card opener is shown at once; otherwise the multiverse id
		// extra drives a database lookup.
		if (CardSearchAddViewActivity_v2.foundCard != null) {
			searchForCard(CardSearchAddViewActivity_v2.foundCard, m_sSetName);
		} 
		else { //no card handed over, look it up by its multiverse id
		
			// Without extras there is no id to look up, so the activity finishes immediately and
			// return skips the rest of onCreate.
			if (intent == null || intent.getExtras() == null || intent.getExtras().isEmpty()) {
				this.finish();
				return;
			}
			
			String multiverseId = intent.getExtras().getString(MULTIVERSE_ID);
			searchForCard(multiverseId);
		}
		
	}
	
	/**
	 * Passes set and block as extras and records the caller; foundCard is left as it is, so
	 * onCreate still shows any card stored there earlier.
	 */
	public static void openSearchActivity(String setName, String blockName, Activity callerActivity) {
		
		Intent intent = new Intent(callerActivity, CardSearchAddViewActivity_v2.class);
		intent.putExtra(SET_EXTRA, setName);
		intent.putExtra(BLOCK_EXTRA, blockName);
		m_callerActivity = callerActivity;
		
		callerActivity.startActivity(intent);
		
	}
	
	/**
	 * Lock taken around the writes to foundCard in the card opener and in onPause.
	 */
	private static final Object m_lock = new Object();
	/**
	 * Hands the card over through the static foundCard field rather than the intent; when no deck
	 * is active viewCard gets the card too.
	 */
	public static void openSearchActivity(IMTGCard card, Activity callerActivity) {
		
		Intent intent = new Intent(callerActivity, CardSearchAddViewActivity_v2.class);
		
		synchronized (m_lock) { CardSearchAddViewActivity_v2.foundCard = card; }
		
		if (CardSearchAddViewActivity_v2.getActiveDeck() == null) {
			CardSearchAddViewActivity_v2.viewCard = card;
		}
		
		m_callerActivity = callerActivity;
		
		callerActivity.startActivity(intent);
		
	}
	
	/**
	 * Clears foundCard so onCreate takes the lookup path with the id extra; this opener does not
	 * record the caller.
	 */
	public static void openSearchActivity(String multiverseId, Activity callerActivity) {
		
		Intent intent = new Intent(callerActivity, CardSearchAddViewActivity_v2.class);
		intent.putExtra(MULTIVERSE_ID, multiverseId);
		
		CardSearchAddViewActivity_v2.foundCard = null;
		
		callerActivity.startActivity(intent);
		
	}

	/**
	 * Split cards get their title from MTGCardInformationManager; setTitle is posted to uiHandler
	 * so this can be called from the lookup thread.
	 */
	private void setWindowCardTitle(String cardName) {
		final String updatedTitle;
		if (MTGCardInformationManager.getInstance().isSplitCard(cardName)) {
			updatedTitle = MTGCardInformationManager.getInstance().getSplitCardName(cardName);
		} else { updatedTitle = cardName; }
	
		uiHandler.post(new Runnable() {
			public void run() {
				CardSearchAddViewActivity_v2.this.setTitle(updatedTitle);
			}
		});
		
	}
	
	/**
	 * A flipped dual card shows its flipped side's name; every other card, including an unflipped
	 * dual card, shows its own name.
	 */
	private void setWindowCardTitle(IMTGCard card) {
		if (card instanceof MTGDualCard) {
			MTGDualCard dualCard = (MTGDualCard) card;
			if (dualCard.getFlipped()) {
				setWindowCardTitle(dualCard.getFlippedSide().getCardName());
				return;
			}
		}
		
		setWindowCardTitle(card.getCardName());
	
	}
	
	/**
	 * Starts the price and image fetches through the fragments' threaded methods, sets the title,
	 * then moves the amount field's cursor to the end so typing appends.
	 */
	private void searchForCard(IMTGCard card, String cardSet) {
		
		m_priceFragment.threadedFratchCardPrice(card);
			
		m_imageFragment.threadedFetchImage(CardSearchAddViewActivity_v2.foundCard);
		setWindowCardTitle(card);
		ViewFuncHelper.getInstance().moveCursorToEnd(m_cardAmount);
		
	}
	
	/**
	 * Looks the id up on a new thread; the first match becomes foundCard, which the add buttons
	 * require, and title, price and image start as in the other overload. With no match the thread
	 * returns after the finally block closes the helper, so the cursor step is skipped; an
	 * exception finishes the activity.
	 */
	private void searchForCard(final String multiverseId) {
		
		new Thread(new Runnable() {

			public void run() {
				MTGLocalDatabaseHelper helper = null;
				
				try {
					helper = new MTGLocalDatabaseHelper(CardSearchAddViewActivity_v2.this);
					helper.tryDBOpen();
					
					ArrayList<IMTGCard> cards = new ArrayList<IMTGCard>();
					
					// Fills the passed list with every card matching the id.
					helper.getCardsByMultiverseID(new String[] {multiverseId}, cards);
					
					if (cards.size() > 0) {
						
						IMTGCard card = cards.get(0);
						
						CardSearchAddViewActivity_v2.foundCard = card;
					
						setWindowCardTitle(CardSearchAddViewActivity_v2.foundCard);
						m_priceFragment.threadedFratchCardPrice(card);
						m_imageFragment.threadedFetchImage(CardSearchAddViewActivity_v2.foundCard);
						
					}
					else {
						return;
					}
				}
				catch (Exception e) {
					
					CardSearchAddViewActivity_v2.this.finish();
					
				}
				finally {
					helper.close();
				}
				
				// Views may only be touched on the UI thread, so the cursor move is posted through
				// uiHandler.
				uiHandler.post(new Runnable() {

					public void run() {
						ViewFuncHelper.getInstance().moveCursorToEnd(m_cardAmount);
					}
					
				});
			}
			
		}).start();
		
	}
	
	///Activity Life Cycle methods.
	public void onWindowFocusChanged(boolean hasFocus) {
		
		super.onWindowFocusChanged(hasFocus);
		
	}
	
	/**
	 * Each deck-manager accessor below null-checks the singleton, returning null or doing nothing
	 * when it is absent.
	 */
	private IMTGCard getActiveCard() {
		
		MTGDeckManager deckManager = MTGDeckManager.getInstance();
		if (deckManager == null) { return null; }
		
		return deckManager.getActiveCard();
		
	}
	
	private void setActiveCard(MTGCard card) {
		
		MTGDeckManager deckManager = MTGDeckManager.getInstance();
		if (deckManager == null) { return; }
		
		deckManager.setActiveCard(card);
		
	}
	
	/**
	 * Static so the static openers can test for an active deck as well.
	 */
	private static MTGDeck getActiveDeck() {
		
		MTGDeckManager deckManager = MTGDeckManager.getInstance();
		if (deckManager == null) { return null; }
		
		return deckManager.getActiveDeck();
		
	}
	
	private String getActiveMultiverseID() {
		
		MTGDeckManager deckManager = MTGDeckManager.getInstance();
		if (deckManager == null) { return null; }
		
		return deckManager.getActiveMultiverseID();
		
	}
	
	@Override
	public void onClick(View clickedView) {
		
		// Opens the price data's store link with an ACTION_VIEW intent, but returns while the
		// price fragment has no data yet or the average price is below zero.
		if (clickedView.getId() == R.id.aprise_card_button) {
			//getPriceData may have not finished yet!
			
			if (m_priceFragment.getPriceData() == null)
				return;
			
			MTGPriceData priceData = m_priceFragment.getPriceData();
			
			if (priceData.getAveragePrice() < 0.0)
				return;
			
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(priceData.getStoreLink()));
			startActivity(intent);
		}
		////////////////////////////////////////////////////////////////////////////
		else if (clickedView.getId() == R.id.deck_add_card_button
				|| clickedView.getId() == R.id.deck_add_sb_button) {
			
			// foundCard stays null until a card is handed over or the lookup thread stores one.
			if (foundCard == null)
				return;
			
			//see if they entered a card amount.
			TextView cardNumberText = (TextView) findViewById(R.id.deck_amount_add_card_edit);
			
			// An empty field parses ZERO and returns at the next check; "3" adds three copies.
			int amountToAdd = Integer.parseInt(
			(cardNumberText.getText().toString().length() > 0) ? cardNumberText.getText().toString() : ZERO);
			if (amountToAdd <= 0) { return; } //nothing to add
			
			if (CardSearchAddViewActivity_v2.getActiveDeck() == null) {
				return;
			}
			
			// After the add, focus returns to the amount field for the next entry.
			helperAddCardsToPilesOnView(clickedView, amountToAdd);
			
			((EditText) findViewById(R.id.deck_amount_add_card_edit)).requestFocus();
			
		}
		
	}
	
	@Override
	public boolean onLongClick(View clickedView) {
		
		// A long press adds a fixed four copies regardless of the amount field; returning true
		// consumes the event so onClick does not also fire.
		if (clickedView.getId() == R.id.deck_add_card_button
				|| clickedView.getId() == R.id.deck_add_sb_button) {
			
			// Returning false leaves the long press unconsumed when there is no card or no active
			// deck.
			if (foundCard == null)
				return false;
			
			if (CardSearchAddViewActivity_v2.getActiveDeck() == null) {
				return false;
			}
			
			helperAddCardsToPilesOnView(clickedView, 4);
			return true;
			
		}
		
		return false;
	}

	/**
	 * The deck's add call decides the outcome: a result above zero writes the entry in the
	 * background and shows a success toast, while zero or less shows the limit toast.
	 */
	private void helperAddCardsToPilesOnView(View clickedView, int amountToAdd) {
		
		int res = 0;
		
		if (clickedView.getId() == R.id.deck_add_card_button) {
				
			res = MTGDeckManager.getInstance().getActiveDeck()
					.addCopiesToDeck(foundCard, amountToAdd);
			
			if (res > 0) {
				
				// isSB false makes the write target the main deck entry.
				threadedUpdateDB(MTGDeckManager.getInstance().getActiveDeck(), foundCard, false,
						CardSearchAddViewActivity_v2.this, uiHandler);
				
				String msgToUser = "Card(s) Added To Main Deck";
				ViewFuncHelper.getInstance().displayTextToast(
						this, msgToUser);
				
			}
			else {
				
				String msgToUser = "Not Added - Card Limit Reached";
				ViewFuncHelper.getInstance().displayTextToast(
						this, msgToUser);
				
			}
			
		}
		else if (clickedView.getId() == R.id.deck_add_sb_button) {
			
			// A full sideboard gets its own message before any add is attempted.
			if (MTGDeckManager.getInstance().getActiveDeck().getSideDeckSpaceLeft() <= 0) {

				String msg = "Sideboard is Maxed. No More Cards Can Be Added.";
				ViewFuncHelper.getInstance().displayTextToast(this, msg);
				return;
				
			}
			
			res = MTGDeckManager.getInstance().getActiveDeck()
					.addCopiesToSideboard(foundCard, amountToAdd);
			
			if (res > 0) {
				
				// isSB true makes the write target the sideboard entry.
				threadedUpdateDB(MTGDeckManager.getInstance().getActiveDeck(), foundCard, true,
						CardSearchAddViewActivity_v2.this, uiHandler);
				
				String msgToUser = "Card(s) Added To Sideboard";
				ViewFuncHelper.getInstance().displayTextToast(
						this, msgToUser);
				
			}
			else {
				//not added, no room.
				String msgToUser = "Not Added - Card Limit Reached";
				ViewFuncHelper.getInstance().displayTextToast(
						this, msgToUser);
				
			}
			
		}
		
	}

	///////////////////////////////// Update the database ////////////////////////
	private void threadedUpdateDB(final MTGDeck deck, final IMTGCard card, final boolean isSB,
			final Context deckViewActivity, final Handler uiHandler) {
		
		// The progress dialog is built on this worker thread but shown and dismissed through
		// uiHandler; the stop is posted after the try block, so it runs whether or not the write
		// throws.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				final ProgressDialogFragment progressDiag = ProgressDialogFragment.newInstance("Updating Deck...");
				uiHandler.post(new Runnable() {

					public void run() {
						ProgressDialogFragment.startProgress(progressDiag, getSupportFragmentManager());
					}
				
				});
				
				try {
					MTGDatabaseHelper dbh = new MTGDatabaseHelper(deckViewActivity);
					// Inserts or updates the card's row for this deck, sideboard or main as isSB
					// says, then closes the helper.
					dbh.upsertCardInDeck(deck, card, isSB);
					dbh.close();
					
				} catch (Exception e) {
				}
				
				uiHandler.post(new Runnable() {

					public void run() {
						ProgressDialogFragment.stopProgress(progressDiag);
					}
				
				});
				
			}
			
		}).start();
		
	}
	
	@Override
	protected void onPause() {
		
		super.onPause();
		
		// Only a finishing activity clears the shared caller and card, so a pause for any other
		// reason keeps the handed-over card; the active card is reset only while a deck is active.
		if (this.isFinishing()) {
			
			m_callerActivity = null;
			synchronized (m_lock) { foundCard = null; }
			
			if (CardSearchAddViewActivity_v2.getActiveDeck() == null) {
				return;
			}
			
			setActiveCard(null);
			
		}
		
	}
	
	@Override
	protected void onStop() {
		
		super.onStop();
		
		// viewCard is cleared on every stop, not only when finishing.
		viewCard = null;
		
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		// Restores the static context to this instance whenever it resumes.
		CardSearchAddViewActivity_v2.context = this;
		
	}
	
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		
		// When the search field gains focus the amount resets to 1.
		if (view.getId() == R.id.deck_search_card_edit && hasFocus == true) {
			((EditText) findViewById(R.id.deck_amount_add_card_edit)).setText("1");
		}
		
	}

	//Close the activity when the user touches outside of it.
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
       // ACTION_OUTSIDE finishes the activity, and so does any touch whose coordinates fall
       // outside the decor view's hit rectangle.
       if(event.getAction() == MotionEvent.ACTION_OUTSIDE)
       {
           finish();
       }
       
       Rect dialogBounds = new Rect();
       getWindow().getDecorView().getHitRect(dialogBounds);
   
       if (!dialogBounds.contains((int) event.getX(), (int) event.getY())) {
               finish();
       }
       
       // The event still goes to the superclass even after finish has been called.
       return super.onTouchEvent(event);
    }
    ////////////////////////////////////////////////////////////////////////////

}
