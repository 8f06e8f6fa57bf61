/*
 * Lets the user set how many copies of the active card sit in the main deck or sideboard, move
 * copies between the two boards, and step through the card versions held by the active tracker.
 * onCreate reads the active deck, tracker and card from the MTGDeckManager singleton, and closes
 * at once if the deck or tracker is missing. It then starts an image task and a pricing task, each
 * given this activity as its listener; when a task reports onFetchInfoStart, the shown card, title
 * and amount field are updated. The Set and move buttons parse the amount, change the deck,
 * persist trackers through MTGDatabaseHelper and finish. The TYPE extra that openEditCardActivity
 * puts on the intent must be present for onCreate and the click paths to work.
 */
package gdg.mtg.mtgdoctor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import gdg.mtg.mtgdoctor.decks.tasks.TaskFetchCardImageInformation;
import gdg.mtg.mtgdoctor.decks.tasks.TaskFetchCardPricingInformation;
import gdg.mtg.mtgdoctor.decks.tasks.listeners.FetchCardInformationListener;

import java.util.List;

import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGDeck;
import mtg.pwc.utils.MTGDeckManager;
import mtg.pwc.utils.MTGToastManager;
import mtg.pwc.utils.ViewFuncHelper;
import mtg.pwc.utils.boards.IMTGBoard;
import mtg.pwc.utils.boards.IMTGBoardCardTracker;
import mtg.pwc.utils.boards.helper.MtgDeckHelper;
import mtg.pwc.utils.database.MTGDatabaseHelper;
import mtg.pwc.utils.fragments.CardImageFragment;
import mtg.pwc.utils.fragments.PricingInfoFragment;
import mtg.pwc.utils.fragments.listeners.ICardControlListener;
import mtg.pwc.utils.fragments.listeners.ISwipeListener;

/**
 * Serves as the click listener for both buttons and as the listener for the fetch tasks and the
 * card-version controls.
 */
public class DeckEditCardCopiesActivity_v3 extends FragmentActivity
        implements View.OnClickListener, View.OnLongClickListener,
        FetchCardInformationListener, ISwipeListener, ICardControlListener {
    /*
	 * Variables
	 */
    private CardImageFragment m_cardImageFrag;
    private PricingInfoFragment m_pricingFrag;
    /**
     * Holds the copy count typed by the user; onFetchInfoStart fills it with the tracker's current
     * amount, and onClick treats empty text as 0.
     */
    private EditText amountCard;

    /**
     * Read once in onCreate and used by the move path, while the Set path fetches the active deck
     * again from the manager.
     */
    private MTGDeck m_ActiveDeck;

    /**
     * Static, so the index outlives this activity; onCreate points it at the card shown and each
     * read brings it back into range.
     */
    private static int mCardIndex;
    /**
     * Replaced on every onFetchInfoStart, so Set and move act on the card last reported by a
     * fetch, not necessarily the one present at creation.
     */
    private IMTGCard mActiveCard;

    /**
     * Its card list is what mCardIndex indexes, and its version count decides whether the back and
     * next controls appear.
     */
    private IMTGBoardCardTracker mActiveTracker;

    public enum EDIT_CARD_TYPE {
        CARD_DECK,
        CARD_SIDEBOARD
    }

    /**
     * Chosen from the intent extra TYPE; deck and sideboard paths branch on it everywhere, so it
     * must be set before any click.
     */
    EDIT_CARD_TYPE type;

    private Handler uiHandler;
    private String m_sWindowTitle;

    /**
     * Keeps the most recent tasks so that a new fetch can cancel the previous one before replacing
     * it.
     */
    private TaskFetchCardImageInformation mCurrImageFetchTask;
    private TaskFetchCardPricingInformation mCurrPriceFetchTask;

    @Override
    public void onFetchInfoStart(IMTGBoardCardTracker a_tracker, IMTGCard a_card) {
        // Records the reported card as the one Set and move will act on, then shows its name and
        // its current amount in the tracker.
        mActiveCard = a_card;
        setTitle(a_card.getCardName());
        amountCard.setText(a_tracker.getCardAmount(a_card) + "");
        ViewFuncHelper moveHelper = ViewFuncHelper.getInstance();
        moveHelper.moveCursorToEnd(amountCard);
    }

    @Override
    public void onControlPressed(int a_iDirection) {
        // The card list must not be empty, or the modulo below divides by zero.
        List<IMTGCard> vCards = this.mActiveTracker.getCards();

        // The right control steps forward, anything else steps back.
        if (a_iDirection == BTN_RIGHT) {
            mCardIndex++;
            // With 3 cards, index 2 steps to 3 and wraps to 0.
            mCardIndex = mCardIndex % vCards.size();
        } else {
            // Reducing modulo the size first keeps the result in range even if the list shrank;
            // with 3 cards, index 0 gives -1 and wraps to 2, and a stale index 5 gives 1.
            mCardIndex = (mCardIndex % vCards.size()) - 1;

            if (mCardIndex < 0) {
                mCardIndex = vCards.size() - 1;
            }
        }

        IMTGCard card = vCards.get(mCardIndex);

        fetchCardInformation(this.mActiveTracker, card);
    }

    @Override
    public void onSwipeDetected(int a_iSwipeRef, float a_fVelocity) {
    }

    @Override
    public void onFetchInfoEnd(IMTGBoardCardTracker a_tracker, IMTGCard a_card) {
    }

    @Override
    public boolean shouldShowControl() {
        // With no tracker there is nothing to browse, so the controls stay hidden.
        if (this.mActiveTracker == null) {
            return false;
        }

        // Controls appear only for two or more versions; with a single version there is nowhere to
        // step.
        return (this.mActiveTracker.getCardVersionCount() > 1);
    }

    /*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both checks come before setContentView, so a missing deck or tracker closes the activity
        // before any view or fetch is set up.
        m_ActiveDeck = MTGDeckManager.getInstance().getActiveDeck();

        if (m_ActiveDeck == null) {
            finish();
            return;
        }

        this.mActiveTracker = MTGDeckManager.getInstance().getActiveTracker();

        if (this.mActiveTracker == null) {
            this.finish();
            return;
        }

        // May be null; the code further down then picks a card by index instead.
        mActiveCard = MTGDeckManager.getInstance().getActiveCard();

        setContentView(R.layout.deck_edit_card_2);

        FragmentManager fragMan = getSupportFragmentManager();

        m_cardImageFrag = (CardImageFragment) fragMan.findFragmentById(R.id.card_image);
        m_pricingFrag = (PricingInfoFragment) fragMan.findFragmentById(R.id.pricing_info);

        uiHandler = new Handler();
        m_sWindowTitle = this.getTitle().toString();

        // Set the save ammount button
        Button update_card_button = (Button) findViewById(R.id.deck_edit_card_button);
        update_card_button.setOnClickListener(this);

        // Field holding the amount of copies.
        amountCard = (EditText) findViewById(R.id.deck_amount_edit_card_edit);

        Bundle extras = getIntent().getExtras();

        // getExtras returns null when the intent has no extras, so this activity must be opened
        // with the TYPE extra.
        type = (EDIT_CARD_TYPE) extras.get("TYPE");

        update_card_button.setText("Set");

        // Set the move amount button
        Button move_card_button = (Button) findViewById(R.id.deck_edit_move_button);
        move_card_button.setOnClickListener(this);

        // If type is neither value, the move button keeps its layout label.
        if (isDeckUpdate()) {
            move_card_button.setText(R.string.card_edit_to_sideboard);
        } else if (isSideBoardUpdate()) {
            move_card_button.setText(R.string.card_edit_to_deck);
        }

        IMTGCard activeCard = mActiveCard;

        if (activeCard == null) {
            List<IMTGCard> vCards = this.mActiveTracker.getCards();
            // With no active card, the saved index is wrapped into range; index 4 over 3 cards
            // picks card 1.
            mCardIndex = mCardIndex % vCards.size();

            activeCard = vCards.get(mCardIndex);
        } else {
            // Back and next step from the card shown, not from an index left by an earlier visit.
            int shown = this.mActiveTracker.getCards().indexOf(activeCard);
            // A card missing from the list falls back to the first card.
            mCardIndex = (shown < 0) ? 0 : shown;
        }

        fetchCardInformation(this.mActiveTracker, activeCard);
    }

    private boolean isSideBoardUpdate() {
        return (type.equals(EDIT_CARD_TYPE.CARD_SIDEBOARD));
    }

    private boolean isDeckUpdate() {
        return (type.equals(EDIT_CARD_TYPE.CARD_DECK));
    }

    /**
     * Opens this activity.
     *
     * @param type      Board being edited. Its ordinal is used as the request code.
     * @param a_caOwner Calling activity.
     */
    public static void openEditCardActivity(EDIT_CARD_TYPE type, Activity a_caOwner) {
        Intent intent = new Intent(a_caOwner, DeckEditCardCopiesActivity_v3.class);
        intent.putExtra("TYPE", type);

        // CARD_DECK gives request code 0 and CARD_SIDEBOARD gives 1, letting the caller tell in
        // onActivityResult which board was edited.
        a_caOwner.startActivityForResult(intent, type.ordinal());
    }

    /**
     * Handles populating the currently active card for edit.
     *
     * @param a_tracker Tracker of the originating board.
     * @param a_card    Card to edit.
     */
    private void fetchCardInformation(IMTGBoardCardTracker a_tracker,
                                      IMTGCard a_card) {
        // Set up the card image task and fragment.
        if (mCurrImageFetchTask != null && (!mCurrImageFetchTask.isCancelled())) {
            // Only a task that has not been cancelled is cancelled, and a fresh task is created
            // each time rather than reused.
            mCurrImageFetchTask.cancel(true);
        }

        mCurrImageFetchTask = new TaskFetchCardImageInformation(this, a_tracker, a_card, m_cardImageFrag);
        mCurrImageFetchTask.execute();

        // Set up the pricing task and fragment.
        if (mCurrPriceFetchTask != null && (!mCurrPriceFetchTask.isCancelled())) {
            mCurrPriceFetchTask.cancel(true);
        }

        mCurrPriceFetchTask = new TaskFetchCardPricingInformation(this, a_tracker, a_card, m_pricingFrag);

        mCurrPriceFetchTask.execute();
    }

    /*
	 * (non-Javadoc)
	 *
	 * @see
	 * android.view.View.OnClickListener#onClick(android.view.View)
	 */
    @Override
    public void onClick(View v) {
        // Fetched from the manager here rather than taken from m_ActiveDeck.
        MTGDeck activeDeck = MTGDeckManager.getInstance().getActiveDeck();

        if (v.getId() == R.id.deck_edit_card_button) {
            // Sanity check. Don't allow for edit if card is null.
            if (mActiveCard == null) {
                return;
            }

            TextView amountCard = (TextView) findViewById(R.id.deck_amount_edit_card_edit);

            // An empty field counts as 0; Integer.parseInt throws NumberFormatException for any
            // text that is not a valid int.
            String sToParse = "0";

            if (amountCard.getText().toString().length() > 0) {
                sToParse = amountCard.getText().toString();
            }
            // Parse out the amount and set it in the current deck.
            int iAmount = Integer.parseInt(sToParse);

            // Any type other than CARD_DECK is treated as a sideboard edit.
            if (isDeckUpdate()) {
                activeDeck.setDeckCardAmount(mActiveCard, iAmount);
            } else {
                activeDeck.setSideBoardCardAmount(this.mActiveCard, iAmount);
            }

            // Persist the updated tracker.
            MTGDatabaseHelper dbHelp = new MTGDatabaseHelper(this);
            // Only the active tracker is written back; the deck object itself is not saved on this
            // path.
            dbHelp.updateTracker(this.mActiveTracker);
            dbHelp.close();

            // An amount of 0 is reported as a removal from the edited board, otherwise a generic
            // update message is shown.
            if (iAmount == 0) {
                if (isDeckUpdate()) {
                    displayTextToast(getString(R.string.card_edit_card_removed_deck,
                            this.mActiveCard.getCardName()));
                } else {
                    displayTextToast(getString(R.string.card_edit_card_removed_sideboard,
                            this.mActiveCard.getCardName()));
                }
            } else {
                displayTextToast("Card Updated");
            }

            finish();
        } else if (v.getId() == R.id.deck_edit_move_button) {
            TextView amountCard = (TextView) findViewById(R.id.deck_amount_edit_card_edit);

            String sToParse = "0";

            if (amountCard.getText().toString().length() > 0) {
                sToParse = amountCard.getText().toString();
            }

            // Parse out the amount and set it in the current deck.
            int iAmount = Integer.parseInt(sToParse);

            // Track whether the card is a commander before and after the transfer to decide
            // whether deck information must be saved.
            boolean commanderBefore = false;
            boolean commanderAfter = false;

            IMTGBoard boardToModify;
            IMTGBoard boardToTransferTo;

            if (isDeckUpdate()) {
                boardToModify = this.m_ActiveDeck.getBoardMain();
                boardToTransferTo = this.m_ActiveDeck.getBoardSide();
            } else {
                boardToModify = this.m_ActiveDeck.getBoardSide();
                boardToTransferTo = this.m_ActiveDeck.getBoardMain();
            }

            // Moving zero copies does nothing: the user is told, and the activity closes without
            // touching or persisting either board.
            if (iAmount == 0) {
                this.displayTextToast(this.getString(R.string.card_transfer_below_limit));
                finish();
                return;
            } else {
                commanderBefore = mActiveCard.isCommander();

                // Returns how many copies actually moved; moving out of the deck, a result of 0 is
                // reported as a full sideboard.
                int transferedCards = MtgDeckHelper.getInstance().transferCardsFromBoard(this.mActiveCard,
                        iAmount, boardToModify, boardToTransferTo);

                // Check if we moved the commander.
                commanderAfter = mActiveCard.isCommander();

                if (isDeckUpdate()) {
                    if (transferedCards == 0) {
                        displayTextToast(" Sideboard is Maxed! No Cards Can Be Transferred. ");
                    } else {
                        displayTextToast(getString(R.string.card_edit_amount_transferred_to_sideboard, transferedCards, this.mActiveCard.getCardName()));
                    }

                    // Moving out of the deck, the state before the transfer counts.
                    commanderAfter = commanderBefore;
                } else {
                    displayTextToast(getString(R.string.card_edit_amount_transferred_to_deck,
                            transferedCards, this.mActiveCard.getCardName()));
                }
            }

            // Persist the trackers of both boards.
            MTGDatabaseHelper dbHelp = new MTGDatabaseHelper(this);
            dbHelp.updateTracker(this.mActiveTracker);
            // The destination board's tracker is looked up by card name, so both sides of the
            // transfer are saved.
            dbHelp.updateTracker(boardToTransferTo.getTracker(this.mActiveCard.getCardName()));
            dbHelp.close();

            // Sort our new order.
            boardToTransferTo.getGrouper().sortAllGroupElements();

            // True when a commander card moves from sideboard to deck, or when a card that was a
            // commander moves out of the deck.
            if (commanderAfter) {
                // We moved the commander.
                dbHelp.updateDeckInformation(this.m_ActiveDeck);
            }

            finish();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnLongClickListener#onLongClick(android.view.View)
     */
    @Override
    public boolean onLongClick(View v) {
        // Only a long press on the card image is handled; all other views return false so the
        // press is not consumed.
        if (v.getId() == R.id.deck_edit_card_image) {
            // Sanity check. Don't allow for edit if card
            // is null.
            if (mActiveCard == null) {
                return false;
            }

            // Gather up and create the URL String.
            String sUrl = "http://gatherer.wizards.com/Pages/Card/"
                    + "Details.aspx?multiverseid="
                    + mActiveCard.getMultiverseID();

            // Create the intent.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sUrl));

            // Kick off the browser based on the link.
            startActivity(browserIntent);

            return true;
        }

        return false;
    }
    
    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Closes the activity when a touch is reported outside the window or falls outside the
        // decor view's hit rectangle; the event still goes to the superclass.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            finish();
        }

        Rect dialogBounds = new Rect();
        getWindow().getDecorView().getHitRect(dialogBounds);

        if (!dialogBounds.contains((int) event.getX(), (int) event.getY())) {
            // tapped outside
            finish();
        }

        return super.onTouchEvent(event);
    }

    /**
     * Message display referneces.
     */
    public void displayTextToast(CharSequence a_sText) {
        // Delegates to the shared toast manager, with this activity as context.
        MTGToastManager toaster = MTGToastManager.getInstance();
        toaster.displayTextToast(a_sText, this);
    }
}
