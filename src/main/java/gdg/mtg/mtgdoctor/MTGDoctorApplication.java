/*
 * Application entry point that keeps a static handle to itself, configures shared singletons at
 * startup, and decides where the app's SQLite files live. The database version getters and setters
 * keep the last installed card and rules database versions in one preferences file. The main
 * activity compares those values against the helpers' current versions to decide whether an update
 * is due.
 */
package gdg.mtg.mtgdoctor;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.support.multidex.MultiDexApplication;

import com.dallevik.easyexchange.EasyCurrency;
import com.pelrero.android.utils.context.ContextProvider;

import gdg.mtg.mtgdoctor.aprise.currency.CurrencyManager;
import gdg.mtg.mtgdoctor.wear.WearManager;

import java.io.File;

import mtg.pwc.utils.DebugManager;
import mtg.pwc.utils.MTGDeckManager;

public class MTGDoctorApplication extends MultiDexApplication
{
	// STATIC FUNCTIONALITY
	private static MTGDoctorApplication m_instance = null;
	
	private String LAST_DB_KEY = "DB_VERSION_KEY";
	private String DB_DETAILS_KEY = "DB_DETAILS";
	private String LAST_RULE_DB_KEY = "DB_RULES_VERSION_KEY";
	
	MTGDeckManager deckManInstance;
	public void onCreate()
	{
		// Set first so that getInstance returns this object to any singleton initialised in the
		// lines below.
		m_instance = this;
		
		deckManInstance = MTGDeckManager.getInstance();
		
		DebugManager.getInstance().setDebug(false);
		
		DebugManager.getInstance().setIsDemoVersion(true);
		DebugManager.getInstance().setAppType(DebugManager.APP_TYPE.APP_ANDROID);
		ContextProvider.getInstance().setContext(this);
		
		WearManager.getInstance().startWearConnection(this);
		
		// init the currency manager with last used setting
	    SharedPreferences prefs = getSharedPreferences("mtg_settings_prefs", Context.MODE_PRIVATE);
	    // Falls back to the "USD" key when no currency has been chosen yet.
	    EasyCurrency activeCurrency = EasyCurrency.findByKey(prefs.getString("KEY_ACTIVE_CURRENCY", 
	    		                                                             "USD"));
	    CurrencyManager.getInstance().setConfiguredCurrency(activeCurrency);
	    
		super.onCreate();
	}
	
	public static MTGDoctorApplication getInstance()
	{
		return m_instance;
	}
	
	@Override
	public File getDatabasePath(String databaseName)
	{
		SharedPreferences sharedPrefs = getSharedPreferences("MTG_DOCTOR_PREFS", Context.MODE_PRIVATE);
		// Without an external files directory, the platform default path is used for every
		// database.
		if(null == this.getExternalFilesDir(null)) // no external files dir available
			return super.getDatabasePath(databaseName);
		
		File fromLocation = this.getExternalFilesDir(null);
		String state = Environment.getExternalStorageState();

		boolean bSDCardPressent = false;
		if (fromLocation != null && Environment.MEDIA_MOUNTED.equals(state)) 
		{
			bSDCardPressent = true;
		}
		
		// Only these two database names can move to external storage, each behind its own
		// preference flag and only while storage reports MEDIA_MOUNTED; for example, "MGTDoctorDB"
		// with DECKS_DB_SD true and storage mounted resolves to the external files directory plus
		// /MGTDoctorDB.
		if("mtg_doctor_db.db".equals(databaseName) && 
				sharedPrefs.getBoolean("CARDS_DB_SD", false) && bSDCardPressent)
		{
			String StorageBase = this.getExternalFilesDir(null).getAbsolutePath();
			StorageBase += "/" + "mtg_doctor_db.db";
			
			File pathToLocation = new File(StorageBase);
			return pathToLocation;
		}
		
		if("MGTDoctorDB".equals(databaseName) && 
				sharedPrefs.getBoolean("DECKS_DB_SD", false) && bSDCardPressent)
		{
			String StorageBase = this.getExternalFilesDir(null).getAbsolutePath();
			StorageBase += "/" + "MGTDoctorDB";
			
			File pathToLocation = new File(StorageBase);
			return pathToLocation;
		}
		
		return super.getDatabasePath(databaseName);
	}
	
	public int getPreviousDBVersion() {
		// Returns 0 when no version was ever stored, which is below any positive current version
		// and so reads as needing an update.
		SharedPreferences prefs = this.getSharedPreferences(DB_DETAILS_KEY , Context.MODE_PRIVATE);
		return prefs.getInt(LAST_DB_KEY, 0);

	}

	public void storeDBVersion(int currentVersion) {
		SharedPreferences sharedPrefs = this.getSharedPreferences(DB_DETAILS_KEY , Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPrefs.edit();
		edit.putInt(LAST_DB_KEY, currentVersion);
		// commit writes synchronously, so the stored version is on disk before the method returns.
		edit.commit();
	}
	
	public void storeRulesDBVersion(int currentVersion) {
		SharedPreferences sharedPrefs = this.getSharedPreferences(DB_DETAILS_KEY , Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPrefs.edit();
		edit.putInt(LAST_RULE_DB_KEY, currentVersion);
		edit.commit();
	}

	public int getPreviousRulesDBVersion() {
		SharedPreferences prefs = this.getSharedPreferences(DB_DETAILS_KEY , Context.MODE_PRIVATE);
		return prefs.getInt(LAST_RULE_DB_KEY, 0);
	}
	
}
