/*
 * Counts poison, starting at 0 and never going below 0. Defeat comes when the count reaches the
 * threshold given to the constructor.
 */
package gdg.mtg.mtgdoctor.battlehelper.nexus.trackers;

public class TrackerPoison extends AMtgTracker {

    public TrackerPoison(int iDefeatThreshold) {
        //Poison tracker starts off at 0
        super(0, iDefeatThreshold);
    }

    /**
     * Clamping keeps the count at 0 or above, so reducing poison from 1 by 2 leaves 0.
     */
    @Override
    public void setCount(float newCount) {
        //Negatives not allowed
        newCount = newCount < 0 ? 0 : newCount;
        super.setCount(newCount);
    }

    @Override
    public boolean isDefeatReached() {
        // For example, with threshold 15 a count of 14 is not defeat, while 15 is.
        return this.mCount >= this.mDefeatCount;
    }
}
