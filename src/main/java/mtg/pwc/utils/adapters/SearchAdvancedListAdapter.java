/*
 * Lists card search results in a plain list, one row per MTGCardSearchInfo entry. A null result
 * list counts as empty and makes getView return null. Rows reuse a view holder stored in the tag.
 * Split-card names are replaced, the set label is hidden when empty, and power/toughness is shown
 * only for creatures, with very large numeric values drawn as the locale's infinity symbol.
 */
package mtg.pwc.utils.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import gdg.mtg.mtgdoctor.R;

import java.text.DecimalFormatSymbols;
import java.util.List;

import mtg.pwc.utils.MTGCardInformationManager;
import mtg.pwc.utils.MTGCardSearchInfo;

public class SearchAdvancedListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Kept by reference as passed in; getCount and getView read it on each call.
     */
    private List<MTGCardSearchInfo> m_searchResults;
    private LayoutInflater mInflater;

    public SearchAdvancedListAdapter( Context c,
            List<MTGCardSearchInfo> results ) {
        context = c;
        m_searchResults = results;
        mInflater = (LayoutInflater) c
                .getSystemService( Context.LAYOUT_INFLATER_SERVICE );
    }

    public LayoutInflater getLayoutInflater() {
        return mInflater;
    }

    /**
     * A null list gives zero rows rather than an error.
     */
    public int getCount() {
        if ( m_searchResults == null ) {
            return 0;
        }
        return m_searchResults.size();
    }

    public Object getItem( int position ) {
        if ( m_searchResults == null )
            return null;

        return m_searchResults.get( position );
    }

    public long getItemId( int position ) {
        // Every row reports id 0, which is why hasStableIds is false.
        return 0;
    }

    public boolean hasStableIds() {
        return false;
    }

    public View getView( int position, View convertView, ViewGroup parent ) {
        if ( m_searchResults == null )
            return null;

        // A position past the end of the list builds no row.
        if ( m_searchResults.size() <= position )
            return null;

        View rowView;
        ViewHolder viewHolder = null;

        // A recycled view is assumed to carry the holder set when it was inflated here.
        if ( convertView == null ) {

            viewHolder = new ViewHolder();
            rowView = getLayoutInflater().inflate(
                    R.layout.search_card_advanced_list_item, parent, false );

            viewHolder.cardSet = (TextView) rowView
                    .findViewById( R.id.sca_list_item_card_set );
            viewHolder.cardName = (TextView) rowView
                    .findViewById( R.id.sca_list_item_card_name );
            viewHolder.cardMana = (TextView) rowView
                    .findViewById( R.id.sca_list_item_card_mana );
            viewHolder.cardType = (TextView) rowView
                    .findViewById( R.id.sca_list_item_card_type );
            viewHolder.cardText = (TextView) rowView
                    .findViewById( R.id.sca_list_item_card_text );
            viewHolder.cardPowTough = (TextView) rowView
                    .findViewById( R.id.sca_list_item_card_power );
            rowView.setTag( viewHolder );

        } else {

            rowView = convertView;
            viewHolder = (ViewHolder) rowView.getTag();

        }

        MTGCardSearchInfo searchInfo = m_searchResults.get( position );

        viewHolder.cardSet.setText( searchInfo.getSetName() );
        // The set label is hidden when the name is null or empty, so the row closes up instead of
        // leaving a blank line.
        if ( searchInfo.getSetName() != null
                && searchInfo.getSetName().length() > 0 ) {
            viewHolder.cardSet.setVisibility( View.VISIBLE );
        } else {
            viewHolder.cardSet.setVisibility( View.GONE );
        }

        String cardTitle = m_searchResults.get( position )
                .getCardName();

        // Is the card a split card?
        if ( MTGCardInformationManager.getInstance().isSplitCard( cardTitle ) ) {
            cardTitle = MTGCardInformationManager.getInstance()
                    .getSplitCardName( cardTitle );
        }

        viewHolder.cardName.setText( cardTitle );
        viewHolder.cardMana.setText( searchInfo.getCardMana() );
        viewHolder.cardType.setText( searchInfo.getCardType() );

        // The text always starts on a new line; null text leaves just that blank line.
        if ( searchInfo.getCardText() == null ) {
            viewHolder.cardText.setText( "\n" );
        } else {
            viewHolder.cardText.setText( "\n" + searchInfo.getCardText() );
        }

        // The stat line is shown only when power is non-empty and the type contains "Creature";
        // otherwise it is hidden.
        if ( searchInfo.getCardPower() != null
                && searchInfo.getCardPower().length() > 0
                && searchInfo.getCardType().contains( "Creature" ) ) {

            String power = searchInfo.getCardPower();
            String toughness = searchInfo.getCardToughness();

            StringBuilder powTouS = new StringBuilder();

            // Is power a number?
            if ( isNumber( power )
                    && Double.parseDouble( power ) >= 2.14748364E08 ) {
                powTouS.append( DecimalFormatSymbols.getInstance()
                        .getInfinity() );
            } else {
                powTouS.append( power );
            }

            powTouS.append( "/" );

            // Is toughness a number?
            if ( isNumber( toughness )
                    && Double.parseDouble( toughness ) >= 2.14748364E08 ) {
                powTouS.append( DecimalFormatSymbols.getInstance()
                        .getInfinity() );
            } else {
                powTouS.append( toughness );
            }

            viewHolder.cardPowTough.setText( powTouS.toString() );
            viewHolder.cardPowTough.setVisibility( View.VISIBLE );

        } else {
            viewHolder.cardPowTough.setVisibility( View.GONE );
        }

        return rowView;
    }

    /**
     * Returns true only when parseDouble succeeds; a null or non-numeric string throws, which is
     * caught, so the result is false.
     */
    private boolean isNumber( String str ) {
        try {
            Double.parseDouble( str );
        } catch ( Exception nfe ) {
            return false;
        }
        return true;
    }

    /**
     * Caches a search row's views; getView stores it in the tag and reads it back on reuse.
     */
    public static class ViewHolder {
        TextView cardSet;
        TextView cardName;
        TextView cardMana;
        TextView cardType;
        TextView cardText;
        TextView cardPowTough;
        View rowView;
    }
}
