/*
 * Event payload carrying a player and a tracker for a player-loss broadcast; both references are
 * stored exactly as passed, with no null checks, and are only read back through the two getters.
 */
package gdg.mtg.mtgdoctor.battlehelper.nexus.events;

import gdg.mtg.mtgdoctor.battlehelper.nexus.players.IMtgBattleHelperPlayer;
import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.IMtgTracker;

public class EventPlayerLoss implements IEventNexusBattlerHelper {

    private IMtgBattleHelperPlayer mPlayerLost;
    private IMtgTracker mTracker;

    public EventPlayerLoss(IMtgBattleHelperPlayer player, IMtgTracker tracker) {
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
