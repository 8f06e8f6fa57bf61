/*
 * Loads the collection into memory, choosing the source by a shared-preference flag: on first run
 * it reads the local card database, saves the result to the collection database and sets the flag,
 * and later runs read the collection database. Reading goes through visit, which receives a
 * database and helper, delegates to the current loader strategy and remembers both for later
 * calls. loadCardsForSetEntry then fills single sets on demand, reconciling them against the local
 * database when they come back short. One lazily created instance holds the collection, strategy
 * and context.
 */
package gdg.mtg.mtgdoctor.collections;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import mtg.pwc.utils.database.MTGDatabaseHelper;
import mtg.pwc.utils.database.MTGLocalDatabaseHelper;
import mtg.pwc.utils.database.SearchVisitor;

/**
 * Loads the content of the collection and its entries.
 */
public class MTGCollectionLoadManager implements SearchVisitor {
    public static final String COLLECTION_INFORMATION_KEY="MTG_Collection_Info";
    public static final String COLLECTION_LOADED_KEY="Collection_Loaded";
    public static final int MIN_VALID_QTY = 15;

    private static MTGCollectionLoadManager m_instance;

    private MTGCollection m_collection=null;
    /**
     * Decides which database the loads read; loadCollection picks it and loadCardsForSetEntry
     * swaps it briefly while reconciling.
     */
    private iMTGCollectionLoaderStrategy m_stratLoader;

    /**
     * Database and helper from the last visit, handed to later strategy calls.
     */
    private SQLiteDatabase m_last_sqlDB;
    private SQLiteOpenHelper m_last_helper;
    /**
     * Set by loadCollection and used by loadCardsForSetEntry to open helpers, so loadCollection
     * must run first.
     */
    private Context m_Context;

    /**
     *
     * @return instance of this class
     */
    public static MTGCollectionLoadManager getInstance() {
        if(m_instance == null) {
            m_instance = new MTGCollectionLoadManager();
        }
        return m_instance;
    }

    public iMTGCollectionLoaderStrategy getDataLoadingStrategy(){
        return m_stratLoader;
    }


    @Override
    public void visit(SQLiteDatabase argSqlDB, SQLiteOpenHelper argHelper) {
        m_last_sqlDB=argSqlDB;
        m_last_helper=argHelper;
        m_collection = m_stratLoader.loadEnties(argSqlDB,argHelper);
    }

    public boolean hasCollectionBeenCreated(Context a_context)
    {
        SharedPreferences info = a_context.getSharedPreferences(COLLECTION_INFORMATION_KEY,Context.MODE_PRIVATE);
        boolean flag = info.getBoolean(COLLECTION_LOADED_KEY,false);
        return flag;
    }

    public void setCollectionCreatedFlag( Context a_context, boolean a_nFlag){
        SharedPreferences info = a_context.getSharedPreferences(COLLECTION_INFORMATION_KEY,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = info.edit();
        editor.putBoolean(COLLECTION_LOADED_KEY, a_nFlag);
        editor.commit();
    }

    public void loadCollection(Context a_Context){
        MTGDatabaseHelper dataBaseHelper = new MTGDatabaseHelper(a_Context);
        // The collection-database strategy is the default and is replaced by the local one only on
        // first run.
        m_stratLoader = new MTGDatabaseLoaderStrategy();
        m_Context = a_Context;
        if( !hasCollectionBeenCreated(a_Context) ){
            m_stratLoader = new MTGLocalDatabaseLoaderStrategy();
            MTGLocalDatabaseHelper localDBHelper = new MTGLocalDatabaseHelper(a_Context);
            localDBHelper.tryDBOpen();
            // The helper is given this manager as its visitor; m_collection must be filled by the
            // time the upsert below reads it.
            localDBHelper.visit(this);
            localDBHelper.close();

            //save the collection entries to db.
            dataBaseHelper.upsertEntireCollection(m_collection);
            // The flag is set only after the upsert, so an exception before it leaves the next
            // launch on the first-run path again.
            setCollectionCreatedFlag(a_Context,true);
        }
        else{
            dataBaseHelper.visit(this);
            dataBaseHelper.close();
        }
        // Rebuilds the totals from the loaded sets; with no sets the stored totals stay.
        m_collection.recalculateTotal();
    }

    /**
     * Writes the collection and each set's owned and total counts to standard output; needs a
     * loaded collection.
     */
    public void printCollectionInformation() {
        System.out.println("Collection: " +m_collection.getCollectionName());
        System.out.println(m_collection.getCollectionCurrentQty()+"/"+m_collection.getCollectionTotalQty());
        System.out.println("\n\n");
        Set<MTGCollectionSetEntry> sets = m_collection.getCollectionSets();
        Iterator<MTGCollectionSetEntry> itr = sets.iterator();
        while(itr.hasNext()){
            MTGCollectionSetEntry entry = itr.next();
            System.out.println("Set Name: " + entry.getSetName());
            System.out.println(entry.getCurrentQty()+"/"+entry.getTotalQty());
        }
    }


    /**
     * synchronized, so only one set loads at a time on this instance and no other caller of this
     * method sees the strategy swapped below.
     */
    public synchronized MTGCollectionSetEntry loadCardsForSetEntry(MTGCollectionSetEntry a_Entry){

        MTGCollectionSetEntry temp = null;
        // With the local strategy active, the collection database may already hold this set; on a
        // hit its cards are loaded into a_Entry.
        if( (m_stratLoader instanceof MTGLocalDatabaseLoaderStrategy)){
            MTGDatabaseHelper helper = new MTGDatabaseHelper(m_Context);
            temp = helper.hasSetEntry(a_Entry);

            if( temp!=null ){
                helper.loadSetEntry(a_Entry);
            }
            helper.close();

            // A set with no cards or fewer than expected counts as a miss and is reloaded through
            // the strategy; for example 240 cards against 250 expected.
            if( a_Entry.getSize() <= 0 || a_Entry.getSize() < a_Entry.getExpectedTotalQty() ) temp = null;
        }

        // On a miss the strategy loads the cards using the database and helper from the last
        // visit.
        if( temp == null)
            temp = m_stratLoader.loadCardsForSetEntry(a_Entry,m_last_sqlDB,m_last_helper);


        if(temp!=null) handleMissingCardsPatch(temp);
        temp.recalculateTotal();

        // Only when the collection database is in use and the set still has fewer cards than
        // expected is it compared with the local card database.
        if( temp.getCardsInSetEntry().size() < temp.getExpectedTotalQty() &&
                (!(m_stratLoader instanceof MTGLocalDatabaseLoaderStrategy)) ){
            // The current strategy is saved and restored at the end, so later calls use the
            // collection database again.
            iMTGCollectionLoaderStrategy temp_stra = m_stratLoader;
            m_stratLoader = new MTGLocalDatabaseLoaderStrategy();
            MTGLocalDatabaseHelper helper = new MTGLocalDatabaseHelper(m_Context);
            helper.tryDBOpen();
            // A fresh empty entry with the same collection id and set name receives the local
            // cards, so temp is untouched while loading.
            MTGCollectionSetEntry dummy =new MTGCollectionSetEntry(a_Entry.getCollectionID(),a_Entry.getSetName(),0,0);
            MTGCollectionSetEntry local_temp = m_stratLoader.loadCardsForSetEntry(dummy,null,helper);
            helper.close();

            // When the counts match nothing is merged, but the set is still patched and its
            // expected count set to its size below.
            if(local_temp.getCardsInSetEntry().size()!=temp.getCardsInSetEntry().size()){
                Iterator<MTGCollectionCardEntry> i1 = local_temp.getCardsInSetEntry().iterator();

                while(i1.hasNext()){
                    MTGCollectionCardEntry e = i1.next();
                    // Cards known by id take the local name, which re-sorts them; cards with an
                    // unknown id are added as loaded.
                    if(!temp.updateSetEntry(e)) temp.addEntryToSet(e);
                }

                // Cards to drop are gathered first and removed afterwards, since removing from the
                // set while iterating it would break the iterator.
                List<MTGCollectionCardEntry> ent = new ArrayList<MTGCollectionCardEntry>();

                i1=temp.getCardsInSetEntry().iterator();

                while(i1.hasNext()){
                    MTGCollectionCardEntry e = i1.next();
                    // Any card whose name and id key is absent from the local set is dropped.
                    if(!local_temp.containsCard(e))ent.add(e);
                }

                Set<MTGCollectionCardEntry> ents  = temp.getCardsInSetEntry();

                Iterator<MTGCollectionCardEntry> i2 = ent.iterator();
                while(i2.hasNext()){
                    MTGCollectionCardEntry e2 = i2.next();
                    ents.remove(e2);
                    // Each dropped card is also passed to the active local strategy's delete with
                    // the last visit's database and helper.
                    m_stratLoader.deleteCollectionCardEntry(e2,m_last_sqlDB,m_last_helper);
                }
                temp.recalculateTotal();
            }
            handleMissingCardsPatch(temp);
            // The expected count becomes the merged size, so this entry no longer counts as short
            // on the check above; for example 240 merged cards against 250 expected sets it to
            // 240.
            temp.setExpectedTotalQty(temp.getCardsInSetEntry().size());
            m_stratLoader = temp_stra;
            // The merged set is saved back through the restored strategy.
            m_stratLoader.upsertCollectionEntry(temp,m_last_sqlDB,m_last_helper);
        }
        return temp;
    }

    /**
     * Adds one fixed card to the set named Antiquities when its name and id key is missing; other
     * sets are left alone.
     */
    private void handleMissingCardsPatch( MTGCollectionSetEntry set ){
        if( set.getSetName().equals("Antiquities")){
            // makes sure this hard-coded card is part of the Antiquities set.
            MTGCollectionCardEntry wallOfShadows = new MTGCollectionCardEntry("col1","2820MIA","Wall of Shadows","Antiquities","C",0,0);
            if(!set.containsCard(wallOfShadows))set.addEntryToSet(wallOfShadows);
        }

    }


    public MTGCollection getCollection(){
        return m_collection;
    }

    private List<MTGCollectionSetEntry> getSetsList(){
        List<MTGCollectionSetEntry> entries = new ArrayList<MTGCollectionSetEntry>();
        MTGLocalDatabaseHelper helper = new MTGLocalDatabaseHelper(m_Context);
        helper.tryDBOpen();
        SQLiteDatabase db = helper.getDatabase();

        Cursor c = db.query("sets",
                new String[]{"set_name" ,
                "num_of_cards", "date" },null, null, null, null, null);

        while(c.moveToNext()){
            entries.add(new MTGCollectionSetEntry(MTGCollection.DEFAULT_COLLECTION_ID,MTGLocalDatabaseHelper.unSanetizeString(c.getString(0)),c.getInt(1),0) );
        }
        helper.close();
        return entries;
    }




}
