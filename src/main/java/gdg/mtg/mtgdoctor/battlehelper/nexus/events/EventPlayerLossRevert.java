package gdg.mtg.mtgdoctor.battlehelper.nexus.events;

import gdg.mtg.mtgdoctor.battlehelper.nexus.players.IMtgBattleHelperPlayer;
import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.IMtgTracker;

/**
 * This event occurs when a player's loss, caused by the given tracker, is reverted.
 */
public class EventPlayerLossRevert implements IEventNexusBattlerHelper {

    private IMtgBattleHelperPlayer mPlayerLost;
    private IMtgTracker mTracker;

    /**
     * Carries the player whose loss is undone and the tracker that had caused it, so observers can
     * match it to the earlier loss event.
     */
    public EventPlayerLossRevert(IMtgBattleHelperPlayer player, IMtgTracker tracker) {
        mPlayerLost = player;
        mTracker = tracker;
    }

    public IMtgBattleHelperPlayer getPlayer() {
        return mPlayerLost;
    }
    public IMtgTracker getTracker() {
        return mTracker;
    }

}
