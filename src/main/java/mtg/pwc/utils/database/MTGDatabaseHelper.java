package mtg.pwc.utils.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.StatFs;

import com.crashlytics.android.Crashlytics;

import gdg.mtg.mtgdoctor.collections.MTGCollection;
import gdg.mtg.mtgdoctor.collections.MTGCollectionCardEntry;
import gdg.mtg.mtgdoctor.collections.MTGCollectionSetEntry;
import gdg.mtg.mtgdoctor.profiles.UserProfile;
import gdg.mtg.mtgdoctor.search.decorators.SearchFilterComponent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.IMTGDeck;
import mtg.pwc.utils.MTGCard;
import mtg.pwc.utils.MTGCardSearchInfo;
import mtg.pwc.utils.MTGDeck;
import mtg.pwc.utils.MTGDeckHistory;
import mtg.pwc.utils.MTGDualCard;
import mtg.pwc.utils.boards.IMTGBoard;
import mtg.pwc.utils.boards.IMTGBoardCardTracker;

/**
 * Keeps the Context given to its constructor for shared preferences, assets, storage paths and the
 * MTGLocalDatabaseHelper that loadCardsIntoDeck opens. Table and column names are public
 * constants, usable by code that builds its own queries, such as the SearchVisitor handed a handle
 * in visit.
 */
public class MTGDatabaseHelper extends SQLiteOpenHelper implements Serializable
{
	private Context m_context;
	/**
	 * Boolean key in the "MTG_DOCTOR_PREFS" preferences; true means the database file lives in the
	 * external files directory. getDatabaseName and exportDatabaseToSD read it, and only
	 * exportDatabaseToSD sets it.
	 */
	public static final String PREF_KEY_DB = "DECKS_DB_SD";

	
	/**
	 * Serves as the file name inside app storage and inside the external files directory, and,
	 * with ".db" appended, as the asset that loadDefaultDatabase copies.
	 */
	public static final String dbName = "MGTDoctorDB";
	/**
	 * One row per cached card, keyed by the card's multiverse id as text; the back face of a dual
	 * card is kept separately in dualCardTable.
	 */
	public static final String cardTable = "MTGCardTable";
	public static final String deckTable = "MTGDeckTable";
	/**
	 * Back-face rows are keyed by the front face's id, with the back's own id in
	 * MultiverseIDFlipped, so a card can be found from either id.
	 */
	public static final String dualCardTable = "MTGDualCardTable";
	/**
	 * Both deck-card tables share one shape, (deck name, card id, amount) keyed by the pair, so an
	 * INSERT OR REPLACE for the same pair overwrites the amount instead of adding a row.
	 */
	public static final String deckToCardTable = "MTGDeckHasCardTable";
	public static final String sideBoardToCardTable = "MTGDeckSideBoardHasCardTable";
	public static final String setCardTable = "MTGSetTable";
	/**
	 * Keyed by deck name alone; the rename overload of updateDeckInformation does not touch this
	 * table.
	 */
	public static final String deckHistoryTable = "DeckHistory";
	public static final String colCardEntryTable = "ColCardEntry";
	public static final String colSetTable = "ColSetEntry";
	public static final String colColTable = "ColCollectionTable";
	public static final String userProfileTable = "UserProfileTable";

	public static final String cardcolMultiverseID = "MultiverseID";
	/**
	 * Exists only in dualCardTable and holds the back face's id; loadCardHelper and getCardImage
	 * search this column to map a back-face id to its row.
	 */
	public static final String flippedCardcolMultiverseID = "MultiverseIDFlipped";
	public static final String cardcolName = "CardName";
	public static final String cardcolBlackMana = "BlackM";
	public static final String cardcolWhiteMana = "WhiteM";
	public static final String cardcolRedMana = "RedM";
	public static final String cardcolBlueMana = "BlueM";
	public static final String cardcolGreenMana = "GreenM";
	public static final String cardcolColorlessMana = "ColorlessM";
	public static final String cardcolConvertedCost = "ConvertedCost";
	public static final String cardcolType = "CardType";
	public static final String cardcolPower = "Power";
	public static final String cardcolToughness = "Toughness";

	/**
	 * JPEG bytes written at quality 100 by storeCardHelper and the update methods, or NULL when
	 * the card has no image.
	 */
	public static final String cardcolCardImageBlob = "CardImage";
	/**
	 * The same text, "DeckName", is the deck key in deckTable, in both deck-card tables and,
	 * through dht_deckName, in the history table, so one sanitized deck name selects rows in all
	 * of them.
	 */
	public static final String deckcolDeckName = "DeckName";
	public static final String deckcolDeckDescription = "DeckDescription";
	/**
	 * Added by onUpgrade to deck tables that predate it, with an empty-string default.
	 */
	public static final String deckcolCommanderId = "CommanderMultiverse";
	public static final String colCardAmount = "CardQuantity";

	/**
	 * Columns of setCardTable, keyed by (card name, set name); SetNumber holds the card's id
	 * rendered with String.valueOf.
	 */
	public static final String setcolName = "SetCardName";
	public static final String setcolCardNumber = "SetNumber";
	public static final String setcolArtist = "SetCardArtist";
	public static final String setcolRarity = "SetCardRarity";
	public static final String setcolSetName = "SetSetName";

	public static final String dht_deckName = "DeckName";
	public static final String dht_wins = "DeckWins";
	public static final String dht_losses = "DecksLoss";
	public static final String dht_draws = "DeckDraws";

	/**
	 * buildCollectionCardEntryFromCursor reads SELECT * rows by position, so these columns must
	 * stay in the onCreate order: id, name, qty, set, foil qty, rarity, value, collector number.
	 */
	public static final String ccet_cardId = "CardID";
	public static final String ccet_cardName = "CardName";
	public static final String ccet_cardQty = "CardQty";
	public static final String ccet_cardSet = "CardSet";
	public static final String ccet_cardFoilQty = "CardFoilQty";
	public static final String ccet_cardRarity = "CardRarity";
	public static final String ccet_cardValue = "CardValue";
	public static final String ccet_cardCollectorNumber = "CardCollectorNum";

	
	/**
	 * colSetTable is keyed by (collection id, set name); hasSetEntry looks rows up by set name
	 * only.
	 */
	public static final String cst_colId = "CollectionID";
	public static final String cst_setName = "SetName";
	public static final String cst_setTotalQty = "SetTotalQty";
	public static final String cst_setCurrentQty = "SetCurrentQty";
	public static final String cst_setCurrentValue = "SetCurrentValue";
	/**
	 * Stored as 1 or 0; hasSetEntry treats only 1 as hidden, and rows given this column by the
	 * onUpgrade ALTER default to 0.
	 */
	public static final String cst_setHidden = "SetHidden";
	public static final String cst_setDate = "SetDate";



	/**
	 * Same text as cst_colId, so collection rows and set rows share the "CollectionID" column
	 * name.
	 */
	public static final String cct_colID = "CollectionID";
	public static final String cct_colName = "CollectionName";
	public static final String cct_colCurrntQty = "CollectionCurrentQty";
	public static final String cct_colTotalQty = "CollectionTotalQty";
	public static final String cct_colCurrentValue = "CollectionCurrentValue";
	
	/**
	 * "_ROWID_" names SQLite's implicit rowid; userProfileTable declares no key, so profiles are
	 * addressed by rowid, which insert returns and the profile keeps as its UID.
	 */
	public static final String upt_colUID = "_ROWID_";
	public static final String upt_colDCI = "DCINumber";
	public static final String upt_colName = "PlayerName";
	public static final String upt_colCity = "City";
	public static final String upt_colState = "State";
	public static final String upt_colCountry = "Country";	
	public static final String upt_colZipCode = "ZipCode";
	/**
	 * This order fixes the indexes loadAllProfiles reads: 0 rowid, 1 DCI number, 2 name, 3 city, 4
	 * state, 5 country, 6 zip code.
	 */
	public static final String[] upt_SearchColumns = { upt_colUID, upt_colDCI, upt_colName, upt_colCity, upt_colState, upt_colCountry, upt_colZipCode };

	

	
	/**
	 * Optional; when set, loadCardsIntoDeck calls it once for each card row it loads.
	 */
	private OnLoadMTGDeckDBListener m_loadDeckListener;
	
	public ArrayList<IMTGCard> m_CardsToRestore = null;
	private DBTransferToSDListener m_transferListener = null;
	
	/**
	 * Target of loadDefaultDatabase only; exportDatabaseToSD builds its own path from the
	 * application's data directory.
	 */
	private static String DB_PATH = Environment.getDataDirectory() +"/data/gdg.mtg.mtgdoctor/databases/";
	
	/**
	 * The file name is chosen once here from the preference, so a database moved by
	 * exportDatabaseToSD is opened only by helpers constructed afterwards.
	 */
	public MTGDatabaseHelper(Context context)
	{
		// Version 13 is compared with the version stored in the file: a new file runs onCreate, an
		// older one runs onUpgrade.
		super(context, getDatabaseName(context), null, 13);
		m_context = context;
	}
	
	/**
	 * Returns an absolute path under the external files directory when the preference is true,
	 * otherwise the bare name, which SQLiteOpenHelper places in the app's databases folder.
	 */
	private static String getDatabaseName(Context context)
	{
		SharedPreferences pref = context.getSharedPreferences("MTG_DOCTOR_PREFS", Context.MODE_PRIVATE);
		boolean isDBinSD = pref.getBoolean(PREF_KEY_DB, false);
		if( isDBinSD )
			return context.getExternalFilesDir(null).getAbsolutePath() + "/" + dbName;
		else
			return dbName;
	}
	
	/**
	 * getExternalFilesDir returns null when shared storage is unavailable; getBytesInSD and
	 * exportDatabaseToSD use this as their first check.
	 */
	public synchronized boolean  isSDCardPresent()
	{		
		return (m_context.getExternalFilesDir(null) != null);
	}
	
	/**
	 * Runs only when the file has no schema yet and builds all eleven tables, so a table added
	 * here must also be created in onUpgrade to reach existing files.
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{		
		// The card id is TEXT, so ids are compared as strings, and CardName uses NOCASE so
		// loadCard matches names regardless of letter case.
		String sql = "CREATE TABLE " + cardTable + " (" + cardcolMultiverseID +  " TEXT PRIMARY KEY , "  + cardcolName + " TEXT COLLATE NOCASE," + 
																							cardcolBlackMana +  " INTEGER ," + 
																							cardcolWhiteMana +  " INTEGER ," + 
																							cardcolRedMana +    " INTEGER ," + 
																							cardcolBlueMana +   " INTEGER ," + 
																							cardcolGreenMana +  " INTEGER ," +
																							cardcolColorlessMana +  " INTEGER ," +
																							cardcolConvertedCost +  " INTEGER ," +
																							cardcolType + " TEXT," +
																							cardcolPower + " INTEGER ," +
																							cardcolToughness + " INTEGER, " +
																							cardcolCardImageBlob + " BLOB) ";
		db.execSQL(sql);
	
		// Holds only the back face's own fields; mana and converted cost exist only on the front
		// row in cardTable.
		String sqlDualTable = "CREATE TABLE " + dualCardTable + " ( " +  cardcolMultiverseID + " TEXT PRIMARY KEY , " + 
		                                                                flippedCardcolMultiverseID +  " TEXT, " +
		                                                                cardcolName +  " TEXT COLLATE NOCASE, " +
		                                                                cardcolType + " TEXT, " +
		                                                                cardcolPower + " INTEGER ," +
		                                                                cardcolToughness + " INTEGER, " +
		                                                                cardcolCardImageBlob + " BLOB) ";
		db.execSQL(sqlDualTable);
		
		// The deck name is the primary key with NOCASE, so names differing only in case collide;
		// insertDeck checks for that before inserting.
		String deckTableSQL = "CREATE TABLE " + deckTable + " (" + deckcolDeckName + " TEXT COLLATE NOCASE PRIMARY KEY," + 
		                                                           deckcolDeckDescription + " TEXT, " +
		                                                           deckcolCommanderId + " TEXT )";
					
		db.execSQL( deckTableSQL );
		
	
		// The composite key allows one row per deck and card, holding that card's amount.
		String dectHasCardSQL = "CREATE TABLE " + deckToCardTable + " (" +  deckcolDeckName + " TEXT COLLATE NOCASE," + cardcolMultiverseID + 
		                                                                    " TEXT," + colCardAmount + " INTEGER, PRIMARY KEY ( " + deckcolDeckName + 
		                                                                    "," + cardcolMultiverseID + "))";	
		db.execSQL( dectHasCardSQL );
		
		
		String sideBoardDeckHasCardSQL = "CREATE TABLE " + sideBoardToCardTable + " (" +  deckcolDeckName + " TEXT COLLATE NOCASE," + cardcolMultiverseID + 
										   " TEXT," + colCardAmount + " INTEGER, PRIMARY KEY ( " + deckcolDeckName + 
										   "," + cardcolMultiverseID + "))";
		db.execSQL( sideBoardDeckHasCardSQL );
		
		// Keyed by card name and set name, so the same card printed in two sets gets two rows.
		String searchTableSQL = "CREATE TABLE " + setCardTable + " (" + setcolName + " TEXT COLLATE NOCASE," + 
		                                                                setcolCardNumber + " TEXT ," +
		                                                                setcolArtist + " TEXT," +
		                                                                setcolRarity + " TEXT," + 
		                                                                setcolSetName + " TEXT," +
		                                                                "PRIMARY KEY ( " + setcolName + 
		                                                                "," + setcolSetName + "))";
	
		db.execSQL( searchTableSQL );
	
		// From here on the statements use IF NOT EXISTS; on a new file they behave like plain
		// CREATE TABLE.
		String deckHistoryTableSQL = "CREATE TABLE IF NOT EXISTS " + deckHistoryTable + " (" + dht_deckName + " TEXT COLLATE NOCASE," + 
		                                                                    dht_wins + " INTEGER," +
		                                                                    dht_losses + " INTEGER," +
		                                                                    dht_draws + " INTEGER, " +
		                                                                    "PRIMARY KEY ( " + dht_deckName + "))";
		
		db.execSQL( deckHistoryTableSQL );
		
		
		
		// Keyed by card id alone, with no collection column, so a card id has one entry whatever
		// collection it belongs to.
		String collectionCardTable = "CREATE TABLE IF NOT EXISTS " + colCardEntryTable + "(" + ccet_cardId + " TEXT, " +
		                                                                              ccet_cardName + " TEXT COLLATE NOCASE, " +
		                                                                              ccet_cardQty + " INTEGER, " +
		                                                                              ccet_cardSet + " TEXT COLLATE NOCASE, " +
		                                                                              ccet_cardFoilQty + " INTEGER, " +
		                                                                              ccet_cardRarity + " TEXT, " +
		                                                                              ccet_cardValue + " REAL, " +
		                                                                              ccet_cardCollectorNumber + " TEXT COLLATE NOCASE, " +
		                                                                              " PRIMARY KEY (" + ccet_cardId + "))";		                                                                    
		db.execSQL( collectionCardTable );
		
	
		
		// Column order here matches the onUpgrade path, where SetHidden is appended last by ALTER
		// TABLE.
		String collectionSetTable = "CREATE TABLE IF NOT EXISTS " + colSetTable + "(" + cst_colId + " TEXT COLLATE NOCASE, " +
                                                                              cst_setName + " TEXT COLLATE NOCASE, " +
                                                                              cst_setCurrentQty + " INTEGER, " +
                                                                              cst_setTotalQty + " INTEGER, " +
                                                                              cst_setCurrentValue + " REAL," +
                                                                              cst_setDate + " TEXT COLLATE NOCASE," + 
                                                                              cst_setHidden + " INTEGER, " +
                                                                              " PRIMARY KEY (" + cst_colId + ", " + cst_setName + "))";		                                                                    
         db.execSQL( collectionSetTable );
		
         // One row per collection, keyed by its id; upsertCollection and its variants replace the
         // whole row each time.
         String collectionTableSQL = "CREATE TABLE IF NOT EXISTS " + colColTable +
                 "(" +
                 cct_colID + " TEXT COLLATE NOCASE, " +
                 cct_colName + " TEXT COLLATE NOCASE, " +
                 cct_colCurrntQty + " INTEGER, " +
                 cct_colTotalQty + " INTEGER, " +
                 cct_colCurrentValue + " REAL, " +
                 " PRIMARY KEY (" + cct_colID + "))";
         db.execSQL( collectionTableSQL );
         
         
         // No primary key is declared; rows are reached through the implicit rowid named by
         // upt_colUID.
         String userProfileTableSQL = "CREATE TABLE IF NOT EXISTS " + userProfileTable + 
        		 									 "(" + upt_colDCI + " TEXT COLLATE NOCASE, " + 
        		 									 	   upt_colName + " TEXT COLLATE NOCASE, " +
        		 									 	   upt_colCity + " TEXT COLLATE NOCASE, " + 
        		 									 	   upt_colState + " TEXT COLLATE NOCASE, " + 
        		 									 	   upt_colCountry + " TEXT COLLATE NOCASE, " + 
        		 									 	   upt_colZipCode + " TEXT COLLATE NOCASE )";
        db.execSQL( userProfileTableSQL );
		
	}
	
	
	
	
	/**
	 * Opening a writable handle makes SQLiteOpenHelper run onCreate or onUpgrade now instead of on
	 * the first real query; the handle is closed straight away.
	 */
	public void initDB()
	{
		SQLiteDatabase db = getWritableDatabase();
		db.close();
	}
	
	/**
	 * Runs for any older stored version with no per-version steps: every create uses IF NOT EXISTS
	 * and every ALTER is guarded by a column count, so it can run against a file of any earlier
	 * layout.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		
		
		
	 	// Creates tables that older files may lack; existing tables are left as they are.
	 	String sideBoardDeckHasCardSQL = "CREATE TABLE IF NOT EXISTS " + sideBoardToCardTable + " (" +  deckcolDeckName + " TEXT COLLATE NOCASE," + cardcolMultiverseID + 
	                                                                    " TEXT," + colCardAmount + " INTEGER, PRIMARY KEY ( " + deckcolDeckName + 
	                                                                    "," + cardcolMultiverseID + "))";
		db.execSQL( sideBoardDeckHasCardSQL );
		
		String searchTableSQL = "CREATE TABLE IF NOT EXISTS " + setCardTable + " (" + setcolName + " TEXT COLLATE NOCASE," + 
                setcolCardNumber + " TEXT ," +
                setcolArtist + " TEXT," +
                setcolRarity + " TEXT," + 
                setcolSetName + " TEXT," +
                "PRIMARY KEY ( " + setcolName + 
                "," + setcolSetName + "))";

		db.execSQL( searchTableSQL );
		
	
		String deckHistoryTableSQL = "CREATE TABLE IF NOT EXISTS " + deckHistoryTable + " (" + dht_deckName + " TEXT COLLATE NOCASE," + 
                dht_wins + " INTEGER," +
                dht_losses + " INTEGER," +
                dht_draws + " INTEGER, " +
                "PRIMARY KEY ( " + dht_deckName + "))";
		
		db.execSQL( deckHistoryTableSQL );
		

		// Seven columns only; the collector-number column is appended by the ALTER below, leaving
		// the same order as onCreate, which buildCollectionCardEntryFromCursor depends on.
		String collectionCardTable = "CREATE TABLE IF NOT EXISTS " + colCardEntryTable + "(" + ccet_cardId + " TEXT, " +
                													 ccet_cardName + " TEXT COLLATE NOCASE, " +
                													 ccet_cardQty + " INTEGER, " +
                													 ccet_cardSet + " TEXT COLLATE NOCASE, " +
                													 ccet_cardFoilQty + " INTEGER, " +
                													 ccet_cardRarity + " TEXT, " +
                													 ccet_cardValue + " REAL, " +
                													 " PRIMARY KEY (" + ccet_cardId + "))";
		db.execSQL( collectionCardTable );
		


		// Six columns only; SetHidden is appended below, giving the onCreate order.
		String collectionSetTable = "CREATE TABLE IF NOT EXISTS " + colSetTable + "(" + cst_colId + " TEXT COLLATE NOCASE, " +
                                                                            			cst_setName + " TEXT COLLATE NOCASE, " +
                                                                            			cst_setCurrentQty + " INTEGER, " +
                                                                            			cst_setTotalQty + " INTEGER, " +
                                                                            			cst_setCurrentValue + " REAL," +
                                                                            			cst_setDate + " TEXT COLLATE NOCASE," + 	
                                                                           				" PRIMARY KEY (" + cst_colId + ", " + cst_setName + "))";        
        db.execSQL( collectionSetTable );
		
		String collectionTableSQL = "CREATE TABLE IF NOT EXISTS " + colColTable +
	                                                               "(" + cct_colID + " TEXT COLLATE NOCASE, " +
	                                                                cct_colName + " TEXT COLLATE NOCASE, " +
	                                                                cct_colCurrntQty + " INTEGER, " +
	                                                                cct_colTotalQty + " INTEGER, " +
	                                                                cct_colCurrentValue + " REAL, " +
	                                                                " PRIMARY KEY (" + cct_colID + "))";

		db.execSQL( collectionTableSQL );
		
		String userProfileTableSQL = "CREATE TABLE IF NOT EXISTS " + userProfileTable + 
														 "(" + upt_colDCI + " TEXT COLLATE NOCASE, " + 
															   upt_colName + " TEXT COLLATE NOCASE, " +
															   upt_colCity + " TEXT COLLATE NOCASE, " + 
															   upt_colState + " TEXT COLLATE NOCASE, " + 
															   upt_colCountry + " TEXT COLLATE NOCASE, " + 
															   upt_colZipCode + " TEXT COLLATE NOCASE )";
		db.execSQL( userProfileTableSQL );
		
		// Add columns that older table versions are missing
		
		Cursor c = db.rawQuery("SELECT * FROM " + deckTable, null );
		// getColumnCount comes from the statement, so it works on an empty table. A deck table
		// with only name and description has 2 columns, 2 < 3, so the commander column is added
		// with an empty default.
		if( c.getColumnCount() < 3 )
		{
			db.execSQL("ALTER TABLE " + deckTable + " ADD COLUMN " + deckcolCommanderId + " TEXT DEFAULT ''");
		}
		c.close();
		
		Cursor cc = db.rawQuery("SELECT * FROM " + colCardEntryTable, null );
		// A card-entry table of seven columns, including one just created above, gets the
		// collector number as its eighth.
		if( cc.getColumnCount() < 8 )
		{
			db.execSQL("ALTER TABLE " + colCardEntryTable + " ADD COLUMN " + ccet_cardCollectorNumber + " TEXT DEFAULT ''");
		}
		cc.close();
		
		Cursor sc = db.rawQuery("SELECT * FROM " + colSetTable, null );
		// Six columns, 6 < 7, adds SetHidden defaulting to 0, which hasSetEntry reads as visible.
		if( sc.getColumnCount() < 7 )
		{
			db.execSQL("ALTER TABLE " + colSetTable + " ADD COLUMN " + cst_setHidden + " INTEGER DEFAULT 0" );
		}
		sc.close();
		
	}	
	
	@Override
	public void onOpen(SQLiteDatabase db)
	{
		super.onOpen(db);
	}
	
	
	
	/**
	 * DatabaseUtils.queryNumEntries counts the rows, so the -1 start value is replaced by the
	 * number of decks.
	 */
	public long getUserDecksCount()
	{
		long returnVal = -1;
		SQLiteDatabase db = getReadableDatabase();
		returnVal = DatabaseUtils.queryNumEntries(db, deckTable);
		if( db.isOpen())
			db.close();
		return returnVal;
	}
	
	
	/**
	 * A null card is ignored; the synchronized block keeps this write from interleaving with the
	 * synchronized methods of the same instance.
	 */
	public void storeCard(IMTGCard card)
	{
		if( card == null )
			return;
		
		synchronized (this) 
		{
			SQLiteDatabase db = getWritableDatabase();
			// storeCardHelper closes and reopens handles itself, hence the isOpen check before
			// closing.
			storeCardHelper(card, db);
			if( db.isOpen() )
				db.close();
		}
	}
	
	private void storeCardOnCreate(IMTGCard card, SQLiteDatabase db)
	{
		if( card == null )
			return;
		
		storeCardHelper(card, db);
	}
	
	/**
	 * Upserts one card. It builds the row values, closes the given handle, asks isCardInDB whether
	 * the id exists, then either updates (updateDualCard for an MTGDualCard, updateSimpleCard
	 * otherwise) or inserts into cardTable plus, for a dual card, a back-face row in
	 * dualCardTable. For an existing MTGDualCard only the back-face row is rewritten.
	 */
	private void storeCardHelper(IMTGCard card, SQLiteDatabase db)
	{
		// A caller may pass a handle that an earlier call already closed.
		if( !db.isOpen() )
		{
			db = getWritableDatabase();
		}
		
		// These values are used only by the insert branch; both update paths build their own.
		ContentValues cv = new ContentValues();
		cv.put(cardcolMultiverseID, card.getMultiverseID());
		cv.put(cardcolName, dbSanetizeInputString( card.getCardName()) );
		// Each colour is read by name into its own integer column; loadCardHelper restores them
		// with setManaOfColor under the same names.
		cv.put(cardcolBlackMana, card.getManaAMount("Black"));
		cv.put(cardcolWhiteMana, card.getManaAMount("White"));
		cv.put(cardcolRedMana, card.getManaAMount("Red"));
		cv.put(cardcolBlueMana, card.getManaAMount("Blue"));
		cv.put(cardcolGreenMana, card.getManaAMount("Green"));
		cv.put(cardcolColorlessMana, card.getManaAMount("Colorless"));
		cv.put(cardcolConvertedCost, card.getConvertedManaCost());
		cv.put(cardcolType, card.getCardType());
		cv.put(cardcolPower, card.getPower());
		cv.put(cardcolToughness, card.getToughness());	

		Drawable image = card.getCardImage();
		if(image != null)
		{
			// The image must be a BitmapDrawable; another Drawable type would throw
			// ClassCastException here.
			Bitmap bm = ((BitmapDrawable)image).getBitmap();	
			ByteArrayOutputStream bs = new ByteArrayOutputStream();
			// JPEG keeps no alpha channel and is lossy even at quality 100, so a reloaded image
			// can differ slightly from the stored one.
			bm.compress(Bitmap.CompressFormat.JPEG, 100, bs);	
			cv.put(cardcolCardImageBlob, bs.toByteArray());			
		}
		else
		{
			// The byte[] cast picks the ContentValues overload, so the column is written as NULL
			// rather than left out.
			cv.put(cardcolCardImageBlob, (byte[])null);
		}
		
		// The existence check and the write below each take and close their own handle.
		db.close();

		//update
		if( isCardInDB( card.getMultiverseID() ) > 0 )
		{			
			// isCardInDB returns 1 or -1, so reaching here means the id is already in cardTable.
			SQLiteDatabase sb = getWritableDatabase();
			if( card instanceof MTGDualCard )
			{
				updateDualCard(card, sb);
			}
			else
			{
				updateSimpleCard(card, sb);
			}
			sb.close();
		}
		else //insert
		{					
			SQLiteDatabase sb = getWritableDatabase();		
			// The id column is the nullColumnHack; it only matters for empty values, and these
			// values always hold the id.
			sb.insert(cardTable, cardcolMultiverseID, cv);	
			if( card instanceof MTGDualCard )
			{
				// The back-face row stores the front's id as its key and the back's id in the
				// flipped column, so lookups by either id reach it.
				IMTGCard flipped= ((MTGDualCard)card).getFlippedSide();
				ContentValues comSide = new ContentValues();
				comSide.put(cardcolMultiverseID, card.getMultiverseID());//This is the original side of the card, so populate that as well...
				comSide.put(flippedCardcolMultiverseID, flipped.getMultiverseID());
				comSide.put(cardcolName, dbSanetizeInputString( flipped.getCardName()));
				comSide.put(cardcolType, flipped.getCardType());
				comSide.put(cardcolPower, flipped.getPower());
				comSide.put(cardcolToughness, flipped.getToughness());
				
				Drawable flipImage = flipped.getCardImage();
				// No else here: with the blob key absent, the insert leaves the column NULL.
				if(flipImage != null)
				{
					Bitmap bm = ((BitmapDrawable)flipImage).getBitmap();	
					ByteArrayOutputStream bs = new ByteArrayOutputStream();
					bm.compress(Bitmap.CompressFormat.JPEG, 100, bs);	
					comSide.put(cardcolCardImageBlob, bs.toByteArray());		
				}
				
				sb.insert(dualCardTable, cardcolMultiverseID, comSide);
			}
			
			sb.close();
		}

	}
	
	/**
	 * Rewrites every column of the row whose id matches, including the image; if no row matches,
	 * nothing is written.
	 */
	private void updateSimpleCard(IMTGCard card, SQLiteDatabase db)
	{		
		ContentValues cv = new ContentValues();
		cv.put(cardcolMultiverseID, card.getMultiverseID());
		cv.put(cardcolName, dbSanetizeInputString( card.getCardName()) );
		cv.put(cardcolBlackMana, card.getManaAMount("Black"));
		cv.put(cardcolWhiteMana, card.getManaAMount("White"));
		cv.put(cardcolRedMana, card.getManaAMount("Red"));
		cv.put(cardcolBlueMana, card.getManaAMount("Blue"));
		cv.put(cardcolGreenMana, card.getManaAMount("Green"));
		cv.put(cardcolColorlessMana, card.getManaAMount("Colorless"));
		cv.put(cardcolConvertedCost, card.getConvertedManaCost());
		cv.put(cardcolType, card.getCardType());
		cv.put(cardcolPower, card.getPower());
		cv.put(cardcolToughness, card.getToughness());
		
		Drawable image = card.getCardImage();
		if(image != null)
		{
			Bitmap bm = ((BitmapDrawable)image).getBitmap();
			ByteArrayOutputStream bs = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.JPEG, 100, bs);
			cv.put(cardcolCardImageBlob, bs.toByteArray());
		}
		else
		{
			cv.put(cardcolCardImageBlob, (byte[])null);
		}
		
		SQLiteDatabase sb;
		// Opens a handle only when the caller's is closed.
		if( !db.isOpen())
			sb = getWritableDatabase();
		else
			sb = db;
		
		String whereClause = cardcolMultiverseID + "=?";
		String[] whereArgs = new String[] { card.getMultiverseID() };
		sb.update(cardTable, cv, whereClause, whereArgs);
		
	}
	
	/**
	 * Updates only the dualCardTable row found by the front face's id, rewriting the back face's
	 * id, name, type, power, toughness and image.
	 */
	private void updateDualCard(IMTGCard card, SQLiteDatabase db)
	{
		ContentValues origValues = new ContentValues();
		IMTGCard flipped = ((MTGDualCard)card).getFlippedSide();
		
		ContentValues flipValues = new ContentValues();
		flipValues.put(cardcolMultiverseID, card.getMultiverseID());
		flipValues.put(flippedCardcolMultiverseID, flipped.getMultiverseID());
		flipValues.put(cardcolName, dbSanetizeInputString(flipped.getCardName()) );
		flipValues.put(cardcolType, flipped.getCardType());
		flipValues.put(cardcolPower, flipped.getPower());
		flipValues.put(cardcolToughness, flipped.getToughness());		
		
		Drawable image = flipped.getCardImage();
		if(image != null)
		{
			Bitmap bm = ((BitmapDrawable)image).getBitmap();
			ByteArrayOutputStream bs = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.JPEG, 100, bs);
			flipValues.put(cardcolCardImageBlob, bs.toByteArray());
		}
		else
		{
			flipValues.put(cardcolCardImageBlob, (byte[])null);
		}
		
		String updateWhere = cardcolMultiverseID + "=?";
		String[] whereArgs = new String[] { card.getMultiverseID() };
		
		db.update(dualCardTable, flipValues, updateWhere, whereArgs);		
	}
	
	/**
	 * Returns null, not an empty list, when cardTable has no rows; otherwise reloads each card by
	 * its stored name.
	 */
	private ArrayList<IMTGCard> loadCardsToRestore(SQLiteDatabase db)
	{
		ArrayList<IMTGCard> cards = new ArrayList<IMTGCard>();
		String[] temp1 = new String[] { cardcolName };
		Cursor c = db.query(cardTable, temp1, null, null, null, null, null);
		if( c.getCount() <= 0 )
		{
			c.close();
			return null;
		}
		
		while( c.moveToNext() )
		{
			String[] temp2 = new String[]{ dbSanetizeInputString( c.getString(0))  };
			IMTGCard card = loadCardHelper(db, cardcolName + "=?", temp2 );
			cards.add(card);
			
		}
		
		c.close();

		return cards;
	}
	
	/**
	 * Looks a card up two ways at once: cardTable by the caller's selection, and dualCardTable
	 * where the flipped id equals the same argument. A back-face id resolves to its front and
	 * reloads through loadCardByMultiverseID. When cardTable matches, a dualCardTable row keyed by
	 * the found id makes an MTGDualCard with its flip side filled in, otherwise an MTGCard is
	 * built. Returns null when neither table matches.
	 */
	private IMTGCard loadCardHelper(SQLiteDatabase db, String selec, String[] selecArgs)
	{

		String[] projection = new String[] { cardcolMultiverseID, cardcolName, cardcolBlackMana, cardcolWhiteMana, cardcolRedMana, cardcolBlueMana, cardcolGreenMana, cardcolColorlessMana, 
											 cardcolConvertedCost, cardcolType, cardcolPower, cardcolToughness, cardcolCardImageBlob };
		
		
		String[] dualCardProjection = new String[] { cardcolMultiverseID, flippedCardcolMultiverseID, cardcolName, cardcolType, cardcolPower, cardcolToughness, cardcolCardImageBlob };
		
		Cursor c = db.query(cardTable, projection, selec, selecArgs, null, null, null );
		// With a name selection the name is still compared against the flipped-id column, matching
		// only if the text equals a stored back-face id.
		Cursor dual = db.query(dualCardTable, dualCardProjection, flippedCardcolMultiverseID + "=?", selecArgs, null, null, null);
		
		boolean isDualCard = false;
		if( c.getCount() <= 0 )
		{
			if( dual.getCount() <= 0 )
			{
				c.close();
				dual.close();
				db.close();
				return null;
			}
			else
			{	
				// Example: front "A" with back "B" stored as dual row (A, B); a lookup of "B"
				// finds no cardTable row, reads "A" here and loads "A" instead.
				c.close();
				dual.moveToNext();			
				String dbMultiverseID = dual.getString(0);
				dual.close();
				return loadCardByMultiverseID(dbMultiverseID);
			}
		}
		else
		{
			dual.close();
			c.moveToNext();
			// Concatenating with "" turns a null id into the text "null".
			String multiverseId = "" + c.getString(0);
			
			selecArgs = new String[] { multiverseId };
			// Reuses dualCardProjection: index 1 is the back face's id, 2 name, 3 type, 4 power, 5
			// toughness, 6 image.
			Cursor dualCheck = db.query(dualCardTable, dualCardProjection, cardcolMultiverseID+"=?", selecArgs, null, null, null);
			if( dualCheck.getCount() <= 0 )
			{
				dualCheck.close();
			}
			else
			{
				isDualCard = true;
			}
			
			IMTGCard returnVal;
			
			if( isDualCard )
			{
				returnVal = new MTGDualCard();				
			}
			else
			{
				returnVal = new MTGCard();				
			}		 
			
			returnVal.setMultiverseId( multiverseId );
			returnVal.setCardName( dbUnSanetizInputString( c.getString(1) ));
			// Indexes follow the projection: 2 to 7 are Black, White, Red, Blue, Green and
			// Colorless.
			returnVal.setManaOfColor("Black", c.getInt(2));
			returnVal.setManaOfColor("White", c.getInt(3));
			returnVal.setManaOfColor("Red", c.getInt(4));
			returnVal.setManaOfColor("Blue", c.getInt(5));
			returnVal.setManaOfColor("Green", c.getInt(6));
			returnVal.setManaOfColor("Colorless", c.getInt(7));
			// The cost is stored as an integer but set as text, so 3 becomes "3".
			returnVal.setConvertedManaCost( c.getInt(8) + "" );
			returnVal.setCardType( c.getString(9) );
			returnVal.setPower( c.getString(10) );
			returnVal.setToughness( c.getString(11) );
			
			// Bytes are kept undecoded as a thumbnail together with a reference to this helper;
			// loadCardImageFromDB is the path that decodes them into a bitmap.
			byte[] image = c.getBlob(12);
			if(image != null)
			{
				returnVal.setDBCardBitmapThumbnail( image );
				returnVal.SetDBReference(this);
			}
			
			if( isDualCard )
			{
				IMTGCard flip = new MTGCard();
				dualCheck.moveToNext();
				flip.setMultiverseId( dualCheck.getString(1) );				
				flip.setCardName( dbUnSanetizInputString( dualCheck.getString(2)) );
				flip.setCardType( dualCheck.getString(3) );
				flip.setPower( dualCheck.getString(4) );
				flip.setToughness( dualCheck.getString(5) );
				
				byte[] dbImage = dualCheck.getBlob(6);
				if(dbImage != null)
				{
					flip.setDBCardBitmapThumbnail( dbImage );
					flip.SetDBReference(this);
				}
				else
				{
					flip.setImage( null );
				}
				
				((MTGDualCard)returnVal).setFlippedSide( flip );
				
				dualCheck.close();
				
			}
				
			c.close();
			db.close();
			
			return returnVal;
		}		
	}
	
	/**
	 * Same two-table lookup and back-face redirect as loadCardHelper, but fills in only the id and
	 * decoded images; name, mana, type and stats stay at the new card's defaults.
	 */
	private IMTGCard loadCardImageFromDB(SQLiteDatabase db, String selec, String[] selecArgs)
	{
		String[] projection = new String[] { cardcolMultiverseID, cardcolName, cardcolBlackMana, cardcolWhiteMana, cardcolRedMana, cardcolBlueMana, cardcolGreenMana, cardcolColorlessMana, 
											 cardcolConvertedCost, cardcolType, cardcolPower, cardcolToughness, cardcolCardImageBlob };
		
		
		String[] dualCardProjection = new String[] { cardcolMultiverseID, flippedCardcolMultiverseID, cardcolName, cardcolType, cardcolPower, cardcolToughness, cardcolCardImageBlob };
		Cursor c = db.query(cardTable, projection, selec, selecArgs, null, null, null );
		Cursor dual = db.query(dualCardTable, dualCardProjection, flippedCardcolMultiverseID + "=?", selecArgs, null, null, null);
		boolean isDualCard = false;
		if( c.getCount() <= 0 )
		{
			if( dual.getCount() <= 0 )
			{
				c.close();
				dual.close();
				db.close();
				return null;
			}
			else
			{	
				c.close();
				dual.moveToNext();			
				String dbMultiverseID = dual.getString(0);
				dual.close();
				
				return loadCardByMultiverseID(dbMultiverseID);
			}
		}
		else
		{
			dual.close();
			c.moveToNext();
			String multiverseId = "" + c.getString(0);
			String[] nArgs = new String[] { (multiverseId) };
			Cursor dualCheck = db.query(dualCardTable, dualCardProjection, cardcolMultiverseID+"=?", nArgs, null, null, null);
			if( dualCheck.getCount() <= 0 )
			{
				dualCheck.close();
			}
			else
			{
				isDualCard = true;
			}
			
			IMTGCard returnVal;
			
			if( isDualCard )
			{
				returnVal = new MTGDualCard();				
			}
			else
			{
				returnVal = new MTGCard();
				
			}			
			returnVal.setMultiverseId( multiverseId );
			
			byte[] image = c.getBlob(12);
			if(image != null)
			{
				// Decodes the stored JPEG bytes into a Bitmap and wraps it in a BitmapDrawable;
				// the card keeps both the drawable and the bitmap.
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inDither = false;
				options.inPurgeable = true;
				Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length, options);				
				Drawable d = new BitmapDrawable( bitmap );
				returnVal.setImage( d );
				returnVal.setCardBitmap(bitmap);
				returnVal.SetDBReference(this);
			}	
			
			if( isDualCard )
			{
				IMTGCard flip = new MTGCard();
				dualCheck.moveToNext();
				flip.setMultiverseId(dualCheck.getString(1));
				
				byte[] dbImage = dualCheck.getBlob(6);
				if(dbImage != null)
				{
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inDither = false;
					options.inPurgeable = true;
					Bitmap bitmap = BitmapFactory.decodeByteArray(dbImage, 0, dbImage.length, options);				
					Drawable d = new BitmapDrawable( bitmap );
					flip.setImage( d );
					flip.setCardBitmap(bitmap);
					flip.SetDBReference(this);
				}
				else
				{
					flip.setImage( null );
				}
				
				((MTGDualCard)returnVal).setFlippedSide( flip );
				
				dualCheck.close();
				
			}
				
			
			c.close();
			db.close();
			
			return returnVal;
		}
	}
	
	
	/**
	 * The name is sanitized to the stored form and CardName compares with NOCASE, so case
	 * differences still match; null when no card has that name.
	 */
	public IMTGCard loadCard(String cardName)
	{
		String[] selecArgs;

		SQLiteDatabase db = getReadableDatabase();
		selecArgs = new String[]{ dbSanetizeInputString(cardName) };
		IMTGCard cardReturned = loadCardHelper(db, cardcolName + "=?", selecArgs);				
		if( db.isOpen() )
			db.close();
		return cardReturned;
	}
	
	/**
	 * Ids are stored unsanitized, so the argument is used as given; a back-face id resolves to the
	 * whole dual card.
	 */
	public IMTGCard loadCardByMultiverseID(String multiverseId)
	{
		String[] selecArgs;

		SQLiteDatabase db = getReadableDatabase();
		selecArgs = new String[]{ multiverseId };
		IMTGCard cardReturned = loadCardHelper(db, cardcolMultiverseID + "=?", selecArgs);				
		db.close();
		return cardReturned;
	}
	
	/**
	 * Checks the dual table by back-face id first, so a back-face id returns the back image, not
	 * the front one. Both cursors are closed; the handle stays open on the return paths.
	 */
	public synchronized byte[] getCardImage(String multiverseId)
	{
		String[] projection = new String[] { cardcolMultiverseID, cardcolCardImageBlob };
		String[] dualCardProjection = new String[] { cardcolMultiverseID, flippedCardcolMultiverseID, cardcolCardImageBlob };
		String[] selecArgs = new String[]{multiverseId };
		
		SQLiteDatabase db = getReadableDatabase();
		
		Cursor dual = db.query(dualCardTable, dualCardProjection, flippedCardcolMultiverseID + "=?", selecArgs, null, null, null);
		if( dual.getCount() > 0 )
		{
			dual.moveToNext();
			// Columns are read by name, so the index does not depend on projection order.
			byte[] image = dual.getBlob( dual.getColumnIndex(cardcolCardImageBlob));
			dual.close();
			return image;
		}
		dual.close();
		
		Cursor c = db.query(cardTable, projection, cardcolMultiverseID+"=?", selecArgs, null, null, null);
		if( c.getCount() > 0 )
		{
			c.moveToNext();
			
			byte[] image = c.getBlob( c.getColumnIndex(cardcolCardImageBlob));
			c.close();
			return image;
		}
		c.close();

		return null;
	}
	
	/**
	 * Copies image, dirty flag and bitmap from a freshly loaded copy into the caller's card and
	 * returns that copy, or null when the id is not stored. For a dual card it also carries the
	 * image read from the copy's flipped side.
	 */
	public synchronized IMTGCard loadCardImageFromDB( IMTGCard card)
	{
		
		SQLiteDatabase db = getReadableDatabase();		
		// card must not be null; its id is used directly.
		IMTGCard dbCard = loadCardImageFromDB(db, cardcolMultiverseID+"=?", new String[]{card.getMultiverseID()} );
		if(dbCard != null )
		{
			card.setImage( dbCard.getCardImage() );
			card.setDirty(dbCard.isDirty() );
			card.setCardBitmap(dbCard.getCardBitmap());
			if(card instanceof MTGDualCard)
			{

				Drawable front = dbCard.getCardImage();
				Drawable flip = null;
				if(dbCard instanceof MTGDualCard)
				{
					((MTGDualCard)dbCard).setFlipped(true);
					flip = ((MTGDualCard)dbCard).getCardImage();
				}
				// Sets the front image, then writes the copy's flipped-side image while the
				// caller's card is flipped, and finally sets it unflipped again.
				card.setImage( front );
				card.SetDBReference(this);
				((MTGDualCard)card).setFlipped(true);
				((MTGDualCard)card).setImage( flip );
				((MTGDualCard)card).SetDBReference(this);
				((MTGDualCard)card).setFlipped(false);
				
				
			}
		}
		db.close();
		return dbCard;
		
	}
	

	/**
	 * Matches the sanitized name with NOCASE, so any letter-case variant of an existing name
	 * counts as present.
	 */
	public boolean isDeckByThisNameInDBAlready(String deckName)
	{		
		boolean retVal = false;	
		SQLiteDatabase db = getReadableDatabase();	
		
		String parsedDeckName = dbSanetizeInputString(deckName);
		Cursor c = db.query(deckTable, new String[] { deckcolDeckName }, deckcolDeckName + "=?", new String[]{ parsedDeckName }, null, null, null );
		int resultCount = c.getCount();
		
		c.close();
		db.close();
		
		if( resultCount < 1 )
			retVal = false;
		else
			retVal = true;
		
		return retVal;		
	}
	
	
	/**
	 * Inserts only the deck row, not its cards. Returns 0 when the name was not present and -1
	 * when a row with that name, in any letter case, already exists.
	 */
	public int insertDeck(MTGDeck deck)
	{
		int retVal = 0;
		SQLiteDatabase db = getReadableDatabase();
		
		ContentValues cv = new ContentValues();
		String dbSafeName = dbSanetizeInputString( deck.getName());
		cv.put(deckcolDeckName, dbSafeName);
		cv.put(deckcolDeckDescription, deck.getDescription());
		cv.put(deckcolCommanderId, deck.getCommanderId());
		
		// The check runs on the read handle, which is closed before a writable one is opened for
		// the insert.
		Cursor c = db.query(deckTable, new String[] { deckcolDeckName }, deckcolDeckName + "=?", new String[]{ dbSafeName }, null, null, null );
		if( c.getCount() <= 0) 
		{
			c.close();
			db.close();
			SQLiteDatabase db2 = getWritableDatabase();
			db2.insert(deckTable, deckcolDeckName, cv);
			db2.close();			
		}
		else
		{
			retVal = -1;			
			c.close();
			db.close();
		}
		return retVal;
	}
	
	
	/**
	 * Stores five cards with only name, type and id set; none has an image, so each blob column is
	 * NULL.
	 */
	public void insertBasicLands(SQLiteDatabase db)
	{
		IMTGCard islands = new MTGCard();
		islands.setCardName("Island");
		islands.setCardType("Land");
		islands.setMultiverseId("249723");		
		storeCardHelper(islands, db);
		
		IMTGCard mountains = new MTGCard();
		mountains.setCardName("Mountain");
		mountains.setCardType("Land");
		mountains.setMultiverseId("249728");
		storeCardHelper(mountains, db);
		
		IMTGCard plains = new MTGCard();
		plains.setCardName("Plains");
		plains.setCardType("Land");
		plains.setMultiverseId("249731");
		storeCardHelper(plains, db);
		
		IMTGCard swamps = new MTGCard();
		swamps.setCardName("Swamp");
		swamps.setCardType("Land");
		swamps.setMultiverseId("249738");
		storeCardHelper(swamps, db);
		
		IMTGCard forests = new MTGCard();
		forests.setCardName("Forest");
		forests.setCardType("Land");
		forests.setMultiverseId("249721");
		storeCardHelper(forests, db);	
	}
	
	/**
	 * Returns -2 for a null deck, -1 when no deck row has its name, and 0 after writing its main
	 * and sideboard cards through upsertDeckCards; the deck row itself is not rewritten.
	 */
	public int updateDeck(MTGDeck deck)
	{
		int retVal = 0;
		
		if( deck == null)
		{
			return -2;
		}
		
		SQLiteDatabase db = getReadableDatabase();
		
		ContentValues cv = new ContentValues();
		String dbSafeName = dbSanetizeInputString( deck.getName());
		cv.put(deckcolDeckName, dbSafeName);
		cv.put(deckcolDeckDescription, dbSanetizeInputString(deck.getDescription()));
		cv.put(deckcolCommanderId, deck.getCommanderId()); 
		
		Cursor c = db.query(deckTable, new String[] { deckcolDeckName }, deckcolDeckName + "=?", new String[]{ dbSafeName }, null, null, null );
		if( c.getCount() <= 0 ) //if its not in the db.. then updating fails
		{
			c.close();
			db.close();
			return -1;
		}
		else
		{
			upsertDeckCards(deck);
			c.close();
			db.close();
			return 0;
		}
	}
	
	/**
	 * Removes the main-deck row for the pair whatever its amount; deleting an absent pair changes
	 * nothing.
	 */
	public void deleteCardFromDeck(MTGDeck deck, IMTGCard card)
	{
		SQLiteDatabase db = getWritableDatabase();
		int rowsDeleted = db.delete(deckToCardTable, deckcolDeckName + "=? AND " + cardcolMultiverseID + "=?"
												   , new String[] { dbSanetizeInputString (deck.getName()), card.getMultiverseID() });
		db.close();
	
	}
	
	/**
	 * Same as deleteCardFromDeck, for the sideboard table.
	 */
	public void deleteCardFromSideBoard(MTGDeck deck, IMTGCard card)
	{
		SQLiteDatabase db = getWritableDatabase();
		int rowsDeleted = db.delete(sideBoardToCardTable, deckcolDeckName + "=? AND " + cardcolMultiverseID + "=?"
												   , new String[] { dbSanetizeInputString (deck.getName()), card.getMultiverseID() });
		db.close();
	}
	
	/**
	 * Syncs one card's row with the chosen board: if the board no longer holds the card the row is
	 * deleted, otherwise it is replaced with the board's current amount. A null deck or card does
	 * nothing.
	 */
	public void upsertCardInDeck(MTGDeck deck, IMTGCard card, boolean isSideBoard)
	{
		if(deck == null)
			return;
		
		if(card == null)
			return;
		
		SQLiteDatabase db = getWritableDatabase();

		String deckName = dbSanetizeInputString(deck.getName());
		String cardID = card.getMultiverseID();

		//clean up
		if (isSideBoard) 
		{
			// hasSpecificCard decides between deleting and writing; the amount is read only when
			// the card is present.
			boolean delete = !deck.getBoardSide().hasSpecificCard(card);
			if (delete)
			{
				// deckName is already sanitized, so sanitizing again here changes it whenever the
				// first pass produced new characters. For example, a name with "\\" becomes
				// "&#92", and a second pass turns the ";" in that into "&#59".
				db.execSQL( "DELETE FROM " + sideBoardToCardTable + " WHERE " + deckcolDeckName + "=?" + " AND "
													+ cardcolMultiverseID + "=?", new Object[] { dbSanetizeInputString(deckName), cardID } );

			} 
			else 
			{
				String filedSql = "INSERT OR REPLACE INTO  " + sideBoardToCardTable + " (" + deckcolDeckName + ", " + cardcolMultiverseID + ", " + colCardAmount 
															+ ") VALUES ( ?, ?, ? )";

				// The amount is bound as text; the INTEGER column affinity stores "4" as 4.
				db.execSQL(filedSql, new Object[] { deckName, cardID, String.valueOf(deck.getBoardSide().getCardAmount(card)) });
			}
		} 
		else 
		{
			boolean delete = !deck.getBoardMain().hasSpecificCard(card);
			if (delete)
			{
				db.execSQL( "DELETE FROM " + deckToCardTable + " WHERE " + deckcolDeckName + "=?" + " AND " 
													+ cardcolMultiverseID + "=?", new Object[] { dbSanetizeInputString(deckName), cardID });
				
			} 
			else 
			{
				String filedSql = "INSERT OR REPLACE "
													+ "INTO  " + deckToCardTable
													+ " (" + deckcolDeckName + ", " + cardcolMultiverseID + ", " + colCardAmount
													+ ") VALUES "
													+ "( ?, ?, ? )";
				db.execSQL(filedSql, new Object[] { deckName, cardID, String.valueOf(deck.getBoardMain().getCardAmount(card)) });
			}
		}

		db.close();

	}
	
	
	/**
	 * Writes every tracker of the main board and then of the sideboard: a card at amount 0 has its
	 * row deleted and any other amount replaces its row. Cards no longer in a tracker are not
	 * visited, so their rows stay; updateTracker is the path that deletes getRemovedCards entries.
	 */
	public void upsertDeckCards(MTGDeck deck)
	{
		if(deck == null)
			return;
		
		SQLiteDatabase db = getWritableDatabase();
		
		String deckName = dbSanetizeInputString(deck.getName());
			
		// Each board iterates over its trackers and each tracker over its cards.
		for( IMTGBoardCardTracker tracker : deck.getBoardMain() )
		{
			for( IMTGCard card : tracker )
			{
				String cardID = card.getMultiverseID();
				int amount = tracker.getCardAmount(card);
				
				//clean up
				if( amount == 0 )
				{
					int rowsDeleted = db.delete(deckToCardTable, deckcolDeckName + "=? AND " + cardcolMultiverseID + "=?"
															   , new String[] { deckName, card.getMultiverseID() });
				}
				else
				{
					String filedSql = "INSERT OR REPLACE " +
							  "INTO  " + deckToCardTable +
							  " (" + deckcolDeckName + ", " + cardcolMultiverseID + ", " + colCardAmount +
							  ") VALUES " +
							  "( ?, ?, ? )";
					// Example: a tracker holding card "123" at amount 4 leaves the row (deck,
					// "123", 4), replacing any earlier amount for that pair.
					db.execSQL(filedSql, new Object[] { deckName, cardID, String.valueOf(amount) });
				}
			}
		}		
		
		for( IMTGBoardCardTracker tracker : deck.getBoardSide() )
		{
			for( IMTGCard card : tracker )
			{
				String cardID = card.getMultiverseID();
				int amount = tracker.getCardAmount(card);
				
				//clean up
				if( amount == 0 )
				{
					int rowsDeleted = db.delete(sideBoardToCardTable, deckcolDeckName + "=? AND " + cardcolMultiverseID + "=?"
															   , new String[] { deckName, card.getMultiverseID() });
				}
				else
				{
					String filedSql = "INSERT OR REPLACE " +
							  "INTO  " + sideBoardToCardTable +
							  " (" + deckcolDeckName + ", " + cardcolMultiverseID + ", " + colCardAmount +
							  ") VALUES " +
							  "( ?, ?, ? )";
					db.execSQL(filedSql, new Object[] { deckName, cardID, String.valueOf(amount) });
				}
			}
		}
		
		db.close();
		
	}
	
	
	/**
	 * Writes one tracker to the table of the board that owns it: each card's amount is upserted
	 * or, at 0, deleted, and then rows for getRemovedCards are deleted. It returns without writing
	 * when no board or deck can be found.
	 */
	public void updateTracker(IMTGBoardCardTracker tracker)
	{
		if(tracker == null)
			return;
		
		String tableName = deckToCardTable;
		IMTGBoard ref = tracker.getOwner();
		if( ref == null)
		{
			// A tracker already taken off its board still finds its rows through the previous
			// owner.
			ref = tracker.getPrevOwner();
			if (ref == null)
			{
				return;
			}
		}
		
		IMTGDeck deckRef = ref.getOwner();
		if(deckRef == null)
			return;
		
		// The sideboard table is chosen only when the board equals the deck's side board; any
		// other board writes to the main-deck table.
		if( deckRef.getBoardSide().equals(ref) )
		{
			 tableName = sideBoardToCardTable;
		}
		
		SQLiteDatabase db = getWritableDatabase();
		String name = dbSanetizeInputString(deckRef.getName());

		for( IMTGCard card : tracker )
		{
			String cardID = card.getMultiverseID();
			int amount = tracker.getCardAmount(card);
			
			//clean up
			if( amount == 0)
			{
				int rowDeleted = db.delete(tableName  , deckcolDeckName + "=? AND " + cardcolMultiverseID + "=?"
						                                          , new String[]{ name, card.getMultiverseID() } );
			}
			else
			{
				String filedSql = "INSERT OR REPLACE " + "INTO  " + tableName + " (" + deckcolDeckName + ", " + cardcolMultiverseID + ", " +
						                   colCardAmount + ") VALUES " + "( ?, ?, ? )";
				db.execSQL(filedSql, new Object[] { name, cardID, String.valueOf(amount) });
			}
			
		}
		
		// Deletions run after the upserts, so a card listed both in the tracker and in
		// getRemovedCards ends up with no row.
		for( IMTGCard cards : tracker.getRemovedCards() )
		{
			String cardID = cards.getMultiverseID();			
			int rowDeleted = db.delete(tableName  , deckcolDeckName + "=? AND " + cardcolMultiverseID + "=?"
                    , new String[]{ name, cards.getMultiverseID() } );
		}
		
		if(db.isOpen())
			db.close();
		
	}
	
	
	
	/**
	 * Writes the collection row, then the rows of sets flagged as updated, without their cards,
	 * clearing each flag after writing. Numbers are bound as text and converted by the INTEGER and
	 * REAL column affinities.
	 */
	public synchronized void upsertCollection(MTGCollection collection)
	{
		SQLiteDatabase db = getWritableDatabase();
		
		//First upsert the collection, then only the sets that were updated.
		
		String collectionTableSQL = "INSERT OR REPLACE INTO " + colColTable + " (" +  cct_colID + ", " + cct_colName + 
                ", " + cct_colCurrntQty + ", " + cct_colTotalQty + ", " + cct_colCurrentValue +   " ) VALUES (?, ?, ?, ?, ?)";
        
        // The id and name are sanitized because they are stored as text keys; INSERT OR REPLACE on
        // the id rewrites an existing collection.
        db.execSQL(collectionTableSQL, new Object[] { 
                dbSanetizeInputString(collection.getCollectionID()), 
                dbSanetizeInputString(collection.getCollectionName()), 
                String.valueOf(collection.getCollectionCurrentQty()), 
                String.valueOf(collection.getCollectionTotalQty()), 
                String.valueOf(collection.getCollectionValue()) });
			
        
		for(MTGCollectionSetEntry set : collection.getCollectionSets() )
		{
			if(set.wasUpdated() )
			{
				upsertCollectionSetEntry(set, db);
				// Clearing the flag means the next call skips this set until it is flagged again.
				set.setUpdate(false);
			}
		}
		
		db.close();
		
	}
	
	
	/**
	 * Like upsertCollection, but each updated set is written with all its card entries.
	 */
	public synchronized void upsertEntireCollectionDirtyOnly(MTGCollection collection)
	{
		
		SQLiteDatabase db = getWritableDatabase();
		
		//First upsert the collection.
		
		String collectionTableSQL = "INSERT OR REPLACE INTO " + colColTable + " (" +  cct_colID + ", " + cct_colName + 
                ", " + cct_colCurrntQty + ", " + cct_colTotalQty + ", " + cct_colCurrentValue +   " ) VALUES (?, ?, ?, ?, ?)";
        
        db.execSQL(collectionTableSQL, new Object[] { 
                dbSanetizeInputString(collection.getCollectionID()), 
                dbSanetizeInputString(collection.getCollectionName()), 
                String.valueOf(collection.getCollectionCurrentQty()), 
                String.valueOf(collection.getCollectionTotalQty()), 
                String.valueOf(collection.getCollectionValue()) });
        
		
		//add the updated sets and their cards to the table
		for(MTGCollectionSetEntry set : collection.getCollectionSets() )
		{
			if( set.wasUpdated()  )
			{
				upsertCollectionEntireSetEntry(set, db);
				set.setUpdate(false);
			}
		}
		
		db.close();
		
	}
	
	
	/**
	 * Writes the collection and every set with all its cards, whether flagged or not; the flags
	 * are left as they are.
	 */
	public synchronized void upsertEntireCollection(MTGCollection collection)
	{
		
		SQLiteDatabase db = getWritableDatabase();
		
		//First upsert the collection.
		
		String collectionTableSQL = "INSERT OR REPLACE INTO " + colColTable + " (" +  cct_colID + ", " + cct_colName + 
                ", " + cct_colCurrntQty + ", " + cct_colTotalQty + ", " + cct_colCurrentValue +   " ) VALUES (?, ?, ?, ?, ?)";
        
        db.execSQL(collectionTableSQL, new Object[] { 
                dbSanetizeInputString(collection.getCollectionID()), 
                dbSanetizeInputString(collection.getCollectionName()), 
                String.valueOf(collection.getCollectionCurrentQty()), 
                String.valueOf(collection.getCollectionTotalQty()), 
                String.valueOf(collection.getCollectionValue()) });
        
		
		//add the sets and their cards to the table
		for(MTGCollectionSetEntry set : collection.getCollectionSets() )
		{
			upsertCollectionEntireSetEntry(set, db);
		}
		
		db.close();
		
	}
	
	/**
	 * Uses the caller's handle and leaves it open. INSERT OR REPLACE on (collection id, set name)
	 * overwrites the set's row; hidden is stored as 1 or 0.
	 */
	public synchronized void upsertCollectionSetEntry(MTGCollectionSetEntry setEntry, SQLiteDatabase db)
	{
		String setTableSQL = "INSERT OR REPLACE INTO " + colSetTable + " (" +  cst_colId +      ", " + cst_setName +      ", " + 
				                                                               cst_setCurrentQty + ", " + cst_setTotalQty + ", " + 
                                                                               cst_setCurrentValue + ", " + cst_setDate +   ", " +
                                                                               cst_setHidden +
                                                                 " )  VALUES (?, ?, ?, ?, ?, ?, ?) ";
		
		db.execSQL( setTableSQL, new Object[] { 
                  dbSanetizeInputString(setEntry.getCollectionID()), 
                  dbSanetizeInputString(setEntry.getSetName()), 
                  String.valueOf(setEntry.getCurrentQty()), 
                  String.valueOf(setEntry.getTotalQty()),
                  String.valueOf(setEntry.getCurrentValue()),
                  String.valueOf(setEntry.getSetDate()),
                  String.valueOf(setEntry.isHidden() ? 1 : 0) } );
	}
	
	
	/**
	 * Writes the set row and then each of its card entries on the same handle, reopening it first
	 * if closed.
	 */
	public synchronized void upsertCollectionEntireSetEntry(MTGCollectionSetEntry setEntry, SQLiteDatabase db)
	{
		if( !db.isOpen() )
		{
			db = getWritableDatabase();
		}
		
		String setTableSQL = "INSERT OR REPLACE INTO " + colSetTable + " (" +  cst_colId +      ", " + cst_setName +      ", " + 
                cst_setCurrentQty + ", " + cst_setTotalQty + ", " + 
                cst_setCurrentValue + ", " + cst_setDate +   ", " +
                cst_setHidden +
                " )  VALUES (?, ?, ?, ?, ?, ?, ?) ";
		
		db.execSQL( setTableSQL, new Object[] { 
					 dbSanetizeInputString(setEntry.getCollectionID()), 
					 dbSanetizeInputString(setEntry.getSetName()), 
					 String.valueOf(setEntry.getCurrentQty()), 
					 String.valueOf(setEntry.getTotalQty()),
					 String.valueOf(setEntry.getCurrentValue()),
                     String.valueOf(setEntry.getSetDate()),
                     String.valueOf(setEntry.isHidden() ? 1 : 0) } );
		
		Iterable<MTGCollectionCardEntry> cards = setEntry.getCardsInSetEntry();
		
		for(MTGCollectionCardEntry card : cards )
		{
			upsertCollectionCardEntry(card, db);
		}
		
	}
	
	
	/**
	 * Wraps the handle-taking overload with its own writable handle, closed afterwards.
	 */
	public synchronized void upsertCollectionEntireSetEntry(MTGCollectionSetEntry setEntry)
	{
		SQLiteDatabase db = getWritableDatabase();
		upsertCollectionEntireSetEntry(setEntry, db);
		db.close();
	}
	
	/**
	 * Writes only the set row, not the set's cards.
	 */
	public synchronized void upsertCollectionSetEntryOnly(MTGCollectionSetEntry setEntry)
	{
		SQLiteDatabase db = getReadableDatabase();
		
		if( !db.isOpen() )
		{
			db = getReadableDatabase();
		}
		
		String setTableSQL = "INSERT OR REPLACE INTO " + colSetTable + " (" +  cst_colId +      ", " + cst_setName +      ", " + 
				                                                               cst_setCurrentQty + ", " + cst_setTotalQty + ", " + 
                                                                               cst_setCurrentValue + ", " + cst_setDate +   ", " +
                                                                               cst_setHidden +
                                                                 " )  VALUES (?, ?, ?, ?, ?, ?, ?) ";
		
		db.execSQL( setTableSQL, new Object[] { 
                  dbSanetizeInputString(setEntry.getCollectionID()), 
                  dbSanetizeInputString(setEntry.getSetName()), 
                  String.valueOf(setEntry.getCurrentQty()), 
                  String.valueOf(setEntry.getTotalQty()),
                  String.valueOf(setEntry.getCurrentValue()),
                  String.valueOf(setEntry.getSetDate()),
                  String.valueOf(setEntry.isHidden() ? 1 : 0) } );
	}
	
	/**
	 * Own-handle wrapper for writing just the set row.
	 */
	public synchronized void upsertCollectionSetEntry(MTGCollectionSetEntry setEntry)
	{
		SQLiteDatabase db = getWritableDatabase();
		upsertCollectionSetEntry(setEntry, db);
		db.close();
	}
	
	
	/**
	 * Replaces the entry keyed by card id; columns are named explicitly, so their order here can
	 * differ from the table's.
	 */
	public synchronized void upsertCollectionCardEntry(MTGCollectionCardEntry card, SQLiteDatabase db)
	{
		String cardTable = "INSERT OR REPLACE INTO " + colCardEntryTable + " (" + ccet_cardId + ", " +
                													 ccet_cardName + ", " +
                													 ccet_cardSet + ", " +
                													 ccet_cardRarity + ", " +
                													 ccet_cardQty + ", " +
                													 ccet_cardFoilQty + ", " +
                													 ccet_cardValue + ", " + ccet_cardCollectorNumber +
                													 ")  VALUES ( ?, ?, ?, ?, ?, ?, ?, ? )";
		
		db.execSQL( cardTable, new Object[] {
                													 String.valueOf(card.getMultiverseID()),
                													 dbSanetizeInputString(card.getCardName()),
                													 dbSanetizeInputString(card.getCardSet()),
                													 String.valueOf(card.getCardRarity()),
                													 String.valueOf(card.getCardQty()),
                													 String.valueOf(card.getCardFoilQty()),
                													 String.valueOf(card.getCardPrice()),
                													 String.valueOf(card.getCardCollectorNumber()) } );
		
	}
	
	/**
	 * Takes and closes its own writable handle around the single-entry write.
	 */
	public synchronized void upsertCollectionCardEntry(MTGCollectionCardEntry card)
	{
		SQLiteDatabase db = getWritableDatabase();
		upsertCollectionCardEntry(card, db);
		db.close();
	}
	
	/**
	 * Returns the first row for the card id, or null. The finally block closes the cursor and
	 * handle even when the query throws.
	 */
	public synchronized MTGCollectionCardEntry getCollectionCardEntry(String cardId)
	{		
		SQLiteDatabase db = getReadableDatabase();		
		MTGCollectionCardEntry returnVal = null;
		Cursor c = null;
		
		try
		{
			c = db.rawQuery("SELECT * FROM " + colCardEntryTable + " WHERE " + ccet_cardId + " =?", new String[] { cardId });
			if( c.getCount() > 0 )
			{

				c.moveToFirst();
				returnVal = buildCollectionCardEntryFromCursor(c);
			}
			
		}
		finally
		{
			if( c != null )
				c.close();
			db.close();
		}	
	
		return returnVal;
		
	}
	
	/**
	 * The rule appends a SQL condition to the builder, and that text is placed after WHERE as-is
	 * with no bound arguments; the first matching row is returned, or null.
	 */
	public synchronized MTGCollectionCardEntry getCollectionCardEntry(SearchFilterComponent rule)
	{		
		SQLiteDatabase db = getReadableDatabase();		
		MTGCollectionCardEntry returnVal = null;
		Cursor c = null;
		
		try
		{
			StringBuilder filterSql = new StringBuilder();
			rule.getSQLFilterString(filterSql);
			String qSearch = filterSql.toString();
			String query = "SELECT * FROM " + colCardEntryTable + " WHERE " + qSearch;
			c = db.rawQuery(query, null );
			
			if( c.getCount() > 0 )
			{

				c.moveToFirst();
				returnVal = buildCollectionCardEntryFromCursor(c);
				
			}
			
		}
		finally
		{
			if( c != null )
				c.close();
			db.close();
		}	
		
		return returnVal;
	}
	
	/**
	 * Reads a SELECT * row by position: 0 id, 1 name, 2 qty, 3 set, 4 foil qty, 5 rarity, 7
	 * collector number; the value at 6 is not read.
	 */
	private MTGCollectionCardEntry buildCollectionCardEntryFromCursor(Cursor c)
	{
		MTGCollectionCardEntry returnVal;
		// The card-entry table stores no collection id, so every entry is built with "col1".
		String colId = "col1";
		String cardId = c.getString(0);
		String cardName = dbUnSanetizInputString(c.getString(1));
		int qty = c.getInt(2);
		String set = dbUnSanetizInputString(c.getString(3));
		String rarity = c.getString(5);
		int foilQty = c.getInt(4);

		returnVal = new MTGCollectionCardEntry(colId, cardId, cardName, set, rarity, qty, foilQty);
		returnVal.setCardCollectorNumber(c.getString(7));
		return returnVal;
	}
	
	/**
	 * Adds to the given entry every card row whose set column equals the sanitized set name and
	 * returns that same object; a null input is returned unchanged.
	 */
	public synchronized MTGCollectionSetEntry loadSetEntry(MTGCollectionSetEntry setEntry)
	{
		if( setEntry == null )
		{ return setEntry;}
		
		SQLiteDatabase db = getReadableDatabase();			
		Cursor c = db.query(colCardEntryTable, new String[]{ ccet_cardId, ccet_cardName, ccet_cardSet, ccet_cardRarity, ccet_cardQty, ccet_cardFoilQty, ccet_cardValue, ccet_cardCollectorNumber }, ccet_cardSet + "=?", 
                                                                                        new String[]{ dbSanetizeInputString(setEntry.getSetName()) }, null, null, null);
						
		
		while(c.moveToNext() )
		{
			String colId = "col1";
			String cardId = c.getString(0);
			String cardName = dbUnSanetizInputString(c.getString(1));
			// This projection differs from the table order: 2 is the set, 3 rarity, 4 qty, 5 foil
			// qty.
			int qty = c.getInt(4);
			String set = dbUnSanetizInputString(c.getString(2));
			String rarity = c.getString(3);
			int foilQty = c.getInt(5);
			MTGCollectionCardEntry returnVal = new MTGCollectionCardEntry(colId, cardId, cardName, set, rarity, qty, foilQty);
			returnVal.setCardCollectorNumber(c.getString(7));
			setEntry.addEntryToSet(returnVal);
		}
		
		c.close();
		db.close();
		
		return setEntry;
	}
	
	/**
	 * Looks a set up by name only and returns a new entry, not the argument, carrying the
	 * argument's collection id and name with the stored quantities and hidden flag; null when not
	 * found.
	 */
	public synchronized MTGCollectionSetEntry hasSetEntry(MTGCollectionSetEntry setEntry)
	{
		if( setEntry == null )
			{ return setEntry;}
		
		MTGCollectionSetEntry returnVal = null;
		
		SQLiteDatabase db = getReadableDatabase();			
		String[] projection = new String[]{ cst_setName, cst_colId, cst_setTotalQty, cst_setCurrentQty, cst_setCurrentValue, cst_setDate, cst_setHidden };
		Cursor c = db.query(colSetTable, projection, cst_setName + "=?", 
                                            new String[]{ dbSanetizeInputString(setEntry.getSetName()) }, null, null, null);
						
		if(c.getCount() == 0 )
		{
			// Not found, returns null.
		}
		else
		{
			c.moveToNext();
			// Projection index 2 is the total and 3 the current quantity, passed to the
			// constructor in that order.
			returnVal = new MTGCollectionSetEntry(setEntry.getCollectionID(), setEntry.getSetName(), c.getInt(2), c.getInt(3));	
			int hidden = c.getInt(6);
			returnVal.setHidden(hidden == 1);
		}
		
		c.close();
		db.close();
		
		return returnVal;
	}
	
	/**
	 * Loads the deck row by sanitized name, closes the handle, then fills main deck and sideboard
	 * through loadCardsIntoDeck, which opens handles of its own. Returns null when no deck has the
	 * name.
	 */
	public MTGDeck loadDeck(String deckName)
	{
		synchronized (this) 
		{
			SQLiteDatabase db = getReadableDatabase();
			ContentValues cv = new ContentValues();
			String dbSafeName = dbSanetizeInputString(deckName);
			cv.put(deckcolDeckName, dbSafeName);
			
			Cursor c = db.query(deckTable, new String[]{ deckcolDeckName, deckcolDeckDescription, deckcolCommanderId } 
										 , deckcolDeckName + "=?", new String[]{ dbSafeName }, null, null, null);
			
			if( c.getCount() <= 0 ) //not in the db
			{
				c.close();
				db.close();
				return null;
			}
			else
			{
				String deckNameQ = "";
				String deckDescription = "";
				String deckCommander = "";
				// The name is the primary key, so the loop sees at most one row.
				while( c.moveToNext() )
				{
					deckNameQ = dbUnSanetizInputString(c.getString(0));
					deckDescription = dbUnSanetizInputString(c.getString(1));
					deckCommander = c.getString(2);
				}
				
				MTGDeck deck = new MTGDeck(deckNameQ, deckDescription);
				c.close();
				db.close();
	
				loadCardsIntoDeck(deck);
				
				// A NULL commander column becomes an empty id on the deck.
				deck.setCommanderId(deckCommander == null ? "" : deckCommander);			
				
				//if it not set.. lets set it and update ourselves.
				if( deckCommander == null && deck.getBoardMain().getTotalUniqueCardsInBoard() >= 40)
				{
					//if it is a commander deck, this will set it.
					deck.isCommanderDeck(); 
					
					// Writes the deck row back with whatever commander id isCommanderDeck settled
					// on.
					updateDeckInformation(deck);
				}
				// Runs after the cards and commander are set, as the last step before returning.
				deck.rebuildDeckMap();
				return deck;
			}
		}
	}
	
	
	/**
	 * Loads names, descriptions and commander ids only, without cards. getCount is never negative,
	 * so a list is returned, empty when there are no decks.
	 */
	public ArrayList<MTGDeck> loadAllDecksInfoOnly()
	{
		synchronized (this) 
		{
			SQLiteDatabase db = getReadableDatabase();
				
			String[] projection = new String[]{ deckcolDeckName, deckcolDeckDescription, deckcolCommanderId };
			Cursor c = db.query(deckTable, projection, null, null, null, null, null);
			
			if( c.getCount() >= 0 )
			{
				ArrayList<MTGDeck> decks = new ArrayList<MTGDeck>();
				while( c.moveToNext() )
				{
					String deckNameQ = dbUnSanetizInputString(c.getString(0));
					String deckDescription = dbUnSanetizInputString(c.getString(1));
					String deckCommander = c.getString(2);
					MTGDeck deck = new MTGDeck(deckNameQ, deckDescription);
					deck.setCommanderId( deckCommander );
					decks.add(deck);			
				}
								
				c.close();
				db.close();	
				
				return decks;
			}
			
			c.close();
			db.close();
			
			return null;
		}
	}
	
	
	
	/**
	 * Collects every name first and closes the cursor and handle, then calls loadDeck for each,
	 * which takes handles of its own.
	 */
	public ArrayList<MTGDeck> loadAllDecks()
	{
		SQLiteDatabase db = getReadableDatabase();
		
		String[] projection = new String[]{ deckcolDeckName };
		Cursor c = db.query(deckTable, projection, null, null, null, null, null);
		if( c.getCount() < 0 )
		{
			c.close();
			db.close();
			return null;
		}
		
		ArrayList<String> deckNames = new ArrayList<String>();
		while( c.moveToNext() )
		{
			deckNames.add( dbUnSanetizInputString( c.getString(0)) );
		}
		
		c.close();
		db.close();
		
		ArrayList<MTGDeck> decks = new ArrayList<MTGDeck>();
		for(String deckName : deckNames )
		{
			// Sanitizing twice gives the same text because the replacements contain none of the
			// replaced characters: "A;B" becomes "A&#59B" and stays so on a second pass.
			decks.add( loadDeck(dbSanetizeInputString(deckName)));
		}
		
		return decks;
	}
	
	/**
	 * Main deck first, then sideboard, each from its own table.
	 */
	private void loadCardsIntoDeck(MTGDeck deck)
	{
		if(deck == null)
			return;
		
		loadCardsIntoDeck(deck, deckToCardTable);
		loadCardsIntoDeck(deck, sideBoardToCardTable);
		
	}
	
	/**
	 * For each row of this deck in the table, takes the full card from MTGLocalDatabaseHelper by
	 * id, attaches this database's cached image bytes when present, sets the owned amount, and
	 * puts the quantity on the main board or sideboard. A row whose id the local helper does not
	 * return is logged to Crashlytics and skipped.
	 */
	private void loadCardsIntoDeck(MTGDeck deck, String tableName)
	{
		if(deck == null)
			return;
		
		SQLiteDatabase db = getReadableDatabase();
	
		String deckName = dbSanetizeInputString(deck.getName());
		String[] projection = new String[]{ deckcolDeckName, cardcolMultiverseID, colCardAmount };
		String[] whereArgs = new String[] { deckName } ;
		Cursor c = db.query(tableName, projection, deckcolDeckName + "=?", whereArgs, null, null, null);
		
		if( c.getCount() <= 0)
		{
			//Do nothing
			c.close();
			db.close();
			return;
		}

		int cardAmount = c.getCount();
		
		// A separate local helper is opened for this call and closed after the loop.
		MTGLocalDatabaseHelper localDbHelper = new MTGLocalDatabaseHelper(m_context);
		localDbHelper.tryDBOpen();
		
		boolean isSideBoard = MTGDatabaseHelper.sideBoardToCardTable.equalsIgnoreCase(tableName);
		
		int count = 0;
		while( c.moveToNext() )
		{
			// The counter rises before a row can be skipped, so with 3 rows and the second unknown
			// the listener gets counts 1 and 3 out of 3.
			count++;
			int cardQty = c.getInt(2);
			String multiverseID = c.getString(1);		
			String[] multiArr = new String[]  { multiverseID };
			List<IMTGCard> cards = new ArrayList<IMTGCard>();
			localDbHelper.getCardsByMultiverseID(multiArr, cards);
			
			IMTGCard card;
			try
			{
				// An empty list makes get(0) throw IndexOutOfBoundsException, which sends the row
				// to the catch.
				card = cards.get(0);
			}
			catch(Exception e)
			{
				Crashlytics.logException(e);
				continue;
			}
			// Only image bytes come from this database; every other field comes from the local
			// helper's card.
			IMTGCard basicCard = loadCardByMultiverseID(multiverseID);
			if( basicCard != null )
			{
				card.setDBCardBitmapThumbnail( basicCard.getThumbnilInBytes() );
				card.SetDBReference(this);
				
				if( card instanceof MTGDualCard )
				{
					MTGDualCard dualCard = (MTGDualCard)card;
					// The thumbnail is set again while the card is flipped, taken from the cached
					// copy while it is flipped too; if the cached copy is a plain card its single
					// image is used again.
					dualCard.setFlipped(true);
					dualCard.SetDBReference(this);				
					
					if( basicCard instanceof MTGDualCard )
					{
						MTGDualCard basicDualPart = ((MTGDualCard)basicCard);
						basicDualPart.setFlipped(true);
						dualCard.setDBCardBitmapThumbnail( basicDualPart.getThumbnilInBytes() );
						basicDualPart.setFlipped(false);
					}
					else
					{
						dualCard.setDBCardBitmapThumbnail( basicCard.getThumbnilInBytes() );
					}
					dualCard.setFlipped(false);				
				}
			}
		
			// Passes this method's handle; updateCardCollectionInfo reopens one if it has been
			// closed.
			updateCardCollectionInfo( card, db );
					
			if( isSideBoard )
				deck.setSideBoardCardAmount( card, cardQty );
			else
				deck.setDeckCardAmount( card, cardQty );
			
			if( m_loadDeckListener != null )
			{
				m_loadDeckListener.onLoadCard(isSideBoard, count, cardAmount, card);
			}
		}
		
		localDbHelper.close();
		c.close();
		db.close();
		
	}
	
	
	/**
	 * The amount owned is regular plus foil quantity. When no entry exists, the card's amount is
	 * left unchanged.
	 */
	private void updateCardCollectionInfo(IMTGCard card, SQLiteDatabase db)
	{
		if( card == null )
			return;
		
		if( !db.isOpen() )
		{
			db = getReadableDatabase();
		}
		
		String columns[] = new String[] { ccet_cardId, ccet_cardFoilQty, ccet_cardQty  };
		String selection = ccet_cardId + "=?";
		String[] selectionArgs = new String[] {  card.getMultiverseID() };
		
		Cursor c = db.query(colCardEntryTable, columns, selection, selectionArgs, null,  null, null);
		
		if( c == null )
			return;
		
		if( c.getCount() > 0 )
		{
			c.moveToNext();
			// columns puts foil qty at 1 and qty at 2; an entry with qty 3 and foil 1 gives 4.
			card.setAmmountInCollection( c.getInt(1) + c.getInt(2) );
		}
		c.close();
	}
	
	/**
	 * Checks the main-deck table only. Returns -1 for a null deck or card, or when the pair has no
	 * row; otherwise the stored amount.
	 */
	public int getCardAmountInDeck(MTGDeck deck, IMTGCard card)
	{
		if( deck == null || card == null )
			return -1;
		
		SQLiteDatabase db = getReadableDatabase();
		String[] projection = new String[]{ deckcolDeckName, cardcolMultiverseID, colCardAmount };
		Cursor c = db.query(deckToCardTable, projection, deckcolDeckName + "=? AND " + cardcolMultiverseID + "=?"
				                                              , new String[] { dbSanetizeInputString(deck.getName()), card.getMultiverseID() }, null, null, null);
		
		if( c.getCount() <= 0 ) //not in the deck
		{
			c.close();
			return -1;
		}
		
		c.moveToNext();
		int returnVal = c.getInt(2);
		c.close();
		db.close();
		return returnVal;
		
	}
	
	
	
	/**
	 * Returns 1 or -1 rather than a boolean, and checks cardTable only, so an id stored only as a
	 * back face in dualCardTable gives -1.
	 */
	public int isCardInDB(String multiverseID)
	{
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(cardTable, new String[]{ cardcolMultiverseID }, cardcolMultiverseID + "=?", new String[]{ multiverseID }, null, null, null);
		
		if( c.getCount() <= 0)
		{
			c.close();
			db.close();
			return -1;
		}
		
		c.close();
		db.close();
		return 1;
	}
	
	
	/**
	 * Deletes the deck row and its main-deck and sideboard cards. History under this name is not
	 * deleted.
	 */
	public void deleteDeck(MTGDeck deck)
	{
		SQLiteDatabase db = getWritableDatabase();	
		
		// deck must not be null; its sanitized name selects the rows in all three tables.
		String deckName = dbSanetizeInputString(deck.getName());
		//Delete the deck from the deck table
		int deckDeleted = db.delete(deckTable, deckcolDeckName + "=?", new String[] { deckName });		
		int cardDeletedFromDeck = db.delete(deckToCardTable, deckcolDeckName + "=?", new String[] { deckName });		
		db.delete(sideBoardToCardTable, deckcolDeckName + "=?", new String[] { deckName });
		db.close();		
	}
	
	//Updates the deck information
	public int updateDeckInformation(MTGDeck deck, String oldDeckName)
	{
		// Renames a deck: the row matched by the sanitized old name gets the new name, description
		// and commander, then both card tables are repointed from the old name to the new. Returns
		// -1 when no deck row has the old name; on success it returns the count of sideboard rows
		// renamed, which can be 0. History rows keep the old name.
		SQLiteDatabase db = getWritableDatabase();	
		ContentValues deckTabalCV = new ContentValues();
		String dName = dbSanetizeInputString(deck.getName());
		String dDesc = dbSanetizeInputString(deck.getDescription());
		deckTabalCV.put(deckcolDeckName, dName);
		deckTabalCV.put(deckcolDeckDescription, dDesc);
		deckTabalCV.put( deckcolCommanderId, deck.getCommanderId() );
		
		String oldName = dbSanetizeInputString(oldDeckName);
		
		int affected = db.update(deckTable, deckTabalCV, deckcolDeckName + "=?", new String[] { oldName });
		if( affected <= 0)
		{
			db.close();
			return -1;
		}
		
		//No error, so update the cards in deck table
		ContentValues deckHasCardsCV = new ContentValues();
		deckHasCardsCV.put(deckcolDeckName, dName);
				
		affected = db.update(deckToCardTable, deckHasCardsCV, deckcolDeckName + "=?", new String[] { oldName });		
		affected = db.update(sideBoardToCardTable, deckHasCardsCV, deckcolDeckName + "=?", new String[] { oldName });
		db.close();
		return affected;
	}
	
	
	//Updates the deck information
	public int updateDeckInformation(MTGDeck deck)
	{
		// Rewrites the description and commander of the row matched by the deck's current name, so
		// it cannot rename; returns the rows changed, or -1 when none.
		SQLiteDatabase db = getWritableDatabase();	
		ContentValues deckTabalCV = new ContentValues();
		String dName = dbSanetizeInputString(deck.getName());
		String dDesc = dbSanetizeInputString(deck.getDescription());
		deckTabalCV.put(deckcolDeckName, dName);
		deckTabalCV.put(deckcolDeckDescription, dDesc);
		deckTabalCV.put( deckcolCommanderId, deck.getCommanderId() ); 
		
		int affected = db.update(deckTable, deckTabalCV, deckcolDeckName + "=?", new String[] { dName });
		if( affected <= 0)
		{
			db.close();
			return -1;
		}
		
		db.close();
		return affected;
	}
	
	/**
	 * Copies the asset "data/" plus dbName plus ".db" over the file at DB_PATH plus dbName in 1 KB
	 * chunks. Returns true only when the whole copy completes; any exception, a missing asset
	 * included, is printed and gives false.
	 */
	public boolean loadDefaultDatabase()
	{
		boolean successfulTransfer = false;
		try 
		{
			//Get the db file so we can copy it.
			InputStream myInput = m_context.getAssets().open("data" + "/" + dbName + ".db");

			//check to see if it was defined in the assets dir
			if( myInput == null )
				return successfulTransfer;

			// Path to the just created empty db
			String outFileName = DB_PATH + dbName;

			//Open the empty db as the output stream
			OutputStream myOutput = new FileOutputStream(outFileName);

			//transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((length = myInput.read(buffer)) > 0)
			{
				myOutput.write(buffer, 0, length);
			}

			//Close the streams
			myOutput.flush();
			myInput.close();
			myOutput.close();
			successfulTransfer = true;

		} 
		catch (Exception e) 
		{			
			e.printStackTrace();
		}
		
		return successfulTransfer;
		
	}

	
	
	/**
	 * Reports the total capacity of external storage (block size times block count), not its free
	 * space; 0 when external storage is unavailable.
	 */
	private long getBytesInSD()
	{
		if( !isSDCardPresent() )
			return 0;

		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// The cast makes the product long: 4096-byte blocks times 1,000,000 blocks is
		// 4,096,000,000, beyond the int range.
		long bytesSD = stat.getBlockSize() * (long)stat.getBlockCount();
		return bytesSD;
	}
	
	/**
	 * Moves the database file to the external files directory. Returns true at once when the
	 * preference already says it is there, and false when storage is unavailable, its capacity
	 * does not exceed the file size, the file is missing, or copying fails. On success the
	 * preference is set and the internal file deleted.
	 */
	public boolean exportDatabaseToSD()
	{
		if( !isSDCardPresent() )
			return false;
		
		SharedPreferences pref = m_context.getSharedPreferences("MTG_DOCTOR_PREFS", Context.MODE_PRIVATE);
		boolean isDBinSD = pref.getBoolean(PREF_KEY_DB, false);
		if( isDBinSD)
			return true;
		
		
		// The same location a bare file name from getDatabaseName resolves to.
		String dbPath = m_context.getApplicationInfo().dataDir + "/databases/" +  dbName;
		File currentDB = new File(dbPath);
		
		long bytesInSD = getBytesInSD();
		long bytesReqForDB = currentDB.length();
		if( bytesInSD <= bytesReqForDB )
		{
			return false;
		}
		
		File dir = new File (m_context.getExternalFilesDir(null).getAbsolutePath());
		File dbSDFile = new File( dir, dbName );
		if(currentDB.exists())
		{
			try
			{					
				InputStream myInput = new FileInputStream( currentDB );
	
				OutputStream myOutput = new FileOutputStream(dbSDFile);
				byte[] buffer = new byte[1024];
				int length;
				while( (length = myInput.read(buffer) ) > 0 )
				{
					myOutput.write( buffer, 0, length );
				}
				myOutput.flush();
				myOutput.close();
				myInput.close();
				
				SharedPreferences.Editor editor = pref.edit();
				editor.putBoolean(PREF_KEY_DB, true);
				// commit writes the flag synchronously before the internal file is deleted, so the
				// flag is only set after a complete copy.
				editor.commit();
				currentDB.delete();
				return true;
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		
		return false;
	}
	
	
	
	/**
	 * Replaces the single quote with "@", ";" with "&#59" and "\\" with "&#92". Stored text uses
	 * these forms, so every lookup must sanitize its key the same way. A null input throws
	 * NullPointerException.
	 */
	public static String dbSanetizeInputString(String unsanitizeStr)
	{
		char c1 = 0x27;
		
		String toReplace1 = new String( c1 +  "");
		String replaceWith1 = new String("@"); 
		
		String toReplace2 = ";";
		String replaceWith2 = "&#59";
		
		String replaceTo3 = "\\";
		String replaceWith3 = "&#92";
		
		// Example: It's;a\b becomes It@s&#59a&#92b.
		String retVal = unsanitizeStr.replace(toReplace1, replaceWith1);
		retVal = retVal.replace(toReplace2, replaceWith2);
		retVal = retVal.replace(replaceTo3, replaceWith3);
		
		return retVal;
	}
	
	
	//after you are done doing DB operations, and are ready to present them to the user, 
	//you can pull out your original data by using this.
	public static String dbUnSanetizInputString(String toSanitizStr)
	{		
		// Example: It@s&#59a&#92b returns It's;a\b. Text that already held "@" before it was
		// stored comes back with a single quote there, so "a@b" returns "a'b".
		char c1 = 0x27;
		
		String replaceWith1 = new String( c1 +  "");
		String toReplace1 = new String("@"); 
		
		String replaceWith2 = ";";
		String toReplace2 = "&#59";
		
		String toReplace3 = "&#92";
		String replaceWith3 = "\\";
		
		// Reverses the replacements in the same order. A stored literal "&#59" that came from user
		// text also becomes ";".
		String retVal = toSanitizStr.replace(toReplace1, replaceWith1);
		retVal = retVal.replace(toReplace2, replaceWith2);
		retVal = retVal.replace(toReplace3, replaceWith3);		
		return retVal;
	}
	


	@Deprecated
	public void transferDatabaseToSD()
	{
	}
	
		
	/**
	 * Replaces the row keyed by (card name, set name); the id and rarity are stored through
	 * String.valueOf, and the handle is reopened when closed.
	 */
	private void storeCardSearch(MTGCardSearchInfo card, SQLiteDatabase db)
	{
		
		if( !db.isOpen() )
		{
			db = getWritableDatabase();
		}
		
		String filedSql = "INSERT OR REPLACE INTO  " + setCardTable +
						  " (" + setcolName + ", " + setcolCardNumber + ", " + setcolArtist + ", " + setcolRarity + ", " + setcolSetName +
						  ") VALUES " +
						  "( ?, ?, ?, ?, ? )";
		db.execSQL(filedSql, new Object[] { dbSanetizeInputString(card.getCardName()), String.valueOf(card.getID()), dbSanetizeInputString(card.getSetCardArtist()), String.valueOf(card.getRarity()), dbSanetizeInputString(card.getSetName()) });	
	}

	
	
	/**
	 * Writes every entry on one handle; with no enclosing transaction, each statement commits on
	 * its own.
	 */
	public void storeSearchInfo(List<MTGCardSearchInfo> cards)
	{
		SQLiteDatabase db = getWritableDatabase(); 
		
		for(int i = 0; i < cards.size(); i++)
		{
			storeCardSearch(cards.get(i), db);
		}
		
		if(db.isOpen() )
			db.close();		
	}
	
	/**
	 * Returns the rows whose set column equals the sanitized set name as new search-info objects;
	 * an empty list, never null, when none match.
	 */
	public List<MTGCardSearchInfo> loadSetInformationFromDB(String setName)
	{
		List<MTGCardSearchInfo> cards = new ArrayList<MTGCardSearchInfo>();		
		SQLiteDatabase db = getReadableDatabase();
		String name = dbSanetizeInputString(setName);
		String[] projection = new String[] { setcolName, setcolCardNumber, setcolArtist, setcolRarity, setcolSetName };
		String whereClause = setcolSetName + "=?";
		Cursor c = db.query(setCardTable, projection, whereClause, new String[]{ name }, null, null, null);
			
		if( c.getCount() <= 0) //Didn't find anything
		{			
			if( db.isOpen())
				db.close();
			return cards;
		}
		
		boolean done = false;
		c.moveToNext();
		// The row already moved to is read before moving on, so the loop acts as a do-while over
		// all rows.
		while(!done)
		{
			String setCardName = dbUnSanetizInputString( c.getString(0));
			String setID = c.getString(1);
			String setArtist = dbUnSanetizInputString( c.getString(2));
			String rarity = c.getString(3);
			String setNameRet = dbUnSanetizInputString(c.getString(4));
			
			// The constructor takes name, id, rarity, artist and set, an order different from the
			// columns.
			MTGCardSearchInfo info = new MTGCardSearchInfo(setCardName, setID, rarity, setArtist, setNameRet);
			cards.add(info);
			
			done = !c.moveToNext();
		}
	
		if( !c.isClosed())
			c.close();
		
		if( db.isOpen() )
			db.close();
		
		return cards;		
	}
	
	public void setOnLoadDeckListner(OnLoadMTGDeckDBListener listner )
	{
		m_loadDeckListener = listner;
	}
	
	
	/**
	 * Keeps one row per sanitized deck name and replaces its three counts with the given totals
	 * rather than adding to them.
	 */
	public synchronized void upsertDeckHistory(MTGDeckHistory deckHistory)
	{
		if(deckHistory == null)
			return;
		
		SQLiteDatabase db = getWritableDatabase();
		
		String filedSql = "INSERT OR REPLACE INTO  " + deckHistoryTable +
						  " (" + dht_deckName + ", " + dht_wins + ", " + dht_losses + ", " + dht_draws +
						  ") VALUES " +
						  "( ?, ?, ?, ? )";
		db.execSQL(filedSql, new Object[] { dbSanetizeInputString( deckHistory.getDeckName() ), String.valueOf(deckHistory.getWins()), String.valueOf(deckHistory.getLosses()), String.valueOf(deckHistory.getDraws()) });		
		
		db.close();
	}
	
	
	
	public synchronized String[] getDecksNames()
	{
		SQLiteDatabase db = getReadableDatabase();
		
		String[] selection = new String[]{ deckcolDeckName };
		
		Cursor c = db.query(deckTable, selection, null, null, null, null, null);
		
		// Index 0 holds the placeholder, so the array has one slot more than there are decks: two
		// decks give ["Select Deck...", "A", "B"]. Names are unsanitized for display.
		String[] retVal = new String[c.getCount() + 1];
		retVal[0] = "Select Deck...";
		int count = 1;
		while(c.moveToNext())
		{
			retVal[count] = MTGDatabaseHelper.dbUnSanetizInputString( c.getString(0));
			count++;
		}
		
		c.close();
		db.close();
		
		return retVal;
	}
	
	
	public synchronized MTGDeckHistory loadDeckHistory(String deckName)
	{
		MTGDeckHistory history;
		SQLiteDatabase db = getReadableDatabase();
		
		String[] selection = new String[] { dht_deckName, dht_wins, dht_losses, dht_draws };
		
		// The name is sanitized as upsertDeckHistory stores it. A miss gives an all-zero history,
		// not null.
		Cursor c = db.query(deckHistoryTable, selection, dht_deckName + "=?", new String[] { dbSanetizeInputString( deckName ) }, null, null, null);
		
		if( c.getCount() <= 0 )
		{
			// The result carries the name as passed in, not its stored form.
			history = new MTGDeckHistory(deckName, 0, 0, 0);
		}
		else   // columns: deckname, wins, losses, draws
		{
			c.moveToNext();
			int wins = c.getInt(1);
			int losses = c.getInt(2);
			int draws = c.getInt(3);
			
			history = new MTGDeckHistory( deckName, wins, losses, draws);
		}
		
		c.close();
		db.close();
		
		return history;
	}
		
	
	public void setTransferToSDListener(DBTransferToSDListener listner)
	{
		m_transferListener = listner;
	}
	
	
	/**
	 * Gives the visitor a readable handle and this helper, and closes the handle once visit
	 * returns, so the visitor must not keep the handle or any cursor from it.
	 */
	public void visit(SearchVisitor visitor)
	{
		SQLiteDatabase db = getReadableDatabase();
		visitor.visit(db, this);
		db.close();
	}
	
	
	/**
	 * A UID of -1 means a new profile: it is inserted and the new rowid becomes its UID. Any other
	 * UID updates the row with that rowid. Returns the rowid, or -1 when nothing was written or
	 * the profile is null.
	 */
	public long upsertUserProfile(UserProfile profile)
	{
		long returnVal = -1;
		if( profile == null )
			return returnVal;
		
		SQLiteDatabase db = getWritableDatabase();
		
		ContentValues cv = new ContentValues();
		
		cv.put(upt_colDCI, profile.getDCINumber());
		cv.put(upt_colName, profile.getName());
		cv.put(upt_colCity, profile.getCity());
		cv.put(upt_colState, profile.getState());
		cv.put(upt_colCountry, profile.getCountry());
		
		if( profile.getUID() == -1L )
		{
			long inserted = db.insert(userProfileTable, null, cv);
			// insert returns -1 on failure and rowids start at 1, so a positive value means the
			// row was added.
			if(inserted > 0)
			{
				returnVal = inserted;
				profile.setUID( returnVal );
			}
		}
		else
		{
			// The UID is bound as text; the rowid comparison converts it, so "5" matches rowid 5.
			int updated = db.update(userProfileTable, cv, upt_colUID + "=?", new String[] { profile.getUID() + ""  });
			if( updated > 0 )
			{
				returnVal = profile.getUID();
			}			
		}
		
		db.close();
		return returnVal;
	}
	
	
	/**
	 * Returns the UID when a row was deleted, otherwise -1; the profile object keeps its UID
	 * either way.
	 */
	public long deleteUserProfile(UserProfile profile)
	{
		long returnVal = -1;
		if( profile == null )
			return returnVal;
		
		SQLiteDatabase db = getWritableDatabase();
		
		int deleted = db.delete(userProfileTable, upt_colUID + "=?", new String[] { profile.getUID() + ""  });
		if( deleted > 0 )
		{
			returnVal = profile.getUID();
		}			

		
		db.close();
		return returnVal;
	}
	
	/**
	 * Appends to the given list, without clearing it, one profile per row ordered by name, using
	 * the column's NOCASE collation; a null list does nothing.
	 */
	public void loadAllProfiles( ArrayList<UserProfile> profiles )
	{
		if( profiles == null )
		{
			return;
		}
		
		SQLiteDatabase db = getReadableDatabase();
		
		Cursor c = db.query( userProfileTable, upt_SearchColumns, null, null, null, null, upt_colName + " ASC");
		
		while( c.moveToNext() )
		{
			// Constructor order is name, DCI number, city, state, country; the zip code at index 6
			// is not read.
			UserProfile newProfile = new UserProfile( c.getString(2), c.getString(1), c.getString(3), c.getString(4), c.getString(5) );
			newProfile.setUID( c.getLong(0) );
			profiles.add( newProfile );
		}
		
		c.close();
		db.close();
		
	}

}
