/*
 * Reads and writes collection data in the collection database tables for the loader strategy
 * interface: the collection row with its set rows, the card rows of one set, a whole-set upsert,
 * and card deletion by id. Text columns are un-sanitized on read with MTGDatabaseHelper, and the
 * set name is sanitized before it is used as a query argument.
 */
package gdg.mtg.mtgdoctor.collections;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import mtg.pwc.utils.database.MTGDatabaseHelper;

public class MTGDatabaseLoaderStrategy implements iMTGCollectionLoaderStrategy {

    @Override
    public MTGCollection loadEnties(SQLiteDatabase db,
            SQLiteOpenHelper helper) {

        Cursor c = db.query("ColCollectionTable",
                new String[]{"CollectionID" ,
                    "CollectionName",
                    "CollectionTotalQty",
                    "CollectionCurrentQty",
                    "CollectionCurrentValue"},null, null, null, null, null);
        // Only the first collection row is read and the move result is not checked, so an empty
        // table makes the getString calls below throw.
        c.moveToNext();
        // Indexes follow the projection above: 2 is the total quantity and 3 the current one; the
        // stored value column is not read.
        MTGCollection retCollection = new MTGCollection(MTGDatabaseHelper.dbUnSanetizInputString( c.getString(0) ),
                MTGDatabaseHelper.dbUnSanetizInputString(c.getString(1)),c.getInt(2),c.getInt(3));

        // get collection sets

        c = db.query("ColSetEntry",
                new String[]{"CollectionID",
                    "SetName",
                    "SetCurrentQty",
                    "SetTotalQty",
                    "SetCurrentValue",
                    "SetHidden"},
                    "CollectionID=?",
                    new String[]{retCollection.getCollectionID()},
                    null, null, null );

        boolean boolValue;
        while(c.moveToNext()){
            // Index 3 (SetTotalQty) is passed as the size and 2 (SetCurrentQty) as the owned
            // count, matching the constructor's order.
            MTGCollectionSetEntry entry = new MTGCollectionSetEntry(MTGDatabaseHelper.dbUnSanetizInputString(c.getString(0)),
                    MTGDatabaseHelper.dbUnSanetizInputString(c.getString(1)), c.getInt(3), c.getInt(2));
            // Stored as an integer; only 1 means hidden.
            boolValue = c.getInt(5)==1;
            entry.setHidden(boolValue);
            // The first set replaces the header totals and later sets add to them; sets repeating
            // a name are skipped.
            retCollection.addSetEntryToCollection(entry);
        }

        return retCollection;
    }

    // returns the same set but loaded.
    @Override
    public MTGCollectionSetEntry loadCardsForSetEntry(
            MTGCollectionSetEntry a_setEntry, SQLiteDatabase db,
            SQLiteOpenHelper helper) {
        // A database closed by an earlier call is reopened for reading from the helper.
        if( !db.isOpen() ){
            db = helper.getReadableDatabase();
        }
        Cursor c = db.query("ColCardEntry",
                new String[]{"CardID",
                    "CardName",
                    "CardRarity",
                    "CardQty",
                    "CardFoilQty",
                    "CardSet",
                    "CardValue",
                    "CardCollectorNum"},
                    "CardSet=?",
                    new String[]{MTGDatabaseHelper.dbSanetizeInputString(a_setEntry.getSetName())},
                    null, null, null);

        while(c.moveToNext()){
            // Id and rarity are used as stored and only the name is un-sanitized; the set name
            // comes from the entry rather than column 5, and CardValue is not read.
            MTGCollectionCardEntry card = new MTGCollectionCardEntry(a_setEntry.getCollectionID(),
                    c.getString(0), MTGDatabaseHelper.dbUnSanetizInputString( c.getString(1) ),
                    a_setEntry.getSetName(), c.getString(2), c.getInt(3),c.getInt(4));
            card.setCardCollectorNumber(c.getString(7));
            a_setEntry.addEntryToSet(card);
        }
        // The database is closed after reading, which is why a later call may find it closed and
        // reopen it.
        db.close();
        return a_setEntry;
    }

    @Override
    public void upsertCollectionEntry(MTGCollectionSetEntry a_setEntry,
            SQLiteDatabase db, SQLiteOpenHelper helper) {
        // The helper must be an MTGDatabaseHelper, or the cast throws ClassCastException.
        MTGDatabaseHelper dbHelper = (MTGDatabaseHelper)helper;
        dbHelper.upsertCollectionEntireSetEntry(a_setEntry, db);
    }

    @Override
    public void deleteCollectionCardEntry(MTGCollectionCardEntry a_cardEntry,
            SQLiteDatabase db, SQLiteOpenHelper helper) {
        if( !db.isOpen() ){
            db = helper.getWritableDatabase();
        }
        String filterString = "CardID=?";
        // Deletes every card row with this id in any set, not only the entry's own set.
        db.delete("ColCardEntry", filterString, new String[]{a_cardEntry.getMultiverseID()});
        if( db.isOpen() ){
            db.close();
        }
    }




}
