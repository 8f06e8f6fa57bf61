/*
 * Builds the Brawl deck-size row: a red label followed by the required count, with the two count
 * views hidden. It implements the interface directly, with no card, so a touch does nothing.
 */
package gdg.mtg.mtgdoctor.legality.responses;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gdg.mtg.mtgdoctor.R;

import mtg.pwc.utils.MTGDeck;

public class LegalityResponseDeckSizeBrawl implements LegalityResponse {

    private boolean m_isInDeck;
    private MTGDeck m_deck;
    private int m_deckMinSize;

    /**
     * The required size is only shown in the message. For example, 60 gives "Brawl Deck Size
     * Required: 60".
     */
    public LegalityResponseDeckSizeBrawl(MTGDeck a_deck, int a_minAmount) {
        m_deck = a_deck;
        m_deckMinSize = a_minAmount;
    }

    @Override
    public View getView(final ViewGroup a_parent,  final Context a_context) {
        LayoutInflater inflater = (LayoutInflater)a_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View lg_view = inflater.inflate(R.layout.legality_checker_response_item, a_parent, false);

        /* Fill business data into UI */
        ((TextView)lg_view.findViewById(R.id.legality_response_card_name)).setText("Brawl Deck Size Required: " + m_deckMinSize);
        ((TextView)lg_view.findViewById(R.id.legality_response_card_name)).setTextColor(a_context.getResources().getColor(R.color.ManaRed));
        final View lg_CmdCur = lg_view.findViewById(R.id.legality_response_res_curamnt);
        // The count views are set to GONE so that only the single message line takes space.
        lg_CmdCur.setVisibility(View.GONE);
        final View lg_indeck = lg_view.findViewById(R.id.legality_response_res_indeck);
        lg_indeck.setVisibility(View.GONE);

        return lg_view;
    }

    /**
     * Intentionally a no-op. There is no card to hand to the deck manager, so tapping the row is
     * ignored.
     */
    @Override
    public void handleTouch(final Activity activity) {

    }
}
