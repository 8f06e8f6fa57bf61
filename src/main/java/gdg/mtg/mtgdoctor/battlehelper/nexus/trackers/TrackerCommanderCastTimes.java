/*
 * Counts how many times a commander has been cast; it has no defeat target and never reports
 * defeat.
 */
package gdg.mtg.mtgdoctor.battlehelper.nexus.trackers;

public class TrackerCommanderCastTimes extends AMtgTracker {

    public TrackerCommanderCastTimes(int iStartingCount) {
        //Doesn't have a defeat count
        super(iStartingCount, NO_LOSS_TRACKER_COUNT);
    }

    @Override
    public boolean isDefeatReached() {
        return false;
    }
}
