/*
 * Adapts a fixed set of collection card entries to a list, building one row per card from the
 * collection_card_info layout. The constructor copies the entries into an array in the set's
 * iteration order and reads the playset size once from the preference manager. getView fills each
 * row with a display name from the price fetcher, the regular and foil counts and the rarity. It
 * then colours the row by how many copies are owned compared with that playset size. The m_temp
 * fields are scratch space that every getView call overwrites.
 */
package gdg.mtg.mtgdoctor.collections.tools;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import gdg.mtg.mtgdoctor.R;
import gdg.mtg.mtgdoctor.collections.CollectionPreferenceManager;
import gdg.mtg.mtgdoctor.collections.CollectionPreferences;
import gdg.mtg.mtgdoctor.collections.MTGCollectionCardEntry;

import java.util.Set;

import mtg.pwc.utils.MTGCard;
import mtg.pwc.utils.OnlineTCGPlayerPriceFetcher;

public class CollectionCardInfoAdapter extends BaseAdapter {
    private MTGCollectionCardEntry[] m_setsInfo;
    private Context m_context;
    private LayoutInflater inflater;
    private View m_tempSetView;
    private TextView m_tempTVCardName, m_tempTVCardQty, m_tempTVCardFoilQty, m_tempTVCardRarity;
    private MTGCollectionCardEntry m_tempCard;
    /**
     * Number of copies that counts as a full playset. It starts at the preferences default and the
     * constructor replaces it with the stored count.
     */
    private int mPlaysetSize = CollectionPreferences.PLAYSET_DEFAULT_SIZE;

    public CollectionCardInfoAdapter(Context context, Set<MTGCollectionCardEntry> setsInfo){
        m_context = context;
        m_setsInfo = new MTGCollectionCardEntry[0];
        // toArray with a zero-length array allocates a new array sized to the set, so getCount
        // equals the number of entries passed in.
        m_setsInfo = setsInfo.toArray(m_setsInfo);

        inflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPlaysetSize = CollectionPreferenceManager.getInstance().getPlaysetCount(context);
    }

    @Override
    public int getCount() {
        return m_setsInfo.length;
    }

    @Override
    public Object getItem(int position) {
        return m_setsInfo[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        m_tempCard = m_setsInfo[position];

        // A fresh row is inflated on every call, so no styling from an earlier row carries over.
        m_tempSetView = inflater.inflate(R.layout.collection_card_info, parent, false);

        m_tempTVCardName = (TextView) m_tempSetView.findViewById(R.id.col_card_name);
        m_tempTVCardQty = (TextView) m_tempSetView.findViewById(R.id.col_card_qty);
        m_tempTVCardFoilQty = (TextView) m_tempSetView.findViewById(R.id.col_card_qty_foil);
        m_tempTVCardRarity = (TextView) m_tempSetView.findViewById(R.id.col_card_rarity);

        // The shown name comes from the price fetcher rather than the raw card name. The fetcher
        // is given the multiverse id, name, set, rarity, collector number and whether the name is
        // a basic land.
        String cardName = OnlineTCGPlayerPriceFetcher.getInstance().getSearchNameForCard(m_tempCard.getMultiverseID(),
                                                                                     m_tempCard.getCardName(),
                                                                                     m_tempCard.getCardSet(),
                                                                                     m_tempCard.getCardRarity(),
                                                                                     MTGCard.isBasicLand(m_tempCard.getCardName()),
                                                                                     m_tempCard.getCardCollectorNumber());

        m_tempTVCardName.setText(cardName);
        m_tempTVCardQty.setText(m_tempCard.getCardQty() + "");
        m_tempTVCardFoilQty.setText(m_tempCard.getCardFoilQty() + "");
        m_tempTVCardRarity.setText(m_tempCard.getCardRarity());

        int qty = m_tempCard.getCardQty(), qtyFoil = m_tempCard.getCardFoilQty();

        // Every label starts at the default typeface, and only the full-playset branch below
        // switches them to bold.
        m_tempTVCardName.setTypeface(Typeface.DEFAULT);
        m_tempTVCardQty.setTypeface(Typeface.DEFAULT);
        m_tempTVCardFoilQty.setTypeface(Typeface.DEFAULT);
        m_tempTVCardRarity.setTypeface(Typeface.DEFAULT);
        // A card with no copies of either kind gets a red row and keeps the layout's own text
        // colour.
        if(qty == qtyFoil && qty == 0){
            m_tempSetView.setBackgroundColor(Color.RED);
        } else if(qty + qtyFoil >= mPlaysetSize){
            m_tempSetView.setBackgroundResource(R.drawable.collection_mythic_rare_gradient);

            m_tempTVCardName.setTextColor(Color.BLACK);
            m_tempTVCardQty.setTextColor(Color.BLACK);
            m_tempTVCardFoilQty.setTextColor(Color.BLACK);
            m_tempTVCardRarity.setTextColor(Color.BLACK);
            m_tempTVCardName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
            m_tempTVCardQty.setTypeface(Typeface.DEFAULT_BOLD);
            m_tempTVCardFoilQty.setTypeface(Typeface.DEFAULT_BOLD);
            m_tempTVCardRarity.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            m_tempSetView.setBackgroundColor(Color.GREEN);

            m_tempTVCardName.setTextColor(Color.BLACK);
            m_tempTVCardQty.setTextColor(Color.BLACK);
            m_tempTVCardFoilQty.setTextColor(Color.BLACK);
            m_tempTVCardRarity.setTextColor(Color.BLACK);
        }

        return m_tempSetView;
    }
}
