package gdg.mtg.mtgdoctor.legality.responses;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gdg.mtg.mtgdoctor.R;

import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGDeck;

/**
 * Builds the row for a restricted card. It shows the card's total copies across main deck and
 * sideboard next to a fixed allowance of one. A touch opens the card editor through the inherited
 * handler.
 */
public class LegalityResponseRestrictedCard extends ALegalityResponse {

    private MTGDeck m_deck;

    /**
     * The deck must be non-null because getView asks it for this card's copy counts.
     */
    public LegalityResponseRestrictedCard(IMTGCard a_card, MTGDeck a_deck, boolean a_isInDeck) {
        m_card = a_card;
        m_deck = a_deck;
        m_isInDeck = a_isInDeck;
    }

    @Override
    public View getView(final ViewGroup a_parent,  final Context a_context) {
        LayoutInflater inflater = (LayoutInflater)a_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View lg_view = inflater.inflate(R.layout.legality_checker_response_item, a_parent, false);

        /* Fill business data into UI */
        ((TextView)lg_view.findViewById(R.id.legality_response_card_name)).setText("Restricted: " + m_card.getCardName());
        ((TextView)lg_view.findViewById(R.id.legality_response_card_name)).setTextColor(a_context.getResources().getColor(R.color.ManaRed));
        ((TextView)lg_view.findViewById(R.id.legality_response_card_name)).setTextColor(Color.rgb(255, 127, 0));

        ((TextView)lg_view.findViewById(R.id.legality_response_res_curamnt)).setText("Amount in Deck: " +
                (m_deck.getCopiesForCardInDeck(m_card) + m_deck.getCopiesForCardInSideboard(m_card)));
        ((TextView)lg_view.findViewById(R.id.legality_response_res_indeck)).setText("Allowed: 1");

        return lg_view;
    }
}
