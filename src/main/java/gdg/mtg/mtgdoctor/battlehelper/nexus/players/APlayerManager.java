/*
 * Keeps an ordered list of players, each paired with a selected flag, and derives the active
 * players from those flags. Selection looks players up by id, removal matches by equals, and
 * adding never checks for duplicates. The reset methods delegate to each player's own reset and
 * can reapply a default selection of the first entries.
 */
package gdg.mtg.mtgdoctor.battlehelper.nexus.players;

import java.util.ArrayList;
import java.util.List;

import mtg.pwc.utils.MTGPair;

/**
 * We allow extensions of this to define which players are in our list and which are actually selected.
 */
public abstract class APlayerManager implements IPlayerManager{

    /**
     * Number of leading entries that resetAllPlayers selects when asked to reselect.
     */
    public static final int PLAYER_SELECTION_COUNT_MIN = 2;

    /**
     * Each pair holds the player first and its selection flag second, in insertion order; that
     * order decides which players a reset selects.
     */
    protected List<MTGPair<IMtgBattleHelperPlayer, Boolean>> mPlayers;

    public APlayerManager() {
        mPlayers = new ArrayList<>();
    }

    @Override
    public boolean setPlayerActive(IMtgBattleHelperPlayer playerToSelect, boolean active) {

        boolean changed = false;
        if (playerToSelect == null) {
            return changed;
        }
        MTGPair<IMtgBattleHelperPlayer, Boolean> foundPair = findPlayer(playerToSelect.getPlayerID());
        if (foundPair == null) {
            return changed;
        }
        // Returns true only on an actual flip: setting an already selected player to true gives
        // false, and setting an unselected one to true gives true.
        changed = foundPair.second.booleanValue() != active;
        foundPair.second = active;
        return changed;
    }

    /**
     * Linear scan returning the first pair whose player has this id, or null; when ids repeat, the
     * later entries are never reached.
     */
    private MTGPair<IMtgBattleHelperPlayer, Boolean> findPlayer(int playerId) {
        MTGPair<IMtgBattleHelperPlayer, Boolean> foundPair = null;
        for (MTGPair<IMtgBattleHelperPlayer, Boolean> playerPair : mPlayers) {
            if (playerId == playerPair.first.getPlayerID()) {
                foundPair = playerPair;
                break;
            }
        }
        return foundPair;
    }

    @Override
    public void addPlayer(IMtgBattleHelperPlayer player, boolean isSelected) {
        if (player == null) {
            return;
        }
        if (mPlayers == null) {
            return;
        }
        MTGPair<IMtgBattleHelperPlayer, Boolean> playerPair = new MTGPair<>(player, isSelected);
        mPlayers.add(playerPair);
    }

    @Override
    public void removePlayer(IMtgBattleHelperPlayer player) {
        if (player == null) {
            return;
        }
        if (mPlayers == null) {
            return;
        }
        // Scans from the end, so when the same player was added twice only the last entry is
        // removed.
        for (int i = mPlayers.size() - 1; i >= 0; i--) {
            if (player.equals(mPlayers.get(i).first)) {
                mPlayers.remove(i);
                break;
            }
        }
    }

    @Override
    public List<MTGPair<IMtgBattleHelperPlayer, Boolean>> getAllPlayers() {
        // Returns the live list; changing a pair's second value here bypasses setPlayerActive.
        return mPlayers;
    }

    @Override
    public void removeAllPlayers() {
        mPlayers.clear();
    }

    @Override
    public void addPlayers(List<IMtgBattleHelperPlayer> players, boolean isSelected) {
        if (players == null) {
            return;
        }
        if (mPlayers == null) {
            return;
        }
        for (IMtgBattleHelperPlayer player : players) {
            MTGPair<IMtgBattleHelperPlayer, Boolean> playerPair = new MTGPair<>(player, isSelected);
            mPlayers.add(playerPair);
        }

    }

    @Override
    public List<IMtgBattleHelperPlayer> getActivePlayers() {
        // Builds a fresh list, in stored order, of the players whose flag is true.
        List<IMtgBattleHelperPlayer> selectedList = new ArrayList<>();
        for (MTGPair<IMtgBattleHelperPlayer, Boolean> playerPair : mPlayers) {
            if (playerPair.second) {
                selectedList.add(playerPair.first);
            }
        }
        return selectedList;
    }

    @Override
    public void resetAllPlayers(boolean selectPlayers) {
        for (int i = mPlayers.size() - 1; i >= 0; i--) {
            MTGPair<IMtgBattleHelperPlayer, Boolean> playerPair = mPlayers.get(i);
            playerPair.first.resetPlayer();
            // With six players, indices 0 and 1 become selected and 2 to 5 deselected; when
            // selectPlayers is false the flags are left alone.
            if (selectPlayers) {
                // Select first two players by default
                playerPair.second = i < PLAYER_SELECTION_COUNT_MIN;
            }
        }
    }

    @Override
    public void resetAllPlayersTrackers() {
        for (int i = mPlayers.size() - 1; i >= 0; i--) {
            mPlayers.get(i).first.resetTrackers();
        }
    }
}
