/*
 * Tracks a life total with defeat at 0 or below. setCount is not clamped here, so negative life is
 * kept.
 */
package gdg.mtg.mtgdoctor.battlehelper.nexus.trackers;

public class TrackerLife extends AMtgTracker {

    public TrackerLife(int iStartingCount) {
        //Life tracker defeat count is 0
        super(iStartingCount, 0);
    }

    @Override
    public boolean isDefeatReached() {
        // For example, a count of 1 is not defeat, while 0 or -3 is.
        return this.mCount <= this.mDefeatCount;
    }

}
