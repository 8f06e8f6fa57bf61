/*
 * Holds one player's counters (life starting at 20, the others at 0), along with their name,
 * selected deck index and deck history. changeLife and changePoison compare the new value with the
 * previous one and call the listener's playerLost only on the change that crosses a loss
 * threshold. playerLost and playerWon add one loss or win to the deck history at most once per
 * game, guarded by m_bHasGameEnded, which resetGameInfo clears. A static counter shared by all
 * instances numbers the default names and is zeroed by reset().
 */
package gdg.mtg.mtgdoctor.battlehelper;

import java.util.HashMap;

import mtg.pwc.utils.MTGDeckHistory;

/**
 * This class will be used to hold the information for a player in a game.
 */
public class PlayerGameInfo
{

    public enum COUNTERS {LIFE, PLANESWALKER, POISON, PLUS_COUNTER, CHARGE_COUNTER, QUEST_COUNTER};

    private HashMap<COUNTERS, Integer> m_hmCounters;
    private String m_sPlayerName;
    private MTGDeckHistory m_deckHistory;
    private int         m_nDeckSelectionIndex = 0;
    /**
     * Life as of the last changeLife call, used to detect the step that crosses to 0 or below.
     */
    private int m_nPrevHealth = 20;
    private int m_nPrevPoison = 0;

    private PlayerGameInfoListener m_listener;

    /**
     * Shared by all instances; it is only ever incremented or zeroed.
     */
    private static int m_nPlayerCount;

    /**
     * Set once a win or loss is recorded, so a second result in the same game is ignored.
     */
    private boolean m_bHasGameEnded;

    /**
     *  Constructor
     *  Set up our defaults
     */
    public PlayerGameInfo()
    {
        m_nPrevHealth = 20;
        m_nPrevPoison = 0;
        m_hmCounters = new HashMap<COUNTERS, Integer>();

        m_nPrevHealth = 20;
        m_nPrevPoison = 0;

        m_bHasGameEnded = false;

        m_hmCounters.put(COUNTERS.LIFE, 20);
        m_hmCounters.put(COUNTERS.PLANESWALKER, 0);
        m_hmCounters.put(COUNTERS.POISON, 0);
        m_hmCounters.put(COUNTERS.PLUS_COUNTER, 0);
        m_hmCounters.put(COUNTERS.CHARGE_COUNTER, 0);
        m_hmCounters.put(COUNTERS.QUEST_COUNTER, 0);

        // After reset(), the first two players become "Player 1" and "Player 2". Removing a player
        // does not decrement the count, so with three players created, a new one is "Player 4".
        m_nPlayerCount++;

        m_sPlayerName = "Player " + m_nPlayerCount;
    }

    public String getPlayerName()
    {
        return m_sPlayerName;
    }

    public void setPlayerName(String sPlayerName)
    {
        m_sPlayerName = sPlayerName;
    }

    public void changeLife(int delta)
    {
        int nLife = m_hmCounters.get(COUNTERS.LIFE);

        nLife = nLife + delta;

        m_hmCounters.put(COUNTERS.LIFE, nLife);

        // Example: life 3, delta -5 gives -2; previous 3 is above 0, so playerLost fires. A
        // further -1 gives -3, but the previous value -2 is not above 0, so there is no second
        // call. Healing above 0 and dropping again fires again.
        if (nLife <= 0 && m_nPrevHealth > 0) {
            if (m_listener != null) {
                m_listener.playerLost(this);
            }
        }

        m_nPrevHealth = nLife;
    }

    public void playerLost()
    {
        // With no deck history nothing is recorded and the game-ended flag stays false.
        if (m_deckHistory != null && m_bHasGameEnded == false) {
            m_bHasGameEnded = true;
            m_deckHistory.setLosses(m_deckHistory.getLosses() + 1);
        }
    }

    public void playerWon()
    {
        if (m_deckHistory != null && m_bHasGameEnded == false) {
            m_bHasGameEnded = true;
            m_deckHistory.setWins(m_deckHistory.getWins() + 1);
        }
    }

    public int getLife()
    {
        return m_hmCounters.get(COUNTERS.LIFE);
    }

    public void changePlanesWalker(int delta)
    {
        int nPs = m_hmCounters.get(COUNTERS.PLANESWALKER);

        nPs = nPs + delta;

        m_hmCounters.put(COUNTERS.PLANESWALKER, nPs);
    }

    public int getPlanesWalker()
    {
        return m_hmCounters.get(COUNTERS.PLANESWALKER);
    }

    public void changePoison(int delta)
    {
        int nPois = m_hmCounters.get(COUNTERS.POISON);

        nPois = nPois + delta;

        m_hmCounters.put(COUNTERS.POISON, nPois);

        // Example: poison 9 plus 1 gives 10 with previous 9, so the loss fires once; 10 to 11 does
        // not fire again.
        if (nPois >= 10 && m_nPrevPoison < 10) {
            // player just died from poison
            if (m_listener != null) {
                m_listener.playerLost(this);
            }
        }

        m_nPrevPoison = nPois;
    }

    public int getPoison()
    {
        return m_hmCounters.get(COUNTERS.POISON);
    }

    /**
     * Affects only the numbering of later players, not the names of existing ones.
     */
    public static void reset() {
        m_nPlayerCount = 0;
    }

    /**
     * Name, deck, deck index and listener are kept; only counters and the loss tracking are reset.
     */
    public void resetGameInfo() {
        m_hmCounters.put(COUNTERS.LIFE, 20);
        m_hmCounters.put(COUNTERS.PLANESWALKER, 0);
        m_hmCounters.put(COUNTERS.POISON, 0);
        m_hmCounters.put(COUNTERS.PLUS_COUNTER, 0);
        m_hmCounters.put(COUNTERS.CHARGE_COUNTER, 0);
        m_hmCounters.put(COUNTERS.QUEST_COUNTER, 0);

        m_nPrevHealth = 20;
        m_nPrevPoison = 0;

        m_bHasGameEnded = false;
    }

    public void setDeckSelectionIndex(int index) {
        this.m_nDeckSelectionIndex = index;
    }

    public int getDeckSelectedIndex() {
        return this.m_nDeckSelectionIndex;
    }

    public void setDeckHistory(MTGDeckHistory deckHistory)
    {
        m_deckHistory = deckHistory;
    }

    public MTGDeckHistory getDeckHistory() {
        return m_deckHistory;
    }

    public void setGameInfoListener(PlayerGameInfoListener listener)
    {
        m_listener = listener;
    }

    /**
     * Uses the same thresholds that trigger playerLost: life at or below 0, or poison at 10 or
     * more.
     */
    public boolean isPlayerGameOver() {
        if (getLife() <= 0 || getPoison() >= 10) {
            return true;
        }

        return false;
    }
}
