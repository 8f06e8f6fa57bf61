/*
 * Event payload pairing a player with the tracker that was selected; both references are stored as
 * passed, with no null checks and no check that the tracker belongs to that player.
 */
package gdg.mtg.mtgdoctor.battlehelper.nexus.events;

import gdg.mtg.mtgdoctor.battlehelper.nexus.players.IMtgBattleHelperPlayer;
import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.IMtgTracker;

public class EventPlayerTrackerSelected implements IEventNexusBattlerHelper {

    private IMtgBattleHelperPlayer mPlayer;
    private IMtgTracker mTrackerSelected;

    public EventPlayerTrackerSelected(IMtgBattleHelperPlayer player, IMtgTracker trackerSelected) {
        mPlayer = player;
        mTrackerSelected = trackerSelected;
    }

    public IMtgTracker getTrackerSelected() {
        return mTrackerSelected;
    }
    public IMtgBattleHelperPlayer getPlayer() {
        return mPlayer;
    }
}
