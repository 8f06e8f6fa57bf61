package gdg.mtg.mtgdoctor.mtgrules.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.crashlytics.android.Crashlytics;

import gdg.mtg.mtgdoctor.MTGDoctorApplication;
import gdg.mtg.mtgdoctor.mtgrules.baseimp.BasicGlossaryItem;
import gdg.mtg.mtgdoctor.mtgrules.baseimp.BasicRule;
import gdg.mtg.mtgdoctor.mtgrules.baseimp.BasicSubrule;
import gdg.mtg.mtgdoctor.mtgrules.baseimp.BasicSubtopic;
import gdg.mtg.mtgdoctor.mtgrules.baseimp.BasicTopic;
import gdg.mtg.mtgdoctor.mtgrules.interfaces.IRule;
import gdg.mtg.mtgdoctor.mtgrules.interfaces.ISubtopic;
import gdg.mtg.mtgdoctor.mtgrules.interfaces.ITopic;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import mtg.pwc.utils.DebugManager;

/**
 * Provides access to the rules SQL Lite DB. Responsible for copying the DB
 * from asset folder to local memory
 */
public class MTGRulesDBHelper extends SQLiteOpenHelper {

	/**
	 * The bundled asset is a zip archive despite the .jpg name; copyDataBase unzips it into the
	 * DB_NAME file.
	 */
	public static final String DB_NAME = "mtg_rules.db";
	public static final String DB_NAME_INPUT = "mtg_rules.jpg";
    /**
     * Passed to SQLiteOpenHelper as the schema version and compared with the stored rules version;
     * raising it forces the asset to be copied again on next open.
     */
    public static int m_nCurrVersion = 10;

	private SQLiteDatabase myDataBase; 
	/**
	 * Set true again by onUpgrade and false after a successful copy, but the update decision in
	 * needsUpdate reads the stored application version, not this flag.
	 */
	private boolean m_bNeedsUpdate = true;
	private Context mAppContext;

	/**
	 * Constructor Takes and keeps a reference of the passed context in order to access
	 * to the application assets and resources.
	 */
	public MTGRulesDBHelper(Context context) {

		// The application context is kept so the helper does not hold an Activity alive.
		super(context.getApplicationContext(), DB_NAME, null, MTGRulesDBHelper.m_nCurrVersion);
		mAppContext = context.getApplicationContext();
	}	

	/**
	 * Make sure DB is actually open instead of just file created
	 */
	public void initDB() {

		//just open instead of oncreate (can't write !)
		SQLiteDatabase db = this.getWritableDatabase();
		db.close();
	}
	
	/**
	 * Copies the bundled DB if needed, then opens it read-only; an IOException during the copy is
	 * logged and turned into an Error, which ends the app rather than returning false.
	 */
	public synchronized boolean tryDBOpen() {
		
		//Create empty DB to get reference
		try {
			
	    	this.createDataBase();
	    	
	    } catch (IOException ioe) {
	    	
	    	Crashlytics.logException(ioe);
    		// Error is unchecked, so callers that only catch Exception will not stop it.
    		throw new Error("Unable to create database");
    	}

		//open DB
	    try {
	    	
	    	this.openDataBase();
	    	
	    } catch(SQLException sqle) {
    		
        	// Rethrown unchanged, so the method returns true only when the DB opened.
        	throw sqle;
        }
		
	    return true;
	}
	
	/**
	 * Left empty because the tables come from the copied asset, not from SQL run here.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {		
		
	}

	/**
	 * Runs when the file's stored schema version is below m_nCurrVersion; no migration is done
	 * because the whole file is replaced from the asset.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		//reset version flag on update
		this.m_bNeedsUpdate = true;
	}
	
	/**
	 * Checks if a rule update is necessary by comparing the stored rules
	 * database version with the current one
	 */
	private synchronized boolean needsUpdate() {
		
		// Opening and closing lets SQLiteOpenHelper run onUpgrade before the version check below.
		this.getReadableDatabase();
		
		//close
		this.close();
		
		// Assumes the application class is MTGDoctorApplication; any other Application gives a
		// ClassCastException.
		MTGDoctorApplication pApplicationInstance = ((MTGDoctorApplication)mAppContext.getApplicationContext());
		
		//Check previous database version
		if(pApplicationInstance.getPreviousRulesDBVersion() < MTGRulesDBHelper.m_nCurrVersion) {
			
			return true;
		}
		else {
			
			return false;
		}
	}
	
	/**
	 * Creates a empty database on the system and rewrites it with your own database.
	 * */
	public synchronized void createDataBase() throws IOException {
		
	    // Deleting the file here makes checkDataBase report false, so the copy below always runs
	    // after a version bump.
	    if (this.needsUpdate())
	    {
	    	System.out.println("Rules Database needs update. Deleting old database...");
	    	
	    	//get path to db
	    	File f_db_path = this.mAppContext.getDatabasePath(DB_NAME);
	    	
	    	if(f_db_path.exists()) {
	    		
	    		boolean bDeleted = f_db_path.delete();
	    		
	    		System.out.println("File Deleted ? "+bDeleted);
	    	}
	    }
	   
    	//Check if Database exists
    	boolean dbExist = this.checkDataBase();

    	if(dbExist){
    		//do nothing - database already exists    		
    		if(DebugManager.getInstance().isDebugOn()) {

    			System.out.println("DB Already Exists");
    		}
    	} else {
    		
    		if(DebugManager.getInstance().isDebugOn()) {
    			
    			System.out.println("Transfering Database");
    		}
    		
    		//making sure this is initialized
    		this.getReadableDatabase().close();

    		try {
    			
    			this.copyDataBase();
    			
    			//update goes through, rules are updated
    			this.m_bNeedsUpdate = false;
    			
    			//Store rules version
    			MTGDoctorApplication pApplicationInstance = ((MTGDoctorApplication)mAppContext);
    			
    			//Set previous version
    			pApplicationInstance.storeRulesDBVersion(MTGRulesDBHelper.m_nCurrVersion);
    		} 
    		catch (IOException e) {
    			
        		System.out.println("Error Transfering DB");
        		throw e;
        	}
    		finally {
    			
    			if(DebugManager.getInstance().isDebugOn()) {

    				System.out.println("Done Copying Rules");
    			}
    			
    			// Runs on success and failure so no helper-held connection stays open on the file
    			// just overwritten.
    			this.close();
    		}	
    	}
	}

	/**
	 * Check if the database already exist to avoid re-copying the file each time you open the application.
	 * @return true if it exists, false if it doesn't
	 */
	private synchronized boolean checkDataBase(){

	    	// Only file existence is checked; a partial file from an interrupted copy still counts
	    	// as present unless the version check deletes it.
	    	File f_db_path = this.mAppContext.getDatabasePath(DB_NAME);
	    	
	    	if(f_db_path.exists())
	    	{
	    		return true;
	    	}

	    return false;
	}

	/**
	 * Copies your database from your local assets-folder to the just created empty database in the
	 * system folder, from where it can be accessed and handled.
	 * This is done by transferring ByteStream.
	 * */
	private synchronized void copyDataBase() throws IOException{

		//Open your local db (jpg weirdness)
		InputStream pAssetStream = this.mAppContext.getAssets().open("data/"+DB_NAME_INPUT);
		// Every file entry in the archive is appended to the same output file, so the archive is
		// expected to hold one database file.
		ZipInputStream myInput = new ZipInputStream(new BufferedInputStream(pAssetStream));
		
        //mtg_rules.jpg is within /assets/data/
 
        //Open the empty db as the output stream
    	OutputStream myOutput = new FileOutputStream(this.mAppContext.getDatabasePath(DB_NAME));
		
		//transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length = 0;
		int iCurr = 0;
		
		//unzip file
		ZipEntry pEntry = null;
		while((pEntry = myInput.getNextEntry()) != null) {
			
			String szName = pEntry.getName();
			
			if(pEntry.isDirectory()) {
				
				// Directory entries are created under the DB file path, not used for the output.
				new java.io.File(getDBPath() + szName).mkdirs();
		    }
		    else {

		        // read returns -1 at the end of the current entry, which moves the loop on to the
		        // next entry.
		        while ((length = myInput.read(buffer)) > 0) {
		        	
		        	++iCurr;
		        	
		            myOutput.write(buffer, 0, length);
		            
		            //flush every 100 writes
		            if(iCurr%100 == 0) {
		            	
		    			myOutput.flush();
		            }
		        }

		        myInput.closeEntry();
		    }
		}
		
		// Each stream is closed in its own try so one failure does not skip closing the others.
		try {
			
			myOutput.flush();

			//Close the streams
			myOutput.close();
		}
		catch(Exception e) {
			
			//do nothing;
		}
		
		try {
			
			//Close the streams
			if(pAssetStream != null) {
				
				pAssetStream.close();
			}
		}
		catch(Exception e) {
			
			//do nothing;
		}
		try {
			
			//Close the streams
			myInput.close();
		}
		catch(Exception e) {

			//do nothing;
		}
	}
	
	/**
	 * Reuses myDataBase while it is still open; otherwise opens the file read-only, so writes
	 * through myDataBase fail.
	 */
	public synchronized void openDataBase() throws SQLException{

		//Open the database		
	    String myPath = this.mAppContext.getDatabasePath(DB_NAME).getPath();
		
    	//try opening db
	    if(myDataBase == null || !myDataBase.isOpen()) {
	    	
	    	// Throws SQLException if the file is missing or unreadable.
	    	myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
	    }
	}
	
	private String getDBPath() {
		
		return this.mAppContext.getDatabasePath(DB_NAME).getPath();
	}
	
	/**
	 * Retrieves all topics available in the DB
	 * @return 
	 */
	public List<ITopic> getAllTopics() {
		
		List<ITopic> aAllTopics = new ArrayList<ITopic>();
		
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cur = db.query(RulesTableSchema.Topic.TABLE, 
				new String[] {RulesTableSchema.Topic.Columns.ID, RulesTableSchema.Topic.Columns.TEXT},
				null, 
				null, 
				null, 
				null, 
				null);

		while(cur.moveToNext()) {
			
			aAllTopics.add(this.getTopicFromCursor(cur));
		}
		
		// Closing the helper's shared database means later calls reopen it through
		// getReadableDatabase.
		db.close();
		
		return aAllTopics;
	}
	
	/**
	 * Reverses sanetizeString: "_" becomes a double quote and "@" a single quote. Since replaceAll
	 * takes a regex, these characters are matched literally here. A literal "_" or "@" in stored
	 * text is also converted.
	 */
	public static String unSanetizeString(String szUncleanString) {
		
    	//Handle variances caused by inserting and extracting strings using the database
    	//replace all instances of "_" with "\""
    	//replace all instances of '@' with '\''
		szUncleanString = szUncleanString.replaceAll("_", "\"");
		szUncleanString = szUncleanString.replaceAll("@", "'");		
		return szUncleanString;
	}
	
	/**
	 * Used on query arguments so they match text stored in sanitized form, e.g. O'Brien becomes
	 * O@Brien.
	 */
	public static String sanetizeString(String szDirtyString) {
		
    	//Handle variances caused by inserting and extracting strings using the database
    	//replace all instances of "\"" with "_"
    	//replace all instances of '\'' with '@'
		szDirtyString = szDirtyString.replaceAll("\"", "_");
		szDirtyString = szDirtyString.replaceAll("'", "@");
		return szDirtyString;
	}
	
	/**
	 * Retrieves Topic from database cursor
	 * @param pCursor
	 * @return
	 */
	private ITopic getTopicFromCursor(Cursor pCursor) {
		
		String szID = "";

		int iCol_ID = pCursor.getColumnIndex(RulesTableSchema.Topic.Columns.ID);
		
		if(iCol_ID >= 0) {
			
			szID = pCursor.getString(iCol_ID);
		}
		
		String szText = "";

		int iCol_Text = pCursor.getColumnIndex(RulesTableSchema.Topic.Columns.TEXT);
		
		if(iCol_Text >= 0) {
			
        	//extract data from string
			szText = MTGRulesDBHelper.unSanetizeString(pCursor.getString(iCol_Text));
		}		
		
		ITopic pResult = new BasicTopic(szID, szText);
		
		return pResult;
	}
	
	/**
	 * Retrieve all subtopics from DB
	 * @return
	 */
	public Map<String, List<ISubtopic>> getAllSubtopics() {
		
		Map<String, List<ISubtopic>> aAllSubtopicMaps = new HashMap<String, List<ISubtopic>>();
		
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cur = db.query(RulesTableSchema.Subtopic.TABLE, 
				new String[] {RulesTableSchema.Subtopic.Columns.ID, 
											RulesTableSchema.Subtopic.Columns.TEXT,
										RulesTableSchema.Subtopic.Columns.PARENT},
				null, 
				null, 
				null, 
				null, 
				null);

		while(cur.moveToNext()) {
			
			ISubtopic pSubTopic = this.getSubtopicFromCursor(cur);
			
			// Groups subtopics by parent ID, creating the list on the first child of each parent.
			if(!aAllSubtopicMaps.containsKey(pSubTopic.getParentID())) {
				
				aAllSubtopicMaps.put(pSubTopic.getParentID(), new ArrayList<ISubtopic>());
			}
			
			aAllSubtopicMaps.get(pSubTopic.getParentID()).add(pSubTopic);
		}
		
		db.close();
		
		return aAllSubtopicMaps;
	}
	
	/**
	 * Retrieves Subtopic from database cursor
	 * @param pCursor
	 * @return
	 */
	private ISubtopic getSubtopicFromCursor(Cursor pCursor) {
		//Get index column for subTopic ID
		String szID = "";

		int iCol_ID = pCursor.getColumnIndex(RulesTableSchema.Subtopic.Columns.ID);
		
		if(iCol_ID >= 0) {
			
			szID = pCursor.getString(iCol_ID);
		}
		
		String szText = "";

		int iCol_Text = pCursor.getColumnIndex(RulesTableSchema.Subtopic.Columns.TEXT);
		
		if(iCol_Text >= 0) {
			
			// Subtopic fields are returned as stored, without unSanetizeString, while getRules
			// sanitizes the names it queries with.
			szText = pCursor.getString(iCol_Text);
		}
		
		String szParent = "";

		int iCol_Parent = pCursor.getColumnIndex(RulesTableSchema.Subtopic.Columns.PARENT);
		
		if(iCol_Parent >= 0) {
			
			szParent = pCursor.getString(iCol_Parent);
		}		
		
		BasicSubtopic pResult = new BasicSubtopic(szID, szText, szParent);
		
		return pResult;
	}
	
	/**
	 * Will retrieve a set of rules corresponding to the given topic Name and SubTopic Name
	 * @param szTopic
	 * @param szSubTopic
	 * @param pTargetList
	 * @return
	 */
	public synchronized List<IRule> getRules(String szTopic, String szSubTopic, List<IRule> pTargetList) {
		
		SQLiteDatabase db = this.getReadableDatabase();
		
		//Handle variances caused by inserting and extracting strings using the database
		szTopic = this.sanetizeString(szTopic);
		szSubTopic = this.sanetizeString(szSubTopic);
		
		//build selection
		String szWhere = new StringBuilder()
				.append(RulesTableSchema.Rule.Columns.TOPIC)
				.append("=?")
				.append(" AND ")
				.append(RulesTableSchema.Rule.Columns.SUBTOPIC)
				.append("=?").toString();

		Cursor cur = db.query(RulesTableSchema.Rule.TABLE, 
				new String[] {RulesTableSchema.Rule.Columns.ID,
									   RulesTableSchema.Rule.Columns.TEXT,
									   RulesTableSchema.Rule.Columns.TOPIC,
									   RulesTableSchema.Rule.Columns.SUBTOPIC,
									   RulesTableSchema.Rule.Columns.REFERENCES},
				szWhere, 
				new String[] {szTopic, szSubTopic}, 
				null, 
				null, 
				null);

		while(cur != null && cur.moveToNext()) {
			
			IRule pCurrRule = this.getRuleFromCursor(cur);
			
			// Rows with an empty ID are skipped and their subrules are not fetched.
			if(pCurrRule.getID().length() > 0) {
				
				//add rule to result list
				pTargetList.add(pCurrRule);
				
				//get subrules
				this.getSubrules(szTopic, szSubTopic, pCurrRule.getID(), pTargetList);
			}
		}
		
		db.close();
		
		// Results are appended to the caller's list, not a new one, so repeated calls add up.
		return pTargetList;
	}
	
	/**
	 * Retrieves Rule from database cursor
	 * @param pCursor
	 * @return
	 */
	private IRule getRuleFromCursor(Cursor pCursor) {
		//Get index column for rule ID
		String szID = "";

		int iCol_ID = pCursor.getColumnIndex(RulesTableSchema.Rule.Columns.ID);
		
		if(iCol_ID >= 0) {
			
			szID = MTGRulesDBHelper.unSanetizeString(pCursor.getString(iCol_ID));
		}
		
		String szText = "";

		int iCol_Text = pCursor.getColumnIndex(RulesTableSchema.Rule.Columns.TEXT);
		
		if(iCol_Text >= 0) {
			
			szText = MTGRulesDBHelper.unSanetizeString(pCursor.getString(iCol_Text));
		}
		
		String szTopic = "";

		int iCol_Topic = pCursor.getColumnIndex(RulesTableSchema.Rule.Columns.TOPIC);
		
		if(iCol_Topic >= 0) {
			
			szTopic = MTGRulesDBHelper.unSanetizeString(pCursor.getString(iCol_Topic));
		}
		String szSubtopic = "";

		int iCol_SubTopic = pCursor.getColumnIndex(RulesTableSchema.Rule.Columns.SUBTOPIC);
		
		if(iCol_SubTopic >= 0) {
			
			szSubtopic = MTGRulesDBHelper.unSanetizeString(pCursor.getString(iCol_SubTopic));
		}		
		
		String szRef = "";

		int iCol_REF = pCursor.getColumnIndex(RulesTableSchema.Rule.Columns.REFERENCES);
		
		if(iCol_REF >= 0) {
			
			szRef = MTGRulesDBHelper.unSanetizeString(pCursor.getString(iCol_REF));
		}		
		
		BasicRule pResult = new BasicRule(szID, szText, szTopic, szSubtopic, szRef);
		
		
		return pResult;
	}
	
	/**
	 * Will retrieve all subrules for a rule
	 * @param szTopic
	 * @param szSubTopic
	 * @return
	 */
	public synchronized List<IRule> getSubrules(String szTopic, String szSubTopic, String szRuleNum, List<IRule> pTargetList) {
		
		SQLiteDatabase db = this.getReadableDatabase();
		
		//Handle variances caused by inserting and extracting strings using the database
		szTopic = this.sanetizeString(szTopic);
		szSubTopic = this.sanetizeString(szSubTopic);
		
		//build selection
		String szWhere = new StringBuilder()
		.append(RulesTableSchema.Subrule.Columns.TOPIC)
		.append("=?")
		.append(" AND ")
		.append(RulesTableSchema.Subrule.Columns.SUBTOPIC)
		.append("=?")
		.append(" AND ")
		.append(RulesTableSchema.Subrule.Columns.RULE)
		.append("=?").toString();

		
		Cursor cur = db.query(RulesTableSchema.Subrule.TABLE, 
				new String[] {RulesTableSchema.Subrule.Columns.ID,
				RulesTableSchema.Subrule.Columns.TEXT,
				RulesTableSchema.Subrule.Columns.RULE,
				RulesTableSchema.Subrule.Columns.TOPIC,
				RulesTableSchema.Subrule.Columns.SUBTOPIC,
				RulesTableSchema.Subrule.Columns.REFERENCES},
				szWhere, 
				new String[] {szTopic, szSubTopic, szRuleNum}, 
				null, 
				null, 
				null);

		while(cur != null && cur.moveToNext()) {
			
			IRule pCurrRule = this.getSubruleFromCursor(cur);
			
			if(pCurrRule.getID().length() > 0) {
				
				//add rule to result list
				pTargetList.add(pCurrRule);
			}
			
			//get subrules
			// - No Sub sub rules
		}
		
		db.close();
		
		return pTargetList;
	}	
	
	/**
	 * Retrieves Subrule from database cursor
	 * @param pCursor
	 * @return
	 */
	private IRule getSubruleFromCursor(Cursor pCursor) {
		//Get index column for subrule ID
		String szID = "";

		int iCol_ID = pCursor.getColumnIndex(RulesTableSchema.Subrule.Columns.ID);
		
		if(iCol_ID >= 0) {
			
			szID = MTGRulesDBHelper.unSanetizeString(pCursor.getString(iCol_ID));
		}
		
		String szText = "";

		int iCol_Text = pCursor.getColumnIndex(RulesTableSchema.Subrule.Columns.TEXT);
		
		if(iCol_Text >= 0) {
			
			szText = MTGRulesDBHelper.unSanetizeString(pCursor.getString(iCol_Text));
		}
		
		String szTopic = "";

		int iCol_Topic = pCursor.getColumnIndex(RulesTableSchema.Subrule.Columns.TOPIC);
		
		if(iCol_Topic >= 0) {
			
			szTopic = MTGRulesDBHelper.unSanetizeString(pCursor.getString(iCol_Topic));
		}
		
		String szParentRuleNum = "";

		int iCol_ParRuleNum = pCursor.getColumnIndex(RulesTableSchema.Subrule.Columns.RULE);
		
		if(iCol_ParRuleNum >= 0) {
			
			szParentRuleNum = MTGRulesDBHelper.unSanetizeString(pCursor.getString(iCol_ParRuleNum));
		}		
		
		String szSubtopic = "";

		int iCol_SubTopic = pCursor.getColumnIndex(RulesTableSchema.Subrule.Columns.SUBTOPIC);
		
		if(iCol_SubTopic >= 0) {
			
			szSubtopic = MTGRulesDBHelper.unSanetizeString(pCursor.getString(iCol_SubTopic));
		}		
		
		String szRef = "";

		int iCol_REF = pCursor.getColumnIndex(RulesTableSchema.Subrule.Columns.REFERENCES);
		
		if(iCol_REF >= 0) {
			
			szRef = MTGRulesDBHelper.unSanetizeString(pCursor.getString(iCol_REF));
		}		
		
		BasicSubrule pResult = new BasicSubrule(szID, szText, szTopic, szSubtopic, szParentRuleNum, szRef);
		
		
		return pResult;
	}	
	
	/**
	 * Retrieves all glossary subtopics from DB
	 * @return
	 */
	public Map<String, List<ISubtopic>> getGlossarySubtopics(Map<String, List<ISubtopic>> pTargetMap) {
		
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cur = db.query(RulesTableSchema.Glossary.TABLE, 
				new String[] {RulesTableSchema.Glossary.Columns.ID, 
											RulesTableSchema.Glossary.Columns.TEXT,
											RulesTableSchema.Glossary.Columns.REFERENCES},
				null, 
				null, 
				null, 
				null, 
				null);

		while(cur.moveToNext()) {
			
			ISubtopic pBasicGlossaryItem = this.getGlossaryItemFromCursor(cur);
			
			// All glossary items share the parent RulesTableSchema.Glossary.PARENT, so they end up
			// in one list under that key in the caller's map.
			if(!pTargetMap.containsKey(pBasicGlossaryItem.getParentID())) {
				
				pTargetMap.put(pBasicGlossaryItem.getParentID(), new ArrayList<ISubtopic>());
			}
			
			pTargetMap.get(pBasicGlossaryItem.getParentID()).add(pBasicGlossaryItem);
		}
		
		db.close();
		
		return pTargetMap;
	}	

	/**
	 * Retrieved Glossary Item as Subtopic
	 * @param pCursor
	 * @return
	 */
	private ISubtopic getGlossaryItemFromCursor(Cursor pCursor) {
		String szID = "";

		int iCol_ID = pCursor.getColumnIndex(RulesTableSchema.Glossary.Columns.ID);
		
		if(iCol_ID >= 0) {
			
			szID = MTGRulesDBHelper.unSanetizeString(pCursor.getString(iCol_ID));
		}
		
		String szText = "";

		int iCol_Text = pCursor.getColumnIndex(RulesTableSchema.Glossary.Columns.TEXT);
		
		if(iCol_Text >= 0) {
			
			szText = MTGRulesDBHelper.unSanetizeString(pCursor.getString(iCol_Text));
		}
		
		String szRef = "";

		int iCol_REF = pCursor.getColumnIndex(RulesTableSchema.Glossary.Columns.REFERENCES);
		
		if(iCol_REF >= 0) {
			
			szRef = MTGRulesDBHelper.unSanetizeString(pCursor.getString(iCol_REF));
		}					
		
		// The fixed parent groups glossary entries like subtopics of a single "Glossary" topic.
		BasicGlossaryItem pResult = new BasicGlossaryItem(szID, szText, RulesTableSchema.Glossary.PARENT, szRef);
		
		
		return pResult;
	}	
}
