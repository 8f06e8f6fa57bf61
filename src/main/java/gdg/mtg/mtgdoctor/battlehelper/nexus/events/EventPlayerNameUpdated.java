/*
 * Event payload that carries the player whose name changed; the reference is stored as passed and
 * returned unchanged by getPlayer.
 */
package gdg.mtg.mtgdoctor.battlehelper.nexus.events;

import gdg.mtg.mtgdoctor.battlehelper.nexus.players.IMtgBattleHelperPlayer;

public class EventPlayerNameUpdated implements IEventNexusBattlerHelper {

    private IMtgBattleHelperPlayer mUpdatedPlayer;

    public EventPlayerNameUpdated(IMtgBattleHelperPlayer updatedPlayer) {
        mUpdatedPlayer = updatedPlayer;
    }

    public IMtgBattleHelperPlayer getPlayer() {
        return mUpdatedPlayer;
    }
}
