/*
 * Event payload for a player update that came from another node: it keeps the sending node's id
 * string and the player, and getRemoteUpdatedId returns that node id.
 */
package gdg.mtg.mtgdoctor.battlehelper.nexus.events;

import gdg.mtg.mtgdoctor.battlehelper.nexus.players.IMtgBattleHelperPlayer;

public class EventRemotePlayerUpdate implements IEventNexusBattlerHelper {

    private String mRemoteNodeId;
    private IMtgBattleHelperPlayer mPlayer;

    public EventRemotePlayerUpdate(String remoteNodeId, IMtgBattleHelperPlayer updatedPlayer) {
        mPlayer = updatedPlayer;
        mRemoteNodeId = remoteNodeId;
    }

    public IMtgBattleHelperPlayer getPlayer() {
        return mPlayer;
    }

    public String getRemoteUpdatedId() {
        return mRemoteNodeId;
    }
}
