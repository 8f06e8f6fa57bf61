package gdg.mtg.mtgdoctor.battlehelper.nexus.events;

import gdg.mtg.mtgdoctor.battlehelper.nexus.players.IMtgBattleHelperPlayer;

/**
 * This event occurs when a player has been selected.
 */
public class EventPlayerSelected implements IEventNexusBattlerHelper {

    private IMtgBattleHelperPlayer mPlayer;

    /**
     * Sent by a player's tile click listener with the player whose tile was clicked.
     */
    public EventPlayerSelected(IMtgBattleHelperPlayer player) {
        mPlayer = player;
    }

    public IMtgBattleHelperPlayer getPlayer() {
        return mPlayer;
    }
}
