/*
 * Event payload pairing a player with a tracker whose value changed; both references are kept as
 * passed, and nothing checks that the tracker belongs to the player.
 */
package gdg.mtg.mtgdoctor.battlehelper.nexus.events;

import gdg.mtg.mtgdoctor.battlehelper.nexus.players.IMtgBattleHelperPlayer;
import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.IMtgTracker;

public class EventPlayerTrackerUpdated implements IEventNexusBattlerHelper {

    private IMtgBattleHelperPlayer mPlayer;
    private IMtgTracker mTrackerUpdated;

    public EventPlayerTrackerUpdated(IMtgBattleHelperPlayer player, IMtgTracker trackerUpdated) {
        mPlayer = player;
        mTrackerUpdated = trackerUpdated;
    }

    public IMtgTracker getTrackerUpdated() {
        return mTrackerUpdated;
    }
    public IMtgBattleHelperPlayer getPlayer() {
        return mPlayer;
    }
}
