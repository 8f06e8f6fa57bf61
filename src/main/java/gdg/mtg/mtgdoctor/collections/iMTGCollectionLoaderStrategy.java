/*
 * Contract for loading a collection and its per-set card entries from SQLite, and for writing or
 * deleting entries. Every method receives both the database and its open helper, so an
 * implementation can reopen the database itself.
 */
package gdg.mtg.mtgdoctor.collections;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public interface iMTGCollectionLoaderStrategy {
    void upsertCollectionEntry(MTGCollectionSetEntry cesEntry,SQLiteDatabase db,SQLiteOpenHelper openHelper);
    void deleteCollectionCardEntry(MTGCollectionCardEntry cardToDel,SQLiteDatabase db,SQLiteOpenHelper openHelper);
    MTGCollection loadEnties(SQLiteDatabase db,SQLiteOpenHelper openHelper);
    MTGCollectionSetEntry loadCardsForSetEntry(MTGCollectionSetEntry setEntry,SQLiteDatabase db,SQLiteOpenHelper openHelper);
}
