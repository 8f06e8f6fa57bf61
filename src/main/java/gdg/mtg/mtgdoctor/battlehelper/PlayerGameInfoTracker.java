/*
 * Process-wide, lazily created store for the game's players, the player picked for editing, and a
 * deck-name list loaded once. Each added player gets the current listener, and setting a listener
 * later rewires the existing players. playerLost records the loser's result, counts players not
 * yet out, and when exactly one remains marks and saves that player as the winner. Both deck
 * histories are upserted through one database helper, closed at the end.
 */
package gdg.mtg.mtgdoctor.battlehelper;

import android.content.Context;

import java.util.ArrayList;

import mtg.pwc.utils.database.MTGDatabaseHelper;

/**
 * This is class that all activities can use to know the current game information.
 */
public class PlayerGameInfoTracker {

    private PlayerGameInfo m_piCurrentInfo;
    private ArrayList<PlayerGameInfo> m_piPlayersInfo;
    private PlayerGameInfoListener m_listener;

    // Cached deck names, loaded once from the database
    private String[] m_decksList = null;

    /**
     * Created on the first getInstance call and kept in this static field from then on.
     */
    private static PlayerGameInfoTracker m_Instance;

    private PlayerGameInfoTracker()
    {
        this.m_piPlayersInfo = new ArrayList<PlayerGameInfo>();
    }

    public static PlayerGameInfoTracker getInstance()
    {
        if (m_Instance == null) {
            m_Instance = new PlayerGameInfoTracker();
        }

        return m_Instance;
    }

    public void addNewPlayer() {
        if (m_piPlayersInfo == null) {
            return;
        }

        PlayerGameInfo piPlayer = new PlayerGameInfo();
        // Players added after setPlayerGameInfoListener still report losses, because they receive
        // the stored listener here.
        piPlayer.setGameInfoListener(m_listener);

        m_piPlayersInfo.add(piPlayer);
    }

    public void removePlayer(PlayerGameInfo whom)
    {
        if (m_piPlayersInfo == null) {
            return;
        }

        // Matching uses equals; a player not in the list is ignored.
        m_piPlayersInfo.remove(whom);
    }

    public void removeAllPlayers() {
        if (m_piPlayersInfo == null) {
            m_piPlayersInfo = new ArrayList<PlayerGameInfo>();
        }

        m_piPlayersInfo.clear();
        // Also restarts the default name numbering for players added next.
        PlayerGameInfo.reset();
    }

    public void resetAllPlayers() {
        for(PlayerGameInfo pgi: m_piPlayersInfo)
        {
            pgi.resetGameInfo();
        }
    }

    public PlayerGameInfo getPlayerInfo(int index) {
        if (m_piPlayersInfo == null) {
            return null;
        }

        // An index at or past the end yields null instead of an exception.
        if (m_piPlayersInfo.size() <= index) {
            return null;
        }

        return m_piPlayersInfo.get(index);
    }

    public int GetActivePlayers() {
        if (m_piPlayersInfo == null) {
            return 0;
        }

        return m_piPlayersInfo.size();
    }

    /**
     * This is the player the edit dialog reads and renames.
     */
    public void setCurrentInfo(PlayerGameInfo currentInfo) {
        m_piCurrentInfo = currentInfo;
    }

    public PlayerGameInfo getCurrentPlayerInfo() {
        return m_piCurrentInfo;
    }

    /**
     * Returns the deck names, loading them from the database only the first time.
     * Storing in memory for better performance
     * @return the deck names
     */
    public String[] loadDeckList(Context context) {

        // Once loaded, the array is returned on every later call; nothing here reloads it from the
        // database.
        if (m_decksList != null) {
            return m_decksList;
        }

        MTGDatabaseHelper dbHelper = new MTGDatabaseHelper(context);

        m_decksList = dbHelper.getDecksNames();

        dbHelper.close();

        return m_decksList;
    }

    public void setPlayerGameInfoListener(PlayerGameInfoListener listener)
    {
        m_listener = listener;

        for(PlayerGameInfo i: m_piPlayersInfo)
        {
            i.setGameInfoListener(m_listener);
        }
    }

    public void playerLost(Context applicationContext, PlayerGameInfo whoLost) {
        // Marking the loss first makes the upsert below write the increased loss count. If the
        // game already ended for this player, the count is unchanged.
        whoLost.playerLost();

        MTGDatabaseHelper dbHelper = new MTGDatabaseHelper(applicationContext);

        dbHelper.upsertDeckHistory(whoLost.getDeckHistory());

        System.out.println("Player Lost: " + ((whoLost.getDeckHistory() != null) ? whoLost.getDeckHistory().getDeckName() : "No Deck"));

        // Example: three players, where the loser and one other are out; the count drops from 3 to
        // 1 and nPlayer is the index of the one still in.
        int nPlayersAlive = m_piPlayersInfo.size();

        System.out.println("Count Start: " + nPlayersAlive);

        // Ends as the last index whose player is not out; with exactly one such player it is that
        // player.
        int nPlayer = -1;

        for (int i = 0; i < m_piPlayersInfo.size(); i++)
        {
            if (m_piPlayersInfo.get(i).isPlayerGameOver()) {
                nPlayersAlive--;
            } else {
                nPlayer = i;
            }
        }

        // Found the last player
        if (nPlayersAlive == 1) {

            PlayerGameInfo winner = m_piPlayersInfo.get(nPlayer);

            // Adds a win only if the winner has a deck history and no result yet this game.
            winner.playerWon();

            dbHelper.upsertDeckHistory(winner.getDeckHistory());

            System.out.println("Player Won: " + ((winner.getDeckHistory() != null) ? winner.getDeckHistory().getDeckName() : "No Deck"));
        }

        dbHelper.close();
    }
}
