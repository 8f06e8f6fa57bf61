/*
 * Holds the cards of one set in a collection with counts kept beside them: distinct cards,
 * distinct cards owned, and total copies. Cards are stored twice, in a TreeSet ordered by the name
 * and id key and in a map by multiverse id that updateSetEntry uses for lookups; addEntryToSet
 * writes both. Counts grow as cards are added and are rebuilt by recalculateTotal. Equality, hash
 * and order use only the set name.
 */
package gdg.mtg.mtgdoctor.collections;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public class MTGCollectionSetEntry implements Comparable<MTGCollectionSetEntry>{
    private String m_sCollectionId;
    private String m_sSetName;
    private int m_nTotalQty;
    private int m_nCurrentQty; // number of different cards that have one or more copies in the collection.
    private int m_totalCardCopies;
    /**
     * Card count the set should have; starts as the constructor's size, and loaders compare it
     * with the cards loaded to spot a short set.
     */
    private int m_nExpectedTotalQty;
    private double m_dCurrentValue;
    private boolean mUpdated = false;
    private boolean mIsHidden = false;
    private Date m_dtSetDate;
    private Set<MTGCollectionCardEntry> m_cardsInSet;
    /**
     * Keyed by multiverse id; a later card with the same id replaces the earlier one here, while
     * both stay in the sorted set if their names differ.
     */
    private HashMap<String,MTGCollectionCardEntry> m_cardsMap;

    public static final int INVALID_SET_MAX_COUNT = 10000;

    public MTGCollectionSetEntry(String a_sColID, String a_sSetName, int a_nSetSize, int a_nSetCurrentSize){
        m_sCollectionId = a_sColID;
        m_sSetName = a_sSetName;
        m_nTotalQty = a_nSetSize;
        m_nCurrentQty = a_nSetCurrentSize;
        m_nExpectedTotalQty = m_nTotalQty;
        m_cardsInSet = new TreeSet<MTGCollectionCardEntry>();
        m_cardsMap = new HashMap<String,MTGCollectionCardEntry>();
    }

    public MTGCollectionSetEntry(String a_sColID, String a_sSetName, int a_nSetSize, int a_nSetCurrentSize, String a_dSetDate){
        this(a_sColID, a_sSetName, a_nSetSize, a_nSetCurrentSize);
        // Parsed in the default locale's medium date style; a date that fails to parse is ignored,
        // leaving the date null.
        try{
            m_dtSetDate = DateFormat.getDateInstance().parse(a_dSetDate);
        }
        catch(Exception e){}
    }

    public String getCollectionID(){
        return m_sCollectionId;
    }
    public String getSetName(){
        return m_sSetName;
    }
    public void setSetName(String a_sSetName){ m_sSetName = a_sSetName;}
    public int getTotalQty(){
        return m_nTotalQty;
    }
    public int getCurrentQty(){
        return m_nCurrentQty;
    }
    public Set<MTGCollectionCardEntry> getCardsInSetEntry(){
        return m_cardsInSet;
    }
    public double getCurrentValue(){
        return m_dCurrentValue;
    }
    public void setUpdate(boolean a_bVal) { mUpdated = a_bVal; }
    public boolean wasUpdated(){ return mUpdated;}
    public int getSize(){ return m_cardsInSet.size(); };


    public void addEntryToSet(MTGCollectionCardEntry a_EntryToBeAdded){
        if( m_cardsInSet.contains(a_EntryToBeAdded)) return;

        // The first card replaces the constructor's counts; a set built with a size of 250 shows a
        // total of 1 after its first card.
        if( m_cardsInSet.size() <= 0 ){
            m_nCurrentQty=0;
            m_nTotalQty=0;
        }

        // A card counts as owned with at least one regular or foil copy; copies add both kinds, so
        // 2 regular and 1 foil add 3.
        if(Math.max(a_EntryToBeAdded.getCardFoilQty(),a_EntryToBeAdded.getCardQty()) > 0) m_nCurrentQty++;
        m_totalCardCopies += a_EntryToBeAdded.getCardFoilQty() + a_EntryToBeAdded.getCardQty();
        m_nTotalQty++;
        m_cardsInSet.add(a_EntryToBeAdded);
        m_cardsMap.put(a_EntryToBeAdded.getMultiverseID(), a_EntryToBeAdded);
    }
    //returns whether entry was updated
    public boolean updateSetEntry( MTGCollectionCardEntry a_Entry){
        // Finds the held card by multiverse id and gives it the incoming name; returns false for
        // null or an unknown id.
        if( a_Entry == null) return false;
        String key = a_Entry.getMultiverseID();
        if( !m_cardsMap.containsKey(key)) return false;
        MTGCollectionCardEntry known = m_cardsMap.get(key);
        // The sorted set orders by the name and id key, so the entry leaves it for the rename.
        m_cardsInSet.remove(known);
        known.setCardName(a_Entry.getCardName());
        m_cardsInSet.add(known);
        return true;
    }

    public int hashCode(){
        return m_sSetName.hashCode();
    }
    /**
     * Drops all cards but leaves the counts, expected size and flags as they were.
     */
    public void invalidateSet(){
        m_cardsMap = new HashMap<String,MTGCollectionCardEntry>();
        m_cardsInSet = new TreeSet<MTGCollectionCardEntry>();
    }

    public boolean equals(Object obj){
        if(!(obj instanceof MTGCollectionSetEntry)) return false;
        MTGCollectionSetEntry rhs = (MTGCollectionSetEntry)obj;
        return m_sSetName.equals(rhs.m_sSetName);
    }

    public int compareTo(MTGCollectionSetEntry rhs){
        return m_sSetName.compareTo(rhs.getSetName());
    }

    public void recalculateTotal(){
        // A set without cards keeps its stored counts, which may come from the database rather
        // than from cards.
        if( m_cardsInSet.size() <=0 ) return;
        m_nCurrentQty=0;
        m_nTotalQty=0;
        m_totalCardCopies = 0;
        Iterator<MTGCollectionCardEntry> itr = m_cardsInSet.iterator();
        while(itr.hasNext()){
            MTGCollectionCardEntry entry = itr.next();
            // Same ownership rule as addEntryToSet; copies are summed only for owned cards.
            if(entry.getCardFoilQty()>0 || entry.getCardQty()>0){
                m_nCurrentQty++;
                m_totalCardCopies += entry.getCardFoilQty() + entry.getCardQty();
            }
            m_nTotalQty++;
        }
    }
    /**
     * Zeroes every card's quantities, the owned count and the copy total; the distinct card total
     * stays.
     */
    public void resetSet(){
        m_nCurrentQty = 0;
        m_totalCardCopies =0;
        Iterator<MTGCollectionCardEntry> itr = m_cardsInSet.iterator();
        while(itr.hasNext()){
            MTGCollectionCardEntry entry = itr.next();
            entry.setCardFoilQty(0);
            entry.setCardQty(0);
        }
    }

    /**
     * Looks up by the name and id key, so a card with a known id under another name is not found.
     */
    public boolean containsCard( MTGCollectionCardEntry entry){
        return m_cardsInSet.contains(entry);
    }
    public int getExpectedTotalQty(){ return m_nExpectedTotalQty; }
    public void setExpectedTotalQty(int a_nExpectedTotalQty){ m_nExpectedTotalQty = a_nExpectedTotalQty; }
    /**
     * Overwrites the owned distinct-card count directly.
     */
    public void setExpectedCurrentQty(int a_nCurrentQty){ m_nCurrentQty=a_nCurrentQty; }
    public int getTotalCopiesInSet(){ return m_totalCardCopies;};
    public void setHidden( boolean a_bHidden ){ mIsHidden = a_bHidden; };
    public boolean isHidden(){ return mIsHidden; }
	public String getSetDate(){
		return "";
	}
}
