/*
 * Tracks loyalty counters on a planeswalker; it has no defeat target and never reports defeat.
 */
package gdg.mtg.mtgdoctor.battlehelper.nexus.trackers;

public class TrackerPlaneswalker extends AMtgTracker {

    public TrackerPlaneswalker(int iStartingCount) {
        //Doesn't have a defeat count
        super(iStartingCount, NO_LOSS_TRACKER_COUNT);
    }

    @Override
    public boolean isDefeatReached() {
        return false;
    }
}
