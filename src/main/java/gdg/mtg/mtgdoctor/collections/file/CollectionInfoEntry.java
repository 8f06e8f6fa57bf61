/*
 * Holds one card's id, name and set together with its regular and foil counts, as read from a
 * collection file.
 */
package gdg.mtg.mtgdoctor.collections.file;

public class CollectionInfoEntry {
     private boolean m_isFoil = false;
     private int m_CardCount = 0;
     private int m_CardNumber;
     private int m_CardCountFoil = 0;
     private String m_CardId;
     private String m_CardName;
     private String m_SetName;

    /**
     * Puts number into just one counter, foil or regular, depending on isFoil, and leaves the
     * other at 0.
     */
    public CollectionInfoEntry(int number, String cardId, String cardName, boolean isFoil, String setName)
    {
        if (isFoil)
            m_CardCountFoil = number;
        else
            m_CardCount = number;
        m_CardId = cardId;
        m_CardName = cardName;
        m_isFoil = isFoil;
        m_SetName = setName;
    }

    /**
     * Sets both counts directly; m_isFoil keeps its default of false.
     */
    public CollectionInfoEntry(String cardId, String cardName, String setName, int cardcount, int cardfoilcount)
    {
        m_CardCountFoil = cardfoilcount;
        m_CardCount = cardcount;
        m_CardId = cardId;
        m_CardName = cardName;
        m_SetName = setName;
    }
    public String getCardName() {return m_CardName;}
    /**
     * The id is the only field that can be changed after construction.
     */
    public void setCardId(String newId) { m_CardId = newId;}
    public String getCardId() { return m_CardId; }
    public int getCardCount() { return m_CardCount; }
    public int getFoilCount() { return m_CardCountFoil; }
    public String getSetName() {return m_SetName;}
}
