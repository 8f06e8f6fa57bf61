/*
 * Shows one card's image and lets the user choose whether it goes to the top or the bottom of the
 * deck, then returns that choice to the calling activity as its result. The card does not travel
 * in the Intent. openScryActivity stores it in a static field before starting the activity,
 * onCreate reads it, and onPause clears it once the activity is finishing.
 */
package gdg.mtg.mtgdoctor.drawsim;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import gdg.mtg.mtgdoctor.R;

import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.fragments.CardImageFragment;

public class ActivityScry extends FragmentActivity implements View.OnClickListener {

    private CardImageFragment mImageFragment;
    private View btnTopOfDeck;
    private View btnBottomOfDeck;
    /**
     * Shared by every instance and set only by openScryActivity, so launching this activity any
     * other way leaves it null and onCreate cancels.
     */
    private static IMTGCard mCardToScry;
    public static final String EXTRA_DECK_POSITION_RESULT = "EXTRA_DECK_POITION";
    public static final String EXTRA_CARD_SCRIED = "EXTRA_CARD";

    /**
     * Sent under EXTRA_DECK_POSITION_RESULT with RESULT_OK; the caller compares the extra against
     * these two values.
     */
    public static int RESULT_TOP_DECK = 100;
    public static int RESULT_BOTTOM_DECK = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scry);

        // Ends at once with RESULT_CANCELED, before any view is looked up, when no card was handed
        // over.
        if (mCardToScry == null) {
            //bad call
            setResult(RESULT_CANCELED);
            finish();
            return;
        } else {
            mImageFragment = 
                    (CardImageFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_card_image);
            mImageFragment.threadedFetchImage(mCardToScry);
    
            btnTopOfDeck = findViewById(R.id.btn_scry_deck_top);
            btnTopOfDeck.setOnClickListener(this);
            btnBottomOfDeck = findViewById(R.id.btn_scry_deck_bottom);
            btnBottomOfDeck.setOnClickListener(this);
        }       
    }

    public static void openScryActivity(IMTGCard card, Activity activity, int requestCode){
        Intent intent = new Intent(activity, ActivityScry.class);
        mCardToScry = card;
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_scry_deck_top){
            Intent intent = new Intent();
            intent.putExtra(EXTRA_DECK_POSITION_RESULT, RESULT_TOP_DECK);
            intent.putExtra(EXTRA_CARD_SCRIED, "");
            setResult(RESULT_OK, intent);
            finish();
        } else if (v.getId() == R.id.btn_scry_deck_bottom){
            Intent intent = new Intent();
            intent.putExtra(EXTRA_DECK_POSITION_RESULT, RESULT_BOTTOM_DECK);
            intent.putExtra(EXTRA_CARD_SCRIED, "");
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the card only when the activity is leaving for good, so a pause it comes back
        // from keeps the card.
        if (this.isFinishing()){
            mCardToScry = null;
        }
    }

}
