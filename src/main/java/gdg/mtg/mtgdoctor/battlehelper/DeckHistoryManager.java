/*
 * Lazily created singleton that loads deck histories from the database and keeps them in a map
 * keyed by deck name. Repeated lookups of one name return the same object. Updates are written
 * straight to the database and do not touch the map.
 */
package gdg.mtg.mtgdoctor.battlehelper;

import android.content.Context;

import java.util.HashMap;

import mtg.pwc.utils.MTGDeckHistory;
import mtg.pwc.utils.database.MTGDatabaseHelper;

/**
 * Manager for managing deck information.
 */
public class DeckHistoryManager {

	/**
	 * Once a name is loaded it is never reread from the database by this class.
	 */
	private HashMap<String, MTGDeckHistory> mDeckHistoryRecords = new HashMap<String, MTGDeckHistory>();
	
	/**
	 * Holder class for singleton.
	 */
	private static final class Holder {
        /**
         * Created on the first getInstance call, through the JVM's class initialisation of Holder.
         */
        private static final DeckHistoryManager INSTANCE = new DeckHistoryManager();
    }
	
	private DeckHistoryManager() {
		
	}
	
	/**
	 * Return our singleton instance.
	 * 
	 * @return DeckHistoryManager object.
	 */
	public static DeckHistoryManager getInstance() {
		return Holder.INSTANCE;
	}
	
	/**
	 * Opens a helper for this one write and closes it afterwards. The cached map is left as is, so
	 * callers see the change only if they hold the same object.
	 */
	public void updateDeckHistory(Context context, MTGDeckHistory deckHistory){
		MTGDatabaseHelper database = new MTGDatabaseHelper(context);
		
		database.upsertDeckHistory(deckHistory);
		
		database.close();
	}
	
	public MTGDeckHistory getGetDeckHistory(Context context, String deckName){
		
		MTGDeckHistory deckHistory;
		// containsKey is used instead of a null check, so a null loaded for an unknown deck is
		// cached too and not looked up again.
		if(mDeckHistoryRecords.containsKey(deckName)){
			deckHistory = mDeckHistoryRecords.get(deckName);
		}
		else{
			MTGDatabaseHelper database = new MTGDatabaseHelper(context);
			
			deckHistory = database.loadDeckHistory(deckName);
				
			mDeckHistoryRecords.put(deckName, deckHistory);
		}
		
		return deckHistory;		
	}

}
