/*
 * Builds the row that reports a sideboard over its maximum size. Only the given limit appears, in
 * red, after a fixed label, and both count views are hidden. The class implements the interface
 * directly and holds no card, so touching the row does nothing.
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

public class LegalityResponseSideboardSize implements LegalityResponse {

    private boolean m_isInDeck;
    private MTGDeck m_deck;
    /**
     * The limit is shown verbatim. For example, 15 yields "Sideboard Max Size Required: 15".
     */
    private int m_sideboardMaxSize;

    /**
     * a_maxAmount holds the maximum allowed; it is only shown in the text.
     */
    public LegalityResponseSideboardSize(MTGDeck a_deck, int a_maxAmount) {
        m_deck = a_deck;
        m_sideboardMaxSize = a_maxAmount;
    }

    @Override
    public View getView(final ViewGroup a_parent,  final Context a_context) {
        LayoutInflater inflater = (LayoutInflater)a_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The row is inflated detached; the parent is used only to resolve layout params.
        final View lg_view = inflater.inflate(R.layout.legality_checker_response_item, a_parent, false);

        /* Fill business data into UI */
        ((TextView)lg_view.findViewById(R.id.legality_response_card_name)).setText("Sideboard Max Size Required: " + m_sideboardMaxSize);
        ((TextView)lg_view.findViewById(R.id.legality_response_card_name)).setTextColor(a_context.getResources().getColor(R.color.ManaRed));
        final View lg_CmdCur = lg_view.findViewById(R.id.legality_response_res_curamnt);
        lg_CmdCur.setVisibility(View.GONE);
        // A sideboard-size message needs no count lines, so both are set to GONE and the row
        // collapses to one line.
        final View lg_indeck = lg_view.findViewById(R.id.legality_response_res_indeck);
        lg_indeck.setVisibility(View.GONE);

        return lg_view;
    }

    /**
     * Empty: a sideboard-level row has no single card to open in the editor.
     */
    @Override
    public void handleTouch(final Activity activity) {

    }
}
