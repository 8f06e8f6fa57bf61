/*
 * Builds the row for a card that breaks the single-copy rule. The text reads "Only One Copy
 * Allowed:" plus the name, in red, with the count views hidden. A touch uses the inherited
 * handler, so the user lands in the copies editor for that card.
 */
package gdg.mtg.mtgdoctor.legality.responses;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gdg.mtg.mtgdoctor.R;

import mtg.pwc.utils.IMTGCard;

public class LegalityResponseEDHSingletonCard extends ALegalityResponse {

    public LegalityResponseEDHSingletonCard(IMTGCard a_card, boolean a_isInDeck) {
        m_card = a_card;
        m_isInDeck = a_isInDeck;
    }

    @Override
    public View getView(final ViewGroup a_parent,  final Context a_context) {
        LayoutInflater inflater = (LayoutInflater)a_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The row comes back detached from the parent and takes only its layout params.
        final View lg_view = inflater.inflate(R.layout.legality_checker_response_item, a_parent, false);

        /* Fill business data into UI */
        ((TextView)lg_view.findViewById(R.id.legality_response_card_name)).setText("Only One Copy Allowed: " + m_card.getCardName());
        ((TextView)lg_view.findViewById(R.id.legality_response_card_name)).setTextColor(a_context.getResources().getColor(R.color.ManaRed));
        final View lg_CmdCur = lg_view.findViewById(R.id.legality_response_res_curamnt);
        // The actual copy counts are not shown here. Both count views are collapsed, leaving only
        // the message.
        lg_CmdCur.setVisibility(View.GONE);
        final View lg_indeck = lg_view.findViewById(R.id.legality_response_res_indeck);
        lg_indeck.setVisibility(View.GONE);

        return lg_view;
    }
}
