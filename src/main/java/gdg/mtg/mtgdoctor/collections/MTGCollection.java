/*
 * Holds one collection's id, name and card counts together with its set entries, which are ordered
 * by set name. Counts grow as sets are added and are rebuilt from the sets by recalculateTotal;
 * removing a set leaves them unchanged until recalculateTotal runs. resetCollection zeroes the
 * card quantities of every set, and markSetsChanged flags the sets whose names appear in a map.
 */
package gdg.mtg.mtgdoctor.collections;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * A wrapper class that represents an MTG collection.
 */
public class MTGCollection{
    public static final String DEFAULT_COLLECTION_ID = "col1";

    private String m_sCollectionID;
    private String m_sCollectioName;
    private int m_nCollectionTotalQty;
    private int m_nCollectionCurrentQty;// this is the number of card that the player actually has in his physical collection.
    private double m_dCollectionValue;

    /**
     * Ordered and de-duplicated by set name through MTGCollectionSetEntry's compareTo, so two
     * entries with the same name count as one.
     */
    private Set<MTGCollectionSetEntry> m_setsInCollection;
    public MTGCollection(String a_sColID, String a_sColName, int a_nColSize, int a_nColCurrentSize){
        m_sCollectionID = a_sColID;
        m_sCollectioName = a_sColName;
        m_nCollectionCurrentQty = a_nColCurrentSize;
        m_nCollectionTotalQty = a_nColSize;
        m_setsInCollection = new TreeSet<MTGCollectionSetEntry>();
    }

    public String getCollectionID(){
        return m_sCollectionID;
    }
    public String getCollectionName(){
        return m_sCollectioName;
    }
    public int getCollectionTotalQty(){
        return m_nCollectionTotalQty;
    }
    public int getCollectionCurrentQty(){
        return m_nCollectionCurrentQty;
    }
    public double getCollectionValue(){
        return m_dCollectionValue;
    }
    public Set<MTGCollectionSetEntry> getCollectionSets(){
        return m_setsInCollection;
    }

    public void removeSetFromCollection( MTGCollectionSetEntry setToBeRemoved ){
        if( m_setsInCollection.contains(setToBeRemoved) ){
            m_setsInCollection.remove(setToBeRemoved);
        }
    }

    public void addSetEntryToCollection( MTGCollectionSetEntry setToBeInserted ){
		// A set already present by name is ignored, so its quantities are never added twice.
		if( m_setsInCollection.contains(setToBeInserted))
            return;

        // The first set replaces the counts given to the constructor instead of adding to them;
        // for example a collection built with 500 owned of 1000 that then gets a set of 10 of 20
        // reads 10 of 20.
        if( m_setsInCollection.size() <= 0 ){
            m_nCollectionCurrentQty=0;
            m_nCollectionTotalQty=0;
        }

        m_nCollectionCurrentQty+=setToBeInserted.getCurrentQty();
        m_nCollectionTotalQty+=setToBeInserted.getTotalQty();
        m_setsInCollection.add(setToBeInserted);
    }

    public void recalculateTotal(){
        // With no sets the stored counts stay as they are, so counts read from storage survive for
        // a collection without sets.
        if( m_setsInCollection.size() <= 0) return; 
        m_nCollectionTotalQty = 0;
        m_nCollectionCurrentQty = 0;
        Iterator<MTGCollectionSetEntry> itr = m_setsInCollection.iterator();
        while(itr.hasNext()){
            MTGCollectionSetEntry entry = itr.next();
            m_nCollectionCurrentQty += entry.getCurrentQty();
            m_nCollectionTotalQty += entry.getTotalQty();
        }
    }

    /**
     * Zeroes the owned count and every card quantity in every set, but leaves the collection total
     * and each set's total as they were.
     */
    public void resetCollection(){
        m_nCollectionCurrentQty = 0;
        Iterator<MTGCollectionSetEntry> itr = m_setsInCollection.iterator();
        while(itr.hasNext()){
            MTGCollectionSetEntry entry = itr.next();
            entry.resetSet();
        }
    }

    public boolean containsSet(String a_sSetName){
        // Matches exact set names only; null or empty names never match.
        if( a_sSetName==null || a_sSetName.length()<=0) return false;
        if( m_setsInCollection == null) return false;
        Iterator<MTGCollectionSetEntry> itr = m_setsInCollection.iterator();
        while(itr.hasNext()){
            MTGCollectionSetEntry entry = itr.next();
            if( entry.getSetName().equals(a_sSetName)) return true;
        }
        return false;
    }
    /**
     * Flags each set whose name is a key of the map; the quantities in the map are not read, and
     * sets missing from the map keep their current flag.
     */
    public void markSetsChanged( HashMap<String,Integer> a_mapSetNamesAndQty ){
        Iterator<MTGCollectionSetEntry> itr = m_setsInCollection.iterator();
        while(itr.hasNext()){
            MTGCollectionSetEntry entry = itr.next();
            if( a_mapSetNamesAndQty.containsKey(entry.getSetName())){
                entry.setUpdate(true);
            }
        }

    }

}
