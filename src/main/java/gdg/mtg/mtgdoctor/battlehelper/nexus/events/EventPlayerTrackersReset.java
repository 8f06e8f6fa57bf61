/*
 * Event payload naming the player whose trackers were reset; it holds only the player reference,
 * exactly as passed to the constructor.
 */
package gdg.mtg.mtgdoctor.battlehelper.nexus.events;

import gdg.mtg.mtgdoctor.battlehelper.nexus.players.IMtgBattleHelperPlayer;

public class EventPlayerTrackersReset implements IEventNexusBattlerHelper {

    private IMtgBattleHelperPlayer mPlayer;

    public EventPlayerTrackersReset(IMtgBattleHelperPlayer updatedPlayer) {
        mPlayer = updatedPlayer;
    }

    public IMtgBattleHelperPlayer getPlayer() {
        return mPlayer;
    }
}
