/*
 * Counts energy with no defeat target, so it never reports defeat.
 */
package gdg.mtg.mtgdoctor.battlehelper.nexus.trackers;

public class TrackerEnergy extends AMtgTracker {

    public TrackerEnergy(int iStartingCount) {
        //Doesn't have a defeat count
        super(iStartingCount, NO_LOSS_TRACKER_COUNT);
    }

    @Override
    public boolean isDefeatReached() {
        return false;
    }
}
