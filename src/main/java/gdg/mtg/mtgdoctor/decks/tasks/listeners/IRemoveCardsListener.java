package gdg.mtg.mtgdoctor.decks.tasks.listeners;

/**
 * Callbacks bracketing removal of cards from a card list: start before removal, end after it.
 */
public interface IRemoveCardsListener {

    /**
     * Called before a card is removed from the list of cards
     */
    public void onRemoveStart();

    /**
     * called when the cards are removed from the list of cards
     */
    public void onRemoveEnd();
}
