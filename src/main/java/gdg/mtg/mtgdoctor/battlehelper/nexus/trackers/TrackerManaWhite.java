package gdg.mtg.mtgdoctor.battlehelper.nexus.trackers;

/**
 * Mana moves in steps of 0.5, never goes below 0 and never causes a loss.
 */
public class TrackerManaWhite extends AMtgTracker {

    public TrackerManaWhite(int iStartingCount) {
        //Doesn't have a defeat count
        super(iStartingCount, NO_LOSS_TRACKER_COUNT);
        //Adjust the amount we move up/down by
        this.mTrackerStep = 0.5f;
    }

    @Override
    public void setCount(float newCount) {
        //Negatives not allowed
        newCount = newCount < 0 ? 0 : newCount;
        super.setCount(newCount);
    }

    @Override
    public boolean isDefeatReached() {
        return false;
    }
}
