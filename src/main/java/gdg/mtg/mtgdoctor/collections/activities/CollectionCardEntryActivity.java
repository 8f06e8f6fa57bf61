/*
 * Shows one collection card entry so its regular and foil quantities can be edited and saved.
 * Callers must start it through openCardEntryWindow, which stores the entry in a static field that
 * onCreate reads. If no entry was stored, onCreate finishes the activity at once. onCreate fills
 * the quantity fields and starts a background thread that loads the card image and price into the
 * two fragments. Pressing the set button parses both quantities, upserts the entry through
 * MTGDatabaseHelper and returns RESULT_OK.
 */
package gdg.mtg.mtgdoctor.collections.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;

import gdg.mtg.mtgdoctor.R;
import gdg.mtg.mtgdoctor.collections.MTGCollectionCardEntry;

import mtg.pwc.utils.MTGCard;
import mtg.pwc.utils.OnlineTCGPlayerPriceFetcher;
import mtg.pwc.utils.ViewFuncHelper;
import mtg.pwc.utils.database.MTGDatabaseHelper;
import mtg.pwc.utils.fragments.CardImageFragment;
import mtg.pwc.utils.fragments.PricingInfoFragment;

public class CollectionCardEntryActivity extends FragmentActivity implements View.OnClickListener {

    private EditText m_edCardQty,m_edCardFoilQty;
    private View m_btnSet;
    /**
     * This field is static so the entry can be handed over from openCardEntryWindow before the
     * activity exists. It is shared by every instance, so the most recent call decides which card
     * is shown.
     */
    private static MTGCollectionCardEntry m_cardEntry;
    private CardImageFragment m_cardImageFrag;
    private PricingInfoFragment m_cardPricingInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collection_card_entry_main);
        if(m_cardEntry==null){
            finish();
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        m_cardImageFrag = (CardImageFragment)fm.findFragmentById(R.id.col_fragment_card_entry_image);
        m_cardPricingInfo = (PricingInfoFragment)fm.findFragmentById(R.id.col_frament_card_entry_pricing);
        m_edCardQty = (EditText)findViewById(R.id.col_et_card_qty);
        m_edCardFoilQty = (EditText)findViewById(R.id.col_et_card_foil_qty);
        m_btnSet = findViewById(R.id.col_btn_set_info);
        m_btnSet.setOnClickListener(this);
        this.setTitle(m_cardEntry.getCardName());
        int qty = m_cardEntry.getCardQty();
        // A stored quantity of zero or less is shown as 1. For example, a card with quantity 0
        // opens with 1 already filled in.
        m_edCardQty.setText(""+(qty<=0?1:qty));
        ViewFuncHelper.getInstance().moveCursorToEnd(m_edCardQty);
        m_edCardFoilQty.setText(""+m_cardEntry.getCardFoilQty());
        ViewFuncHelper.getInstance().moveCursorToEnd(m_edCardFoilQty);
        // The image and price lookups run off the UI thread so that onCreate returns without
        // waiting for them.
        new Thread(new Runnable(){
            @Override
            public void run() {
                // The substring MIA is removed from the multiverse id only for the image fetch.
                // The price lookup below uses the id unchanged.
                m_cardImageFrag.fetchImage(m_cardEntry.getMultiverseID().replace("MIA", ""));
                String searchName = OnlineTCGPlayerPriceFetcher.getInstance().getSearchNameForCard(m_cardEntry.getMultiverseID(),m_cardEntry.getCardName(), m_cardEntry.getCardSet(), m_cardEntry.getCardRarity(),MTGCard.isBasicLand(m_cardEntry.getCardName()),m_cardEntry.getCardCollectorNumber());
                m_cardPricingInfo.fetchCardPrice(searchName, m_cardEntry.getCardSet());
            }
        }).start();
    }

    public static void openCardEntryWindow(Activity activity, MTGCollectionCardEntry cardEntry){
        m_cardEntry = cardEntry;
        Intent intent = new Intent(activity,CollectionCardEntryActivity.class);
        // The caller receives the result under request code 100.
        activity.startActivityForResult(intent,100);
    }

    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.col_btn_set_info){
            String cardQtyStr = m_edCardQty.getText().toString();
            // Only strings of 1 to 9 characters are parsed, and any other length gives 0. The
            // largest 9-digit value, 999999999, still fits in an int.
            int cardQty = cardQtyStr.length()>0&&cardQtyStr.length()<10?Integer.parseInt(cardQtyStr):0;
            String cardFoilQtyStr = m_edCardFoilQty.getText().toString();
            int cardFoilQty = cardFoilQtyStr.length()>0&&cardFoilQtyStr.length()<10?Integer.parseInt(cardFoilQtyStr):0;
            m_cardEntry.setCardQty(cardQty);
            m_cardEntry.setCardFoilQty(cardFoilQty);
            MTGDatabaseHelper dbh = new MTGDatabaseHelper(this);
            dbh.upsertCollectionCardEntry(m_cardEntry);
            dbh.close();
            // The launching intent is sent back as the result data.
            setResult(Activity.RESULT_OK,getIntent());
           finish();
        }
    }
}
