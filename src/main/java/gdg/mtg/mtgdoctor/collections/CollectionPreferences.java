/*
 * Names the preference file and playset key, and sets the default playset size of 4.
 */
package gdg.mtg.mtgdoctor.collections;

public interface CollectionPreferences {
    public static final String PREFERENCE_FILE_NAME = "coll_prefs";
    public static final String KEY_PLAYSET = "coll_playset_size";
    public static final int PLAYSET_DEFAULT_SIZE = 4;
}
