/*
 * Callback that receives a database helper and a success flag when a transfer completes.
 */
package mtg.pwc.utils.database;

import android.database.sqlite.SQLiteOpenHelper;

public interface DBTransferToSDListener 
{
	void				transferCompleted(SQLiteOpenHelper newDB, boolean success);
}
