/*
 * Touch handling shared by the card-level legality rows. Subclasses set m_card and m_isInDeck in
 * their constructors and supply getView. handleTouch puts the card and its owner on the deck
 * manager, then opens the copies editor; m_card must be non-null by then.
 */
package gdg.mtg.mtgdoctor.legality.responses;

import android.app.Activity;

import gdg.mtg.mtgdoctor.DeckEditCardCopiesActivity_v3;

import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGDeckManager;

//@TODO this specific to DeckEdit, should find a way to get rid of game specific stuff.
public abstract class ALegalityResponse implements LegalityResponse {

    protected IMTGCard m_card;
    protected boolean m_isInDeck;

    @Override
    public void handleTouch(final Activity activity) {
        MTGDeckManager.getInstance().setActiveCard(m_card);

        MTGDeckManager.getInstance().setActiveTracker(m_card.getOwner());

        // When false, the editor opens in sideboard mode; when true, it opens in main-deck mode.
        if( !m_isInDeck ) {
            DeckEditCardCopiesActivity_v3.openEditCardActivity(DeckEditCardCopiesActivity_v3.EDIT_CARD_TYPE.CARD_SIDEBOARD, activity);
        }
        else
            DeckEditCardCopiesActivity_v3.openEditCardActivity(DeckEditCardCopiesActivity_v3.EDIT_CARD_TYPE.CARD_DECK, activity);
    }
}
