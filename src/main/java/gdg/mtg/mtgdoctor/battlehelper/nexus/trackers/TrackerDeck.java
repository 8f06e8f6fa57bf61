/*
 * Tracks the cards left in a deck, never letting the count go below zero, with defeat once it
 * reaches 0.
 */
package gdg.mtg.mtgdoctor.battlehelper.nexus.trackers;

public class TrackerDeck extends AMtgTracker {

    public TrackerDeck(int iStartingCount) {
        //Deck defeat count is 0
        super(iStartingCount, 0);
    }

    /**
     * With no argument, the deck starts at 60 cards.
     */
    public TrackerDeck() {
        super(60, 0);
    }

    @Override
    public boolean isDefeatReached() {
        // Because setCount clamps at 0, with the default target this is true exactly when the
        // count is 0.
        return this.mCount <= this.mDefeatCount;
    }

    @Override
    public void setCount(float newCount) {
        //Negatives not allowed
        newCount = newCount < 0 ? 0 : newCount;
        super.setCount(newCount);
    }
}
