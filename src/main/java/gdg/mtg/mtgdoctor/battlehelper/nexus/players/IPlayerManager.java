/*
 * Contract for managing the player roster, where each player carries a selected flag;
 * getAllPlayers exposes the pairs, getActivePlayers returns only the selected players, and the
 * reset methods act on every player.
 */
package gdg.mtg.mtgdoctor.battlehelper.nexus.players;

import java.util.List;

import mtg.pwc.utils.MTGPair;

public interface IPlayerManager  {
    boolean setPlayerActive(IMtgBattleHelperPlayer player_1, boolean selected);

    void addPlayer(IMtgBattleHelperPlayer player, boolean isSelected);

    void removePlayer(IMtgBattleHelperPlayer player);

    List<MTGPair<IMtgBattleHelperPlayer, Boolean>> getAllPlayers();

    void removeAllPlayers();

    void addPlayers(List<IMtgBattleHelperPlayer> players, boolean isSelected);

    List<IMtgBattleHelperPlayer> getActivePlayers();

    void resetAllPlayers(boolean selectPlayers);

    void resetAllPlayersTrackers();
}
