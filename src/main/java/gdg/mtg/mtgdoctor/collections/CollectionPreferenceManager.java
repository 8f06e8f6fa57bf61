/*
 * Reads and writes the playset size, an int kept in a private shared preferences file, through one
 * eagerly created instance. Both methods open the file from the given Context on each call, so no
 * state is held between calls.
 */
package gdg.mtg.mtgdoctor.collections;

import android.content.Context;
import android.content.SharedPreferences;

public class CollectionPreferenceManager {
    private static final CollectionPreferenceManager INSTANCE
            = new CollectionPreferenceManager();

    private CollectionPreferenceManager() {
    }

    public static CollectionPreferenceManager getInstance() {
        return INSTANCE;
    }

    public int getPlaysetCount(Context c) {
        SharedPreferences pref = c.getSharedPreferences(CollectionPreferences.PREFERENCE_FILE_NAME
                , Context.MODE_PRIVATE);
        return pref.getInt(CollectionPreferences.KEY_PLAYSET, CollectionPreferences.PLAYSET_DEFAULT_SIZE);
    }

    public void updatePlaySet(Context c, int newPlayset) {
        // Zero or negative sizes fall back to the default, so -1 is stored as 4.
        if( newPlayset <= 0) newPlayset = CollectionPreferences.PLAYSET_DEFAULT_SIZE;
        SharedPreferences pref = c.getSharedPreferences(CollectionPreferences.PREFERENCE_FILE_NAME
                , Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(CollectionPreferences.KEY_PLAYSET, newPlayset);
        // commit writes synchronously, so a read right after this call sees the new value.
        editor.commit();
    }
}
