/*
 * Holds one prebuilt deck's set, name, description and main and sideboard card lists, all set in
 * the constructor and only read afterwards.
 */
package mtg.pwc.utils.loaders;

public class MTGPrebuiltDeck {
	
	private String m_sDeckName;
	private String m_sSetName;
	private String m_sDeckDesc;
	private String[] m_arrCardsInDeck;
	private String[] m_arrCardsInSideboard;
	
	/**
	 * The set name comes before the deck name. Both arrays are stored as given, so later changes
	 * by the caller show through the getters.
	 */
	public MTGPrebuiltDeck(String sSetName, String sName, String sDesc, String[] arrCardsMain, String[] arrCardsSide) {
		m_sDeckName = sName;
		m_sSetName = sSetName;
		m_sDeckDesc = sDesc;
		m_arrCardsInDeck = arrCardsMain;
		m_arrCardsInSideboard = arrCardsSide;
	}
	
	public String getDeckName() {
		return m_sDeckName;
	}
	
	public String getSetName() {
		return m_sSetName;
	}
	
	public String getDeckDescription() {
		return m_sDeckDesc;
	}
	
	public String[] getCardsInDeck() {
		return m_arrCardsInDeck;
	}
	
	public String[] getCardsInSideboard() {
		return m_arrCardsInSideboard;
	}

}
