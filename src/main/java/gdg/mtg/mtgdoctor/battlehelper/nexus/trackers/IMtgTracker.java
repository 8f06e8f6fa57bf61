/*
 * A per-player counter that the UI can read, step, reset and test for defeat.
 */
package gdg.mtg.mtgdoctor.battlehelper.nexus.trackers;

import gdg.mtg.mtgdoctor.battlehelper.nexus.players.IMtgBattleHelperPlayer;

public interface IMtgTracker {
    /**
     * Defeat target passed by trackers such as energy and planeswalker, whose isDefeatReached
     * always returns false.
     */
    int NO_LOSS_TRACKER_COUNT = -1;
    float getCount();
    float getTrackerStep();
    boolean isDefeatReached();
    void setCount(float iCount);
    void setOriginalCount(float fStartingValue);
    void setOnwer(IMtgBattleHelperPlayer iOwner);
    void setDefeatTarget(int iTarget);
    IMtgBattleHelperPlayer getOwner();
    void resetTracker();
}
