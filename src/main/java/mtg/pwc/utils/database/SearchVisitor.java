/*
 * Visitor callback that receives an SQLite database together with its open helper.
 */
package mtg.pwc.utils.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public interface SearchVisitor 
{
	void					visit(SQLiteDatabase db, SQLiteOpenHelper openHelp);
}
