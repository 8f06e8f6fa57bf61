/*
 * Describes one card held in a collection: its set, rarity, collector number and owned regular and
 * foil copies. Equality and ordering both use a key of the name followed by the multiverse id,
 * while hashCode uses only the id, so equal entries always hash alike.
 */
package gdg.mtg.mtgdoctor.collections;

public class MTGCollectionCardEntry implements Comparable<MTGCollectionCardEntry>{
    private String m_sCollectionID;
    private String m_sCardMultiverseID;
    private String m_sCardName;
    private String m_sCardRarity;
    private String m_sCardSet;
    private String m_sCardCollectorNumber;
    private String m_sCardKey; //combination of multiverse id and cardname
    private int m_nCardQty;
    private int m_nCardFoilQty;
    private double m_dCardPrice;

    public MTGCollectionCardEntry(String a_sColID, String a_sCardID, String a_sCardName, String a_sCardSet, String a_sCardRarity, int a_nCardQty, int a_nCardFoilQty){
        m_sCollectionID = a_sColID;
        m_sCardMultiverseID = a_sCardID;
        m_sCardSet = a_sCardSet;
        m_sCardName = a_sCardName;
        m_sCardRarity = a_sCardRarity;
        m_nCardQty = a_nCardQty;
        m_nCardFoilQty = a_nCardFoilQty;
        // Name comes first in the key, so sorted sets order cards by name; for example name "Bolt"
        // with id "123" gives "Bolt123".
        m_sCardKey = a_sCardName + a_sCardID;
    }

    public String getCollectionID(){
        return m_sCollectionID;
    }
    public String getMultiverseID(){
        return m_sCardMultiverseID;
    }
    public String getCardName(){
        return m_sCardName;
    }
    public String getCardRarity(){
        return m_sCardRarity;
    }
    public String getCardSet(){ return m_sCardSet; }
    public int getCardQty(){
        return m_nCardQty;
    }
    public int getCardFoilQty(){
        return m_nCardFoilQty;
    }
    public double getCardPrice(){
        return m_dCardPrice;
    }

    public void setCardQty(int a_sQty){ m_nCardQty = a_sQty; }
    public void setCardFoilQty(int a_sFoilQty){ m_nCardFoilQty = a_sFoilQty; }
    public void setCardCollectorNumber(String a_sCollectorNumber){ m_sCardCollectorNumber = a_sCollectorNumber; }
    /**
     * Rebuilds the key, which moves the card within any sorted set that holds it; such a set must
     * drop the entry before the rename and add it back after.
     */
    public void setCardName(String a_sCardeName){ m_sCardName = a_sCardeName; m_sCardKey = a_sCardeName + m_sCardMultiverseID; }
    public String getCardCollectorNumber(){ return m_sCardCollectorNumber; }

    /**
     * Hashes only the id; two entries with one id but different names are unequal yet share a
     * hash, which hashing collections allow.
     */
    public int hashCode(){
        return m_sCardMultiverseID.hashCode();
    }

    public boolean equals(Object obj){
        if(!(obj instanceof MTGCollectionCardEntry)) return false;
        MTGCollectionCardEntry rhs = (MTGCollectionCardEntry)obj;
        return m_sCardKey.equals(rhs.m_sCardKey);
    }

    public int compareTo(MTGCollectionCardEntry rhs){
        return m_sCardKey.compareTo(rhs.m_sCardKey);
    }
}
