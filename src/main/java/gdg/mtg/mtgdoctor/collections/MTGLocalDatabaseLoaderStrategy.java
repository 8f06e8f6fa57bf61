/*
 * Loads a card collection from the local card database. loadEnties reads the sets table and builds
 * one set entry per row, with no cards in it yet. loadCardsForSetEntry is then called with one of
 * those entries and fills it with the cards of that set. Set names are unsanitized when read and
 * sanitized again before the card query, so both directions must use the helper's matching
 * encoding.
 */
package gdg.mtg.mtgdoctor.collections;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.database.MTGLocalDatabaseHelper;

public class MTGLocalDatabaseLoaderStrategy implements iMTGCollectionLoaderStrategy {

    @Override
    public void upsertCollectionEntry(MTGCollectionSetEntry cesEntry,SQLiteDatabase db,SQLiteOpenHelper openHelper){

    }

    @Override
    public void deleteCollectionCardEntry(MTGCollectionCardEntry cardToDel,SQLiteDatabase db,SQLiteOpenHelper openHelper){

    }
    @Override
    public MTGCollection loadEnties(SQLiteDatabase db,SQLiteOpenHelper openHelper) {
        MTGCollection ret = null;
        Set<String> ids = new HashSet<String>();
        // Each set entry created below is given the collection id col1 used here.
        ret = new MTGCollection("col1", "My Collection", 0, 0);
        Cursor setsCursor = db.query("sets",new String[]{"set_name","num_of_cards","date"},null,null,null,null,null);
        while(setsCursor.moveToNext()) {
            // Column 0 is set_name and column 1 is num_of_cards, following the order of the
            // projection passed to the query.
            ret.addSetEntryToCollection(new MTGCollectionSetEntry("col1",MTGLocalDatabaseHelper.unSanetizeString(setsCursor.getString(0)),setsCursor.getInt(1),0));
        }
        return ret;
    }

    @Override
    public MTGCollectionSetEntry loadCardsForSetEntry(MTGCollectionSetEntry setEntry, SQLiteDatabase db, SQLiteOpenHelper openHelper) {
        // The cast requires the caller to pass an MTGLocalDatabaseHelper; any other helper type
        // throws ClassCastException.
        MTGLocalDatabaseHelper thisDH = (MTGLocalDatabaseHelper) openHelper;
        // A null or closed database is reopened through the helper, so callers may pass a database
        // that was closed earlier.
        if(db==null||!db.isOpen()){
            thisDH.tryDBOpen();
            db = thisDH.getDatabase();
        }
        List<IMTGCard> cards = thisDH.getCardsFromSets(new String[]{MTGLocalDatabaseHelper.sanetizeString(setEntry.getSetName())});
        for(IMTGCard thisCard : cards){
            MTGCollectionCardEntry tempCCE = new MTGCollectionCardEntry(setEntry.getCollectionID(),thisCard.getMultiverseID(),thisCard.getCardName(),thisCard.getCardSetName(),thisCard.getCardRarity(),0,0);
            // The numeric collector number is stored as text.
            tempCCE.setCardCollectorNumber(""+thisCard.getCardNumber());
            setEntry.addEntryToSet(tempCCE);
        }
        db.close();
        return setEntry;
    }
}
