/*
 * Stores a deck's win, loss and draw tallies next to its name; the three counts can be changed
 * later, while the name is fixed once the constructor sets it.
 */
package mtg.pwc.utils;

public class MTGDeckHistory
{
	private int m_nLosses = 0;
	private int m_nWins   = 0;
	private int m_nDraws  = 0;

    private String m_sDeckName;
    
	public int getWins() {
		return m_nWins;
	}

	public void setWins(int m_nWins) {
		this.m_nWins = m_nWins;
	}

	public int getLosses() {
		return m_nLosses;
	}

	public void setLosses(int m_nLosses) {
		this.m_nLosses = m_nLosses;
	}

	public int getDraws() {
		return m_nDraws;
	}

	public void setDraws(int m_nDraws) {
		this.m_nDraws = m_nDraws;
	}

	/**
	 * Arguments arrive in wins, losses, draws order, which differs from the order the fields are
	 * declared in.
	 */
	public MTGDeckHistory(String deckName,int wins,int losses,int draws)
	{
		m_nLosses    = losses;
		m_nWins      = wins  ;
		m_nDraws     = draws ;

		m_sDeckName  = deckName;
		
	}

	public String getDeckName() {
		return m_sDeckName;
	}
}
