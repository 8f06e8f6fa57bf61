/*
 * Builds the row for a card whose deck count exceeds the owned copies. It uses the collection
 * variant of the layout, labels the card with its set short name, and fills both count lines from
 * formatted string resources. A touch opens the card editor through the inherited handler.
 */
package gdg.mtg.mtgdoctor.legality.responses;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gdg.mtg.mtgdoctor.R;

import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.boards.IMTGBoardCardTracker;

public class LegalityResponseNotEnoughInCollection extends ALegalityResponse {

    /**
     * Tracker queried for how many copies of the card it holds. It is read on every getView call,
     * so the count reflects its state at display time.
     */
    private IMTGBoardCardTracker mTracker;

    /**
     * All three arguments must be non-null because getView dereferences each of them.
     */
    public LegalityResponseNotEnoughInCollection(IMTGBoardCardTracker a_tracker, IMTGCard a_card, boolean a_isInDeck) {
        m_card = a_card;
        m_isInDeck = a_isInDeck;
        mTracker = a_tracker;
    }

    @Override
    public View getView(final ViewGroup a_parent,  final Context a_context) {
        LayoutInflater inflater = (LayoutInflater)a_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Unlike the other rows, this one inflates the collection layout, which provides the same
        // name and count view ids.
        final View lg_view = inflater.inflate(R.layout.legality_checker_response_item_collection, a_parent, false);

        /* Fill business data into UI */
        ((TextView) lg_view.findViewById(R.id.legality_response_card_name)).setText(m_card.getCardSetShortName() + ": " + m_card.getCardName());
        ((TextView)lg_view.findViewById(R.id.legality_response_card_name)).setTextColor(a_context.getResources().getColor(R.color.ManaRed));

        ((TextView)lg_view.findViewById(R.id.legality_response_res_curamnt)).setText(
            a_context.getString(R.string.legality_error_collection_deck, mTracker.getCardAmount(m_card)));

        ((TextView)lg_view.findViewById(R.id.legality_response_res_indeck)).setText(
            a_context.getString(R.string.legality_error_collection_collection, m_card.getAmountInCollection()));

        return lg_view;
    }

}
