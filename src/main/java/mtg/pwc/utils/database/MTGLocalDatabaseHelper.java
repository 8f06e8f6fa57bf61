/*
 * Ships a read-only SQLite card database inside the app as a zipped asset and answers card, set,
 * type and artist lookups against it. Startup goes through tryDBOpen: createDataBase asks
 * needsUpdate whether the stored version is older or the cards table is missing, deletes the file
 * if so, unpacks the asset with copyDataBase when no file exists, and then openDataBase fills the
 * shared myDataBase handle that every query method reads. Stored text keeps double quotes as
 * underscores and apostrophes as at signs, so inputs pass through sanetizeString and results
 * through unSanetizeString. Rows become MTGCard, MTGDualCard or MTGCardSearchInfo objects, usually
 * read by position in query_cards_cols order.
 */
package mtg.pwc.utils.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import gdg.mtg.mtgdoctor.MTGDoctorApplication;
import gdg.mtg.mtgdoctor.search.decorators.SearchFilterComponent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import mtg.pwc.utils.DebugManager;
import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGCard;
import mtg.pwc.utils.MTGCardSearchInfo;
import mtg.pwc.utils.MTGDualCard;
import mtg.pwc.utils.MTGSet;

/**
 * A version of the MTG database which uses SQLLite and is stored on the
 * device. This database should be copied to the phone's data directories the
 * first time the program runs.
 * <p/>
 * The database file is called mtg_doctor_db.db.
 */
public class MTGLocalDatabaseHelper extends SQLiteOpenHelper implements MTGCardDatabaseAdapter {
    /**
     * Our card table column names
     */
    public static final String cards_tableName = "cards";
    /**
     * Holds the multiverse id under the name "_id", the column name Android cursor adapters look
     * for, so cursors that select it can feed such adapters directly.
     */
    public static final String cards_colMultiverseID = "_id";
    public static final String cards_colName = "cardName";
    public static final String cards_colRarity = "cardRarity";
    public static final String cards_colMana = "mana";
    public static final String cards_colType = "cardTypePrinted";
    public static final String cards_colPower = "cardPower";
    public static final String cards_colToughness = "cardToughness";
    public static final String cards_colRules = "cardRulesPrinted";
    public static final String cards_colFlavor = "cardFlavorText";
    public static final String cards_colCMC = "convertedManaCost";
    public static final String cards_colSetName = "setName";
    public static final String cards_colSetShortName = "setShortName";
    public static final String cards_colCardNumber = "cardNumber";
    public static final String cards_colArtistName = "artistName";
    /**
     * Front and back ids link the two faces of a dual card; getCardFromCursor compares them with
     * the row's own id to decide which face the row is.
     */
    public static final String cards_colCardFrontId = "frontMulId";
    public static final String cards_colCardBackId = "backMulId";

    /**
     * The order here is a contract: getCardFromCursor reads positions 0 to 8, 10 and 11 by index,
     * getCardNames reads position 1, getCardTypes position 4, and the name lookups read the id at
     * position 0. Reordering or inserting entries shifts those positions and silently maps values
     * to the wrong fields.
     */
    public static final String[] query_cards_cols = new String[]
            {
                    cards_colMultiverseID,
                    cards_colName,
                    cards_colRarity,
                    cards_colMana,
                    cards_colType,
                    cards_colPower,
                    cards_colToughness,
                    cards_colRules,
                    cards_colFlavor,
                    cards_colCMC,
                    cards_colSetName,
                    cards_colSetShortName,
                    cards_colCardNumber,
                    cards_colArtistName,
                    cards_colCardFrontId,
                    cards_colCardBackId,
            };

    /**
     * Our set table column names
     */
    public static final String sets_tableName = "sets";
    public static final String sets_colName = "set_name";
    public static final String sets_colShortName = "set_short_name";
    public static final String sets_colNumCards = "num_of_cards";
    public static final String sets_colDate = "date";

    /**
     * getCardsFromDBNarrowed reads the short name from position 1 of a cursor built with this
     * array, so the order must stay as is.
     */
    public static final String[] query_sets_cols = new String[]
            {
                    sets_colName,
                    sets_colShortName,
                    sets_colNumCards,
                    sets_colDate
            };

    /**
     * Our set has card table column names
     */
    public static final String setHasCard_tableName = "set_has_card";
    /**
     * Each row of set_has_card links one set short name to one card id; a card printed in several
     * sets has several rows.
     */
    public static final String setHasCard_colShortName = "set_short_name";
    public static final String setHasCard_colCardID = "cardMultiverseID";

    /**
     * getCardsFromDBNarrowed reads the card id from position 1 of a cursor built with this array.
     */
    public static final String[] query_setHasCard_cols = new String[]
            {
                    setHasCard_colShortName,
                    setHasCard_colCardID
            };

    /**
     * Our card type table column names
     */
    public static final String types_tableName = "card_types";
    /**
     * The type text itself is the row key, so getCardTypesCursor can group and order by this one
     * column.
     */
    public static final String types_colType = "_id";

    public static final String[] query_cardTypes_cols = new String[]
            {
                    types_colType
            };

    /**
     * Our card subtype table column names
     */
    public static final String subtypes_tableName = "card_subtypes";
    public static final String subtypes_colSubtype = "_id";

    public static final String[] query_cardSubtypes_cols = new String[]
            {
                    subtypes_colSubtype
            };

    // The directory the database is stored in.
    private String DB_PATH;

    /**
     * The unpacked database always lives under this file name in the path returned by
     * getDatabasePath.
     */
    public static final String DB_NAME = "mtg_doctor_db.db";
    /**
     * Asset name under "data/" in the app assets; copyDataBase reads it through a ZipInputStream,
     * so it must be a zip archive.
     */
    public static final String DB_NAME_INPUT = "mtg_doctor_db.jpg";

    /**
     * Read-only handle opened by openDataBase; it stays null until then, and every query method
     * dereferences it without a check, so queries must follow a successful tryDBOpen.
     */
    private SQLiteDatabase myDataBase;

    private final Context m_context;

    /**
     * Set true by onUpgrade and cleared after a successful copy in createDataBase.
     */
    private boolean m_bNeedsUpdate = false;

    /**
     * Boolean in the "MTG_DOCTOR_PREFS" preferences; true means the database should live in the
     * external files directory when media is mounted.
     */
    public static final String PREF_KEY_DB = "CARDS_DB_SD";

    /**
     * Passed to SQLiteOpenHelper as the schema version and stored through storeDBVersion after a
     * copy; needsUpdate compares the stored value with it, so raising it makes the next
     * createDataBase delete and re-copy the database.
     */
    public static int m_nCurrVersion = 204;
    private int m_nPrevVersion = 0;

    private DBTransferToSDListener m_transferListener = null;

    /**
     * Constructor Takes and keeps a reference of the passed context in order to
     * access to the application assets and resources.
     *
     * @param context
     */
    public MTGLocalDatabaseHelper(Context context) {
        // The helper gets the absolute path from getDatabaseName, so SQLiteOpenHelper opens the
        // internal database file whatever DB_PATH later holds. getDatabaseName is static because
        // instance methods cannot be called while building the super constructor arguments.
        super(context.getApplicationContext(), MTGLocalDatabaseHelper.getDatabaseName(context),
                null, m_nCurrVersion);

        // Keeping only the application context means the helper does not hold an Activity alive
        // for as long as the helper lives.
        m_context = context.getApplicationContext();

        SharedPreferences prefs =
                context.getSharedPreferences("MTG_DOCTOR_PREFS", Context.MODE_PRIVATE);

        boolean bOnSDCard = prefs.getBoolean(PREF_KEY_DB, false);

        // External storage is chosen only if the preference is true and isSDCardPresent confirms a
        // mounted volume with a files directory; otherwise the path falls back to dataDir plus
        // "/databases/". Both paths end in a slash so a file name can be appended directly.
        if (bOnSDCard && isSDCardPresent()) {
            DB_PATH = context.getExternalFilesDir(null).getAbsolutePath() + "/";
        } else {
            DB_PATH =
                    context.getApplicationInfo().dataDir + "/databases/";
        }
    }

    /**
     * @return the directory the database is stored in, on the sd card if the
     * preference is set and a card is present, otherwise internal storage.
     */
    private String getDBPath() {
        // Reads the preference again on every call rather than using DB_PATH, so it reflects a
        // change made after construction, such as the one transferToSDCard commits.
        SharedPreferences prefs =
                m_context.getSharedPreferences("MTG_DOCTOR_PREFS", Context.MODE_PRIVATE);

        boolean bOnSDCard = prefs.getBoolean(PREF_KEY_DB, false);

        String dbPath = "";
        if (bOnSDCard && isSDCardPresent()) {
            dbPath = m_context.getExternalFilesDir(null).getAbsolutePath() + "/";
        } else {
            dbPath = m_context.getApplicationInfo().dataDir + "/databases/";
        }

        return dbPath;
    }

    private static String getDatabaseName(Context context) {
        SharedPreferences prefs =
                context.getSharedPreferences("MTG_DOCTOR_PREFS", Context.MODE_PRIVATE);

        prefs.getBoolean(PREF_KEY_DB, false);

        // The returned path always comes from getDatabasePath, so it names the internal database
        // directory regardless of the preference.
        String s = context.getApplicationContext().getDatabasePath(DB_NAME).getPath();

        return s;
    }

    /**
     * Opens a writable database and closes it again so the database file gets created.
     */
    public void initDB() {
        // getWritableDatabase creates the file if it is missing and runs the version check, which
        // may call onUpgrade; closing right away leaves no handle open.
        SQLiteDatabase db = this.getWritableDatabase();
        db.close();
    }

    /**
     * Only flags that the database needs an update.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No schema changes are made here because createDataBase replaces the whole file from the
        // asset instead.
        m_bNeedsUpdate = true;
    }

    /**
     * Used to set up the database. Should be called by the main view.
     *
     * @return true if the database was created and opened successfully, throws
     * otherwise.
     */
    public synchronized boolean tryDBOpen() {
        // Create must run before open, since openDataBase needs the file on disk. An IOException
        // becomes an unchecked Error and an SQLException is rethrown, so the method returns true
        // or throws and never returns false. A failed asset copy is caught inside createDataBase
        // and does not reach here.
        try {
            createDataBase();
        } catch (IOException ioe) {
            throw new Error("Unable to create database");
        }

        try {
            openDataBase();
            return true;
        } catch (SQLException sqle) {
            throw sqle;
        }
    }

    /**
     * Opening through the helper lets SQLiteOpenHelper run its version check, and closing right
     * after releases the file so createDataBase can delete it. Result: true when the stored
     * version is below m_nCurrVersion or the cards table is missing. Example: on a first install
     * the stored version is below 204, so the copy runs.
     */
    private synchronized boolean needsUpdate() {
        boolean b = false;

        // This will close the database
        this.getReadableDatabase();
        this.close();

        MTGDoctorApplication app = (MTGDoctorApplication) m_context.getApplicationContext();
        // The value read here is the one createDataBase stores through storeDBVersion after its
        // last successful copy.
        int dbVersion = app.getPreviousDBVersion();

        if (dbVersion < m_nCurrVersion) {
            b = true;
        }

        // OR-ing in the table check means a file at the current version that lacks the cards table
        // is still replaced.
        b |= isDatabaseCorrupted();

        return b;
    }

    /**
     * A row from sqlite_master naming "cards" means the table exists, and that alone counts as
     * healthy. If the file is missing, getReadableDatabase creates an empty one; onCreate adds
     * nothing, so the check reports it as corrupted. The helper is closed afterwards so no handle
     * stays open on a file that may be deleted next.
     */
    public boolean isDatabaseCorrupted() {
        // Check to see whether the tables are corrupted, use cards table as
        // a standin because other versions of the tables might be correct if
        // the database is updated but the cards table is not.
        boolean bCorrupted = true;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(
                "select DISTINCT tbl_name from sqlite_master where tbl_name = 'cards'", null);

        if (c != null) {
            if (c.getCount() > 0) {
                bCorrupted = false;
                c.close();
            }

            c.close();
        }

        // Close db after checking if it is corrupted
        this.close();

        Log.d("CardsDB", "Corrupted DB: " + bCorrupted);

        return bCorrupted;
    }

    /**
     * Creates a empty database on the system and rewrites it with your own
     * database.
     */
    public synchronized void createDataBase() throws IOException {

        // Deleting here is what forces a fresh copy: checkDataBase below then finds no file and
        // takes the copy branch.
        if (needsUpdate()) {
            System.out.println("Database needs update. Deleting old database...");

            // The internal path from getDatabasePath is deleted, matching where copyDataBase
            // writes and openDataBase reads.
            File db = m_context.getApplicationContext().getDatabasePath(DB_NAME);

            if (db.exists()) {
                boolean bSuccess = db.delete();
                System.out.println("File Deleted ? " + bSuccess);
            }
        }

        // Only the file's presence is checked here; content problems were already handled by the
        // corruption test in needsUpdate.
        boolean dbExist = checkDataBase();

        if (dbExist) {
            // do nothing - database already exist
            if (DebugManager.getInstance().isDebugOn()) {
                System.out.println("DB Already Exists");
            }
        } else {

            // By calling this method and empty database will be created into
            // the default system path
            // of your application so we are going to be able to overwrite that
            // database with our database.
            if (DebugManager.getInstance().isDebugOn()) {
                System.out.println("Transfering Database");
            }

            // Closing right after creation means the helper holds no open handle while
            // copyDataBase overwrites the same file.
            this.getReadableDatabase().close();

            try {
                copyDataBase();
                // The version is stored only after the copy succeeds. If the copy throws, nothing
                // is stored, so on the next launch needsUpdate sees the older version and the copy
                // is tried again.
                m_bNeedsUpdate = false;

                MTGDoctorApplication app = (MTGDoctorApplication) m_context.getApplicationContext();
                app.storeDBVersion(m_nCurrVersion);

            } catch (IOException e) {
                // The failure is only printed; tryDBOpen then goes on to openDataBase with
                // whatever file is present.
                System.out.println("Error Transfering DB");
            } finally {
                if (DebugManager.getInstance().isDebugOn()) {
                    System.out.println("Done Copying");
                }

                // Runs on success and failure alike, so the helper never keeps the new file open.
                this.close();
            }
        }
    }

    /**
     * @return True if an sd card is mounted for the device
     */
    public synchronized boolean isSDCardPresent() {
        // Both conditions are needed: getExternalFilesDir returns null when no external volume is
        // usable, and the state must be MEDIA_MOUNTED, which also means writable.
        File externalDir = m_context.getExternalFilesDir(null);

        String state = Environment.getExternalStorageState();
        boolean mediaAvailable = false;

        if (externalDir != null && Environment.MEDIA_MOUNTED.equals(state)) {
            mediaAvailable = true;
        }

        return mediaAvailable;
    }

    /**
     * @return the total size in bytes of the sd card
     */
    private long getBytesInSD() {
        // Returns 0 without media, so the size test in transferToSDCard then always refuses.
        if (isSDCardPresent() == false) {
            return 0;
        }

        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // This is the volume's total capacity, block size times block count, not its free space.
        // The cast to long comes before the multiplication because the int product overflows: 4096
        // bytes times 1,000,000 blocks is 4,096,000,000, above the int maximum of 2,147,483,647.
        long bytesAvailable = (long) stat.getBlockSize() * stat.getBlockCount();

        return bytesAvailable;
    }

    /**
     * Moves the database to external storage in this order: check media, delete any old copy
     * there, check capacity, commit the preference, point DB_PATH at the new place, then reopen
     * through tryDBOpen. After a successful reopen the internal file is deleted; otherwise the
     * preference is set back to false.
     */
    public synchronized boolean transferToSDCard() {
        if (isSDCardPresent() == false) {
            return false;
        }

        String destination = m_context.getExternalFilesDir(null).getAbsolutePath() + "/";

        // Delete destination db
        File destFile = new File(destination + DB_NAME);
        // A stale copy at the destination is removed first so it cannot be mistaken for the
        // current database.
        if (destFile.exists()) {
            destFile.delete();
        }

        // Check to make sure there is enough mem on sdcard
        String dbPath = m_context.getApplicationInfo().dataDir + "/databases/";
        File dbFile = new File(dbPath + DB_NAME);

        // The volume's total size is compared with the internal file's length; for example a 50 MB
        // file and a 32 MB volume give false and nothing changes. An equal size is refused as
        // well.
        if (this.getBytesInSD() <= dbFile.length()) {
            return false;
        }

        // Set pref to put in on sd card
        SharedPreferences pref =
                m_context.getSharedPreferences("MTG_DOCTOR_PREFS", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = pref.edit();

        editor.putBoolean(PREF_KEY_DB, true);
        // commit writes synchronously, so later reads through getDBPath, including those in
        // copyDataBase, already see the new preference.
        editor.commit();

        DB_PATH = destination;

        // Reopen the database
        boolean bValid = this.tryDBOpen();

        if (bValid) {
            // Delete the file in internal mem
            if (dbFile.exists()) {
                dbFile.delete();
            }
        } else {
            // reset prefs
            editor = pref.edit();
            editor.putBoolean(PREF_KEY_DB, false);
            editor.commit();
        }

        return bValid;
    }

    /**
     * Check if the database already exist to avoid re-copying the file each
     * time you open the application.
     *
     * @return true if it exists, false if it doesn't
     */
    private synchronized boolean checkDataBase() {
        // True only if the file exists; an empty or damaged file still counts as present here.
        File dbFile = m_context.getDatabasePath(DB_NAME);
        return dbFile.exists();

    }

    /**
     * Copies your database from your local assets-folder to the just created
     * empty database in the system folder, from where it can be accessed and
     * handled. The asset is a zip archive that is unpacked while copying.
     */
    private synchronized void copyDataBase() throws IOException {
        // Open your local db as the input stream
        InputStream myInput = m_context.getAssets().open("data/" + DB_NAME_INPUT);

        // Every file entry in the archive is written one after another into the single output
        // file, so the archive is expected to hold exactly one database file. Directory entries
        // only create folders under getDBPath. The helper-created empty file is overwritten from
        // its first byte.
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(myInput));

        // Open the empty db as the output stream
        OutputStream myOutput =
                new FileOutputStream(
                        m_context.getApplicationContext().getDatabasePath(DB_NAME));

        // transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];

        int length = 0;

        int nTransfers = 0;
        String name = "";

        ZipEntry ze = null;

        do {
            // getNextEntry returns null after the last entry, which ends the loop.
            ze = zis.getNextEntry();

            if (ze != null) {
                name = ze.getName();

                if (ze.isDirectory()) {
                    File f = new File(getDBPath() + name);
                    f.mkdirs();
                } else {
                    // read returns -1 at the end of the current entry, so the loop stops there;
                    // closeEntry then moves to the next entry.
                    while ((length = zis.read(buffer)) > 0) {
                        nTransfers++;
                        myOutput.write(buffer, 0, length);

                        if (nTransfers % 100 == 0) {
                            myOutput.flush();
                        }
                    }

                    zis.closeEntry();
                }
            }
        } while (ze != null);

        // Each stream is closed in its own try so a failure closing one does not stop the others
        // from closing, and close failures after a finished copy are ignored.
        try {
            // Close the streams
            myOutput.flush();
            myOutput.close();
        } catch (Exception e) {

        }

        try {
            if (myInput != null) {
                myInput.close();
            }
        } catch (Exception e) {

        }

        try {
            zis.close();
        } catch (Exception e) {
        }
    }

    /**
     * Always opens the internal path from getDatabaseName, read-only, so writes through myDataBase
     * are rejected by SQLite. An already open handle is reused, so repeated calls are cheap.
     */
    public synchronized void openDataBase() throws SQLException {
        // Open the database
        String myPath = getDatabaseName(m_context);

        if (myDataBase == null || !myDataBase.isOpen()) {
            myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
        }
    }

    @Override
    public synchronized void close() {

        // Closes the handle opened by openDataBase as well as any handle the helper itself opened;
        // afterwards myDataBase stays non-null but closed, and openDataBase will reopen it.
        if (myDataBase != null) {
            myDataBase.close();
        }

        super.close();
    }

    /**
     * Left empty because the tables come from the copied asset, not from DDL.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * Get all the cards from the given sets.
     *
     * @param setNames List of sets to get cards from
     * @return the cards found
     */
    public synchronized List<IMTGCard> getCardsFromSets(String[] setNames) {
        // Delegates to getCardsBySetName, so the names must be full set names, matched after
        // sanitizing.
        ArrayList<IMTGCard> foundCards = new ArrayList<IMTGCard>();

        String[] setNamesClean = { "" };

        SQLiteDatabase db = this.myDataBase;

        getCardsBySetName(setNames, foundCards);

        return foundCards;
    }

    /* 
     * Helper function to get a MTGCard from a Cursor
     * 
     * ***** CURSOR MUST BE IN CORRECT ORDER  ******
     */
    private synchronized MTGCard getCardFromCursor(Cursor c) {
        // Reads positions 0 to 8, 10 and 11 by index, so the cursor must select query_cards_cols
        // in that order. Power and toughness go through getFloat, so a stored 2 becomes "2.0". The
        // returned object is either a plain MTGCard or an MTGDualCard whose other face holds only
        // an id.
        MTGCard card = new MTGCard();
        card.setMultiverseId(c.getString(0));
        card.setCardName(unSanetizeString(c.getString(1)));
        card.setCardRarity(c.getString(2));
        card.populateMana(c.getString(3));
        card.setCardType(c.getString(4));
        card.setPower("" + c.getFloat(5));
        card.setToughness("" + c.getFloat(6));
        card.setCardText(unSanetizeString(c.getString(7)));
        card.setCardFlavorText(c.getString(8));

        card.setCardSetName(unSanetizeString(c.getString(10)));
        card.setCardSetShortName(unSanetizeString(c.getString(11)));

        // Columns from here on are looked up by name and fall back to defaults when absent. A
        // missing card number becomes -1; a stored 12 is read as 12.0 and cast to 12.
        int index = c.getColumnIndex(cards_colCardNumber);
        int nCardNumber = -1;

        if (index >= 0) {
            nCardNumber = (int) c.getFloat(index);
        }

        card.setCardNumber(nCardNumber);

        index = c.getColumnIndex(cards_colArtistName);
        String artist = "";

        if (index >= 0) {
            artist = c.getString(index);
        }

        artist = unSanetizeString(artist);

        card.setCardArtistName(artist);

        // Set the card set
        index = c.getColumnIndex(this.cards_colSetName);
        String setName = "";
        if (index >= 0) {
            setName = c.getString(index);
        }

        setName = unSanetizeString(setName);

        card.setCardSetName(setName);

        index = c.getColumnIndex(this.cards_colSetShortName);
        String setShortName = "";
        if (index >= 0) {
            setShortName = c.getString(index);
        }

        unSanetizeString(setShortName);

        card.setCardSetShortName(setShortName);

        // check for dual cards, if the back or front side exists then
        // create a MTGDual Card and populate it accordingly, add just the
        // fronside name and multiverse id for both sides.
        String id = card.getMultiverseID();
        // Example: a row with id 100 and backMulId 101 becomes an unflipped dual card whose back
        // is a stub with only id 101. A row with id 101, a blank backMulId or one equal to 101,
        // and frontMulId 100 becomes a flipped dual card whose front is a stub with id 100. The
        // back id is checked first, so a row that has both ids counts as a front face.
        index = c.getColumnIndex(cards_colCardFrontId);
        String frontId = "";
        if (index >= 0) {
            frontId = c.getString(index);
        }

        index = c.getColumnIndex(cards_colCardBackId);
        String backId = "";
        if (index >= 0) {
            backId = c.getString(index);
        }

        if (backId.length() > 0 &&
                !backId.equals(id)) {
            // if not blank ( or equal to the card ) then its a dual card
            MTGDualCard dualCard = new MTGDualCard();

            dualCard.setFronSide(card);

            MTGCard backCard = new MTGCard();
            backCard.setMultiverseId(backId);

            dualCard.setFlippedSide(backCard);
            card = dualCard;
        } else {
            if (frontId.length() > 0 &&
                    !frontId.equals(id)) {
                MTGDualCard dualCard = new MTGDualCard();
                dualCard.setFlippedSide(card);

                MTGCard frontCard = new MTGCard();
                frontCard.setMultiverseId(frontId);
                dualCard.setFronSide(frontCard);
                dualCard.setFlipped(true);

                card = dualCard;
            }
        }

        return card;
    }

    /**
     * Get the cards with the given multiverse ids
     *
     * @param multiverseIDs
     * @param cardList receives the found cards
     */
    public synchronized void getCardsByMultiverseID(String[] multiverseIDs, List<IMTGCard> cardList) {
        // Runs one query per id and takes the first row, ordered by name; ids with no row are
        // skipped. Results keep the input order, and dual cards are completed through
        // handleLoadingOfDualCards before they are added.
        SQLiteDatabase db = this.myDataBase;
        String[] multiIDs = { "" };

        Cursor c = null;

        for (int i = 0; i < multiverseIDs.length; i++) {
            // Only one cursor is open at a time: the previous one is closed before the next query,
            // and the last one after the loop.
            if (c != null && c.isClosed() == false) {
                c.close();
            }

            multiIDs[0] = multiverseIDs[i];
            c = db.query(cards_tableName, query_cards_cols, cards_colMultiverseID + "=?",
                    multiIDs, null, null, cards_colName);

            if (c.getCount() > 0) {
                c.moveToNext();

                MTGCard card = this.getCardFromCursor(c);

                if (card instanceof MTGDualCard) {
                    card = this.handleLoadingOfDualCards(card);
                }

                cardList.add(card);
            }
        }

        if (c != null && c.isClosed() == false) {
            c.close();
        }
    }

    /**
     * Get all the cards from any set with in the list of set names
     *
     * @param setNames List of sets to get cards from
     * @param cardList receives the cards found in the given sets
     */
    public synchronized void getCardsBySetName(String[] setNames, List<IMTGCard> cardList) {

        // Set names are sanitized because stored names use the encoded form. Every matching row is
        // added in name order, and a card found in several listed sets is added once for each set.
        SQLiteDatabase db = this.myDataBase;
        String[] setNamesClean = { "" };

        Cursor c = null;

        for (int i = 0; i < setNames.length; i++) {

            if (c != null && c.isClosed() == false) {
                c.close();
            }

            // Prints each sanitized name to standard output on every iteration.
            setNamesClean[0] = sanetizeString(setNames[i]);
            System.out.println("setName " + setNamesClean[0]);

            c = db.query(cards_tableName, query_cards_cols, cards_colSetName + "=?", setNamesClean,
                    null, null, cards_colName);

            if (c.getCount() > 0) {
                while (c.moveToNext()) {
                    MTGCard card = this.getCardFromCursor(c);

                    if (card instanceof MTGDualCard) {
                        card = this.handleLoadingOfDualCards(card);
                    }

                    cardList.add(card);
                }
            }
        }

        if (c != null && c.isClosed() == false) {
            c.close();
        }
    }

    /**
     * Fills in the stub face left by getCardFromCursor. It uses the private single-id overload,
     * which does not call this method again, so a front and back that point at each other cannot
     * cause endless recursion. The row being loaded must exist, since get(0) on an empty list
     * throws.
     */
    private MTGCard handleLoadingOfDualCards(MTGCard card) {
        MTGDualCard dualCard = (MTGDualCard) card;

        if (dualCard.getFlipped()) {
            // only has the flipped side, load the front
            String flippedSideId = dualCard.getFlippedSide().getMultiverseID();

            List<MTGCard> loadedCardList = new ArrayList<MTGCard>();
            // Looks up the id the dual card reports through getMultiverseID and stores a new
            // MTGCard built from the loaded row as the front.
            this.getCardsByMultiverseID(dualCard.getMultiverseID(), loadedCardList);

            MTGCard loadedCard = loadedCardList.get(0);
            dualCard.setFronSide(new MTGCard(loadedCard));
        } else {
            // only has the front side, load the flipped side
            String flippedSideId = dualCard.getFlippedSide().getMultiverseID();

            List<MTGCard> loadedCardList = new ArrayList<MTGCard>();
            this.getCardsByMultiverseID(flippedSideId, loadedCardList);

            // The back row must itself decode as an MTGDualCard, which holds when its frontMulId
            // points at another card; its flipped side, the back face as read from its own row, is
            // then taken over.
            MTGDualCard loadedDualCard = (MTGDualCard) loadedCardList.get(0);
            dualCard.setFlippedSide(loadedDualCard.getFlippedSide());
        }

        return card;
    }

    /**
     * The query is used verbatim as a WHERE clause on the cards table. Artist and set name are
     * passed as empty strings, and power and toughness are filled only for creatures, otherwise
     * left empty.
     */
    public synchronized void getCardsFromDBByQuery(String query, List<MTGCardSearchInfo> foundCards) {
        SQLiteDatabase db = this.myDataBase;
        String[] setNamesClean = { "" };

        List<MTGCard> cards = new ArrayList<MTGCard>();
        this.getCardsByQuery(query, cards);

        for (MTGCard card : cards) {
            MTGCardSearchInfo info = new MTGCardSearchInfo(card.getCardName(),
                    card.getMultiverseID(), card.getCardRarity(), "", "",
                    card.getCardText(), card.getManaString(), card.getCardType(),
                    "" + (card.isCardCreature() ? card.getPower() : ""),
                    "" + (card.isCardCreature() ? card.getToughness() : ""));

            foundCards.add(info);
        }
    }

    /**
     * getCardInfoCursorAll returns null when nothing matches, which the null check covers; columns
     * are then read by name in getSearchInfoFromCursor.
     */
    public synchronized void getCardsInfoFromDB(String query, List<MTGCardSearchInfo> foundCards) {
        SQLiteDatabase db = this.myDataBase;
        Cursor c = getCardInfoCursorAll(query);

        if (c != null && c.getCount() > 0) {
            while (c.moveToNext()) {

                MTGCardSearchInfo info = getSearchInfoFromCursor(c);
                foundCards.add(info);
            }

            if (c != null && c.isClosed() == false) {
                c.close();
            }
        }
    }

    /**
     * Each field is looked up by column name, so any cursor works and missing columns become empty
     * strings. Name, artist, set name, rules and type are decoded, while id, rarity, mana, power
     * and toughness are passed through as stored.
     */
    private MTGCardSearchInfo getSearchInfoFromCursor(Cursor c) {
        int index = c.getColumnIndex(cards_colName);
        String name = "";
        if (index >= 0) {
            name = c.getString(index);
        }

        name = unSanetizeString(name);

        index = c.getColumnIndex(cards_colMultiverseID);
        String multiverseID = "";
        if (index >= 0) {
            multiverseID = c.getString(index);
        }

        index = c.getColumnIndex(cards_colRarity);
        String rarity = "";
        if (index >= 0) {
            rarity = c.getString(index);
        }

        index = c.getColumnIndex(cards_colArtistName);
        String artist = "";
        if (index >= 0) {
            artist = c.getString(index);
        }

        artist = unSanetizeString(artist);

        index = c.getColumnIndex(cards_colSetName);
        String setName = "";
        if (index >= 0) {
            setName = c.getString(index);
        }

        setName = unSanetizeString(setName);

        index = c.getColumnIndex(cards_colRules);
        String rules = "";
        if (index >= 0) {
            rules = c.getString(index);
        }

        rules = unSanetizeString(rules);

        index = c.getColumnIndex(cards_colMana);
        String mana = "";
        if (index >= 0) {
            mana = c.getString(index);
        }

        index = c.getColumnIndex(cards_colType);
        String type = "";
        if (index >= 0) {
            type = c.getString(index);
        }

        type = unSanetizeString(type);

        index = c.getColumnIndex(cards_colPower);
        String power = "";
        if (index >= 0) {
            power = c.getString(index);
        }
        index = c.getColumnIndex(cards_colToughness);
        String toughness = "";
        if (index >= 0) {
            toughness = c.getString(index);
        }
        index = c.getColumnIndex(cards_colCardNumber);
        String cardNum = "-1";
        if (index >= 0) {
            cardNum = "" + c.getFloat(index);
        }

        MTGCardSearchInfo info = new MTGCardSearchInfo(name, multiverseID, rarity,
                artist, setName,
                rules, mana, type, power, toughness);

        return info;
    }

    /**
     * Get the card info for the cards which contain the passed in query
     *
     * @param query
     * @param foundCards The found card info
     */
    public synchronized void getCardsFromDB(String query, List<MTGCardSearchInfo> foundCards, boolean bSetName) {
        // Both branches read columns by position, and the two cursors differ. With bSetName the
        // cursor from getCardInfoCursorWithSet has power and toughness repeated at 9 and 10 and
        // the set name at 11. Without it, getCardInfoCursor puts power and toughness at 5 and 6,
        // and the set name is passed as empty. A result already in the list, judged by
        // MTGCardSearchInfo's equals through List.contains, is not added again.
        SQLiteDatabase db = this.myDataBase;
        String[] setNamesClean = { "" };

        long start = System.currentTimeMillis();

        Cursor c = null;
        if (bSetName) {
            if (DebugManager.getInstance().isDebugOn()) {
                System.out.println("Query: " + query);
            }

            c = getCardInfoCursorWithSet(query);
        } else {
            c = getCardInfoCursor(query);
        }

        if (c != null && c.getCount() > 0) {
            start = System.currentTimeMillis();

            while (c.moveToNext()) {

                MTGCardSearchInfo info;
                if (bSetName) {
                    info = new MTGCardSearchInfo(unSanetizeString(c.getString(1)),
                            c.getString(0), c.getString(8),
                            unSanetizeString(c.getString(7)), unSanetizeString(c.getString(11)),
                            unSanetizeString(c.getString(2)), c.getString(4), c.getString(3),
                            c.getString(9), c.getString(10));
                } else {
                    info = new MTGCardSearchInfo(unSanetizeString(c.getString(1)),
                            c.getString(0),
                            c.getString(8),
                            c.getString(7), "",
                            unSanetizeString(c.getString(2)), c.getString(4), c.getString(3),
                            c.getString(5), c.getString(6));
                }

                if (!foundCards.contains(info)) {
                    foundCards.add(info);
                }
            }

            if (c != null && c.isClosed() == false) {
                c.close();
            }
        }
    }

    /**
     * For each entry the name is sanitized and inlined in quotes; sanitizing turns apostrophes
     * into at signs, so the quoted literal stays well formed. When several rows share the name,
     * each one overwrites the previous values, so the last row read wins; rows with equal names
     * have no defined order among themselves.
     */
    public synchronized void populateMissingInfoFromDB(List<MTGCardSearchInfo> cards) {
        SQLiteDatabase db = this.myDataBase;
        String[] setNamesClean = { "" };

        for (MTGCardSearchInfo info : cards) {
            String cardName = info.getCardName();
            cardName = sanetizeString(cardName);

            String query = "cards." + cards_colName + " ='" + cardName + "'";
            Cursor c = getCardInfoCursor(query);

            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {

                    info.setCardRarity(c.getString(8));
                    info.setCardArtist(c.getString(7));
                    info.setCardText(unSanetizeString(c.getString(2)));
                    info.setCardMana(c.getString(4));
                    info.setCardType(c.getString(3));
                    info.setCardPower(c.getString(5));
                    info.setCardToughness(c.getString(6));

                }

                if (c != null && c.isClosed() == false) {
                    c.close();
                }
            }
        }
    }

    /**
     * Grab the cards that go with the filters based on the set.
     */
    public synchronized void getCardsFromDBNarrowed(
            final String setName, final String filtersString, List<MTGCardSearchInfo> foundCards) {

        // Steps: find the set row by full name with apostrophes removed, take its short name, list
        // the card ids linked to it in set_has_card, then query each id with the extra filters. If
        // the set or its links are missing, the method returns and leaves foundCards unchanged.
        SQLiteDatabase db = this.myDataBase;
        String[] setNamesClean = { "" };

        Cursor c = db.query(sets_tableName, query_sets_cols, sets_colName + " = ?",
                new String[] { setName.replace("'", "") }, null, null, null);

        if (c.getCount() <= 0) {
            c.close();
            return;
        }

        c.moveToNext();

        String shortName = c.getString(1);

        c.close();

        Cursor setCardCursor = db.query(setHasCard_tableName, query_setHasCard_cols,
                setHasCard_colShortName + "=?", new String[] { shortName }, null, null, null);

        MTGCard card = null;

        if (setCardCursor.getCount() <= 0) {
            setCardCursor.close();
            return;
        }

        while (setCardCursor.moveToNext()) {
            String id = setCardCursor.getString(1);
            // filtersString must be a ready SQL condition on the cards table; it is joined with
            // AND, and an empty string filters by id alone. Example: id 123 and filters
            // "cardRarity='R'" give "_id ='123'  AND cardRarity='R'".
            String idQuery = cards_colMultiverseID + " ='" + id + "' "
                    + (filtersString.length() > 0 ? " AND " + filtersString : "");

            if (c != null && c.isClosed() == false) {
                c.close();
            }

            c = db.query(cards_tableName, query_cards_cols,
                    idQuery, null, null, null, null);

            // A card that fails the filters returns no row and is skipped.
            if (c.getCount() <= 0) {
                continue;
            }

            if (c.moveToNext()) {
                card = getCardFromCursor(c);
                // Only name, id and rarity are filled; the two empty strings stand for artist and
                // set name.
                MTGCardSearchInfo info = new MTGCardSearchInfo(card.getCardName(),
                        card.getMultiverseID(), card.getCardRarity(), "", "");

                foundCards.add(info);
            } else {
                break;
            }
        }

        if (c != null && c.isClosed() == false) {
            c.close();
        }
        if (setCardCursor != null && setCardCursor.isClosed() == false) {
            setCardCursor.close();
        }
    }

    /**
     * Get the card with the given multiverse id
     *
     * @param multiverseID
     * @param cardList receives the found card
     */
    private synchronized void getCardsByMultiverseID(String multiverseID,
                                                     List<MTGCard> cardList) {
        // Unlike the public array version, this applies no ordering and does not complete dual
        // cards; handleLoadingOfDualCards relies on that to avoid recursion. A missing id adds
        // nothing.
        SQLiteDatabase db = this.myDataBase;
        String[] multiIDs = { "" };

        multiIDs[0] = multiverseID;
        Cursor c = db.query(cards_tableName, query_cards_cols, cards_colMultiverseID + "=?",
                multiIDs, null, null, null);

        if (c.getCount() <= 0) {
            return;
        }

        c.moveToNext();

        MTGCard card = this.getCardFromCursor(c);
        cardList.add(card);

        if (c != null && c.isClosed() == false) {
            c.close();
        }
    }

    /**
     * Pass in the query using the filters class
     *
     * @param query
     * @param cardList
     */
    public synchronized void getCardsByQuery(String query, List<MTGCard> cardList) {

        // query is passed straight to db.query as the WHERE clause. A card already in the list,
        // judged by MTGCard's equals, is skipped before its dual faces are loaded, so no work is
        // spent on duplicates.
        SQLiteDatabase db = this.myDataBase;
        String[] setNames = { "" };

        Cursor c = db.query(cards_tableName, query_cards_cols, query, null, null, null, null);

        if (c.getCount() <= 0) {
            return;
        }

        MTGCard card = null;

        while (c.moveToNext()) {
            card = getCardFromCursor(c);

            if (cardList.contains(card)) {
                continue;
            }

            if (card instanceof MTGDualCard) {
                card = this.handleLoadingOfDualCards(card);
            }

            cardList.add(card);
        }

        if (c != null && c.isClosed() == false) {
            c.close();
        }
    }

    /**
     * Uses the multiverseId of the first match for each name as key in getting cards.
     *
     * @param cardNames
     * @param cards receives the found cards
     */
    public synchronized void getCardsByName(String[] cardNames, List<IMTGCard> cards) {
        // Two phases: each name is resolved to the id of the first matching row, which has no
        // ORDER BY, so which printing is chosen is not defined; names with no row are dropped. The
        // collected ids are then fully loaded through the array overload of
        // getCardsByMultiverseID.
        SQLiteDatabase db = this.myDataBase;
        String[] cNames = { "" };

        Cursor c = null;
        List<String> multiverseIDs = new ArrayList<String>();

        for (int i = 0; i < cardNames.length; i++) {

            if (c != null && c.isClosed() == false) {
                c.close();
            }

            cNames[0] = sanetizeString(cardNames[i]);
            c = db.query(cards_tableName, query_cards_cols, cards_colName + "=?", cNames, null,
                    null, null);

            if (c.getCount() > 0) {
                c.moveToNext();
                multiverseIDs.add(c.getString(0));
            }
        }

        if (c != null && c.isClosed() == false) {
            c.close();
        }

        String[] ids = multiverseIDs.toArray(new String[0]);
        this.getCardsByMultiverseID(ids, cards);
    }

    /**
     * Uses the multiverseId of the first match for each pair as key in getting cards.
     *
     * @param   cards   nameandset pairs passed in as card, setshortname, card, setshortname
     * @param   foundCards receives the found cards
     */
    public synchronized void getCardsByNameAndSet(String[] cards, List<IMTGCard> foundCards) {

        // The array must alternate name and set short name and have even length, since cards[i +
        // 1] is read for every i. Example: {"A", "X", "B", "Y"} runs two lookups, A in X and B in
        // Y, and loads whatever ids were found.
        SQLiteDatabase db = this.myDataBase;
        String[] cNames = { "", "" };

        Cursor c = null;
        List<String> multiverseIDs = new ArrayList<String>();

        for (int i = 0; i < cards.length; i += 2) {

            if (c != null && c.isClosed() == false) {
                c.close();
            }

            cNames[0] = sanetizeString(cards[i]);
            cNames[1] = sanetizeString(cards[(i + 1)]);

            c = db.query(
                    cards_tableName,
                    query_cards_cols,
                    cards_colName + "=? AND " + cards_colSetShortName + "=?",
                    cNames,
                    null,
                    null,
                    null);

            if (c.getCount() > 0) {
                c.moveToNext();
                String id = c.getString(0);
                multiverseIDs.add(id);

                Log.d(
                        "FOUND",
                        "Multiverse: " + id);
            }
        }

        if (c != null && c.isClosed() == false) {
            c.close();
        }

        String[] ids = multiverseIDs.toArray(new String[0]);
        this.getCardsByMultiverseID(ids, foundCards);
    }

    /**
     * Uses the multiverseId of the first match for each pair of card name and
     * full set name as key in getting cards.
     */
    public synchronized void getCardsByNameAndSetFullname(String[] cards, List<IMTGCard> foundCards) {

        // Same as getCardsByNameAndSet, but the second item of each pair is matched against the
        // full set name column instead of the short name.
        SQLiteDatabase db = this.myDataBase;
        String[] cNames = { "", "" };

        Cursor c = null;
        List<String> multiverseIDs = new ArrayList<String>();

        for (int i = 0; i < cards.length; i += 2) {
            if (c != null && c.isClosed() == false) {
                c.close();
            }

            cNames[0] = sanetizeString(cards[i]);
            cNames[1] = sanetizeString(cards[(i + 1)]);

            c = db.query(
                    cards_tableName,
                    query_cards_cols, cards_colName + "=? AND " + cards_colSetName + "=?",
                    cNames,
                    null,
                    null,
                    null);

            if (c.getCount() > 0) {
                c.moveToNext();
                String id = c.getString(0);
                multiverseIDs.add(id);

                Log.d(
                        "FOUND",

                        "Multiverse: " + id);
            }
        }

        if (c != null && c.isClosed() == false) {
            c.close();
        }

        String[] ids = multiverseIDs.toArray(new String[0]);
        this.getCardsByMultiverseID(ids, foundCards);
    }

    /**
     * get the multiverse id based on the name and set name passed in.
     * 
     * @param cards pairs of card name and set name
     * @return the multiverse id of the first match, or "" if none
     */
    public synchronized String getCardIdFromNameAndSet(String[] cards) {

        // Returns as soon as a pair matches, so later pairs are not looked up; the result is ""
        // when none matches. Pairs are name and full set name, and the array must have even
        // length.
        SQLiteDatabase db = this.myDataBase;
        String[] cNames = { "", "" };

        Cursor c = null;
        List<String> multiverseIDs = new ArrayList<String>();

        for (int i = 0; i < cards.length; i += 2) {

            if (c != null && c.isClosed() == false) {
                c.close();
            }

            cNames[0] = sanetizeString(cards[i]);
            cNames[1] = sanetizeString(cards[(i + 1)]);

            c = db.query(
                    cards_tableName,
                    query_cards_cols, cards_colName + "=? AND " + cards_colSetName + "=?",
                    cNames,
                    null,
                    null,
                    null);

            if (c.getCount() > 0) {
                c.moveToNext();
                String id = c.getString(0);

                if (c != null && c.isClosed() == false) {
                    c.close();
                }

                return id;
            }
        }

        if (c != null && c.isClosed() == false) {
            c.close();
        }

        return "";
    }

    /**
     * The filter writes its WHERE text into the builder, and that text is appended verbatim to the
     * query. The result is column 0 of the first row, the table's first declared column, or ""
     * when nothing matches.
     */
    public synchronized String getCardId(SearchFilterComponent filter) {
        SQLiteDatabase db = this.myDataBase;
        String[] cNames = { "", "" };

        Cursor c = null;

        String where = "";
        StringBuilder b = new StringBuilder();

        filter.getSQLFilterString(b);
        where = b.toString();

        c = db.rawQuery("SELECT * FROM cards WHERE " + where, null);

        if (c.getCount() > 0) {
            c.moveToNext();
            String id = c.getString(0);

            if (c != null && c.isClosed() == false) {
                c.close();
            }

            return id;
        }

        c.close();

        return "";
    }

    /**
     * Reverses sanetizeString: every underscore becomes a double quote and every at sign an
     * apostrophe, e.g. "it@s _x_" becomes "it's \"x\"". Text that really contained an underscore
     * or at sign cannot be told apart, so a round trip is exact only for input without them. s
     * must be non-null.
     */
    public static String unSanetizeString(String s) {
        s = s.replaceAll("_", "\"");
        s = s.replaceAll("@", "'");
        return s;
    }

    /**
     * Maps double quotes to underscores and apostrophes to at signs, e.g. "it's" becomes "it@s".
     * The output contains no quote characters, so sanitizing twice gives the same result as once,
     * and the result can sit inside a single-quoted SQL literal.
     */
    public static String sanetizeString(String s) {
        s = s.replaceAll("\"", "_");
        s = s.replaceAll("'", "@");
        return s;
    }

    // Returns all distinct card names, sorted
    public synchronized String[] getCardNames() {
        // Reads every row, since an empty selection applies no filter. Names are decoded with the
        // same mapping as unSanetizeString, and the TreeMap removes duplicates and sorts in
        // natural String order, so uppercase comes before lowercase.
        SQLiteDatabase db = this.myDataBase;
        String[] setNames = { "" };

        SortedMap<String, Integer> nameMap = new TreeMap<String, Integer>();
        Cursor c =
                db.query(cards_tableName, query_cards_cols, "", null, null, null, null);

        while (c.moveToNext()) {

            String name = "";

            name = c.getString(1);
            name = name.replace("@", "'").replace("_", "\"");

            if (!nameMap.containsKey(name)) {
                nameMap.put(name, 1);
            }
        }

        if (c != null && c.isClosed() == false) {
            c.close();
        }

        return nameMap.keySet().toArray(new String[0]);
    }

    // Get a cursor that points to entries in the database whose name starts
    // with the string 's'
    public synchronized Cursor getCardNamesCursor(String s) {
        // Returns an open cursor over id, name, rules and set name for names starting with s; the
        // caller must close it. A sanitized double quote becomes an underscore, which LIKE treats
        // as any single character, so it still matches the stored underscore.
        SQLiteDatabase db = this.myDataBase;
        s = sanetizeString(s);

        SortedMap<String, Integer> nameMap = new TreeMap<String, Integer>();

        Cursor c = db.query(
                cards_tableName,
                new String[]
                        {
                                cards_colMultiverseID,
                                cards_colName,
                                cards_colRules,
                                cards_colSetName

                        }, cards_colName + " LIKE '" + s + "%' ", null, null, null, null, null);

        return c;
    }

    /**
     * This is using joins and is a slow query to get more information from the cards table.
     */
    public synchronized Cursor getCardNamesCursorSlow(String s) {
        // Joins cards to sets through set_has_card, giving one row per set a card belongs to.
        // Columns are id, name, full set name, rules and set short name, in that order. The cursor
        // is returned open.
        SQLiteDatabase db = this.myDataBase;
        s = sanetizeString(s);

        SortedMap<String, Integer> nameMap = new TreeMap<String, Integer>();

        Cursor c = null;

        c = db
                .rawQuery(
                        "SELECT "
                                + cards_tableName + "." + cards_colMultiverseID
                                + ", "
                                + cards_tableName + "." + cards_colName
                                + ", "
                                + sets_tableName + "." + sets_colName
                                + ", "
                                + cards_tableName + "." + cards_colRules

                                + ", "

                                + setHasCard_tableName + "." + setHasCard_colShortName

                                + " FROM "
                                + cards_tableName + ", " + sets_tableName + ", " + setHasCard_tableName
                                + " WHERE "

                                // Join the sets and cards table
                                + cards_tableName + "." + cards_colMultiverseID
                                + " = "
                                + setHasCard_tableName + "." + setHasCard_colCardID
                                + " AND "

                                + sets_tableName + "." + sets_colShortName
                                + " = "
                                + setHasCard_tableName + "." + setHasCard_colShortName

                                + " AND "

                                + cards_tableName + "." + cards_colName + " LIKE '" + s + "%' ",

                        null);

        return c;
    }

    /**
     * Exact name match with columns id, name, full set name and rules, one row for each cards row
     * carrying that name. Because sanitizing twice changes nothing, callers may pass names that
     * are already sanitized.
     */
    public synchronized Cursor getCardCursorByNameSlow(String s) {
        SQLiteDatabase db = this.myDataBase;
        s = sanetizeString(s);

        SortedMap<String, Integer> nameMap = new TreeMap<String, Integer>();

        Cursor c = null;

        c = db
                .rawQuery(
                        "SELECT "
                                + cards_tableName + "." + cards_colMultiverseID
                                + ", "
                                + cards_tableName + "." + cards_colName
                                + ", "
                                + cards_tableName + "." + cards_colSetName
                                + ", "
                                + cards_tableName + "." + cards_colRules

                                + " FROM "
                                + cards_tableName
                                + " WHERE "

                                + cards_tableName + "." + cards_colName + " = '" + s + "' ",

                        null);

        return c;
    }

    /**
     * Collects the full set name of every row with the card's name, position 2 of the cursor,
     * decoded. If no row matches, the card is left unchanged.
     */
    public synchronized void loadSetsIntoCard(IMTGCard card) {

        if (card == null) {
            return;
        }

        Cursor c = this.getCardCursorByNameSlow(sanetizeString(card.getCardName()));

        if (c.getCount() <= 0) {
            return;
        }

        // One card can be in many sets
        ArrayList<String> sets = new ArrayList<String>();

        while (c.moveToNext()) {
            String setName = unSanetizeString(c.getString(2));
            sets.add(setName);
        }

        card.setCardSets((sets.size() <= 0) ? null : sets);

        c.close();
    }

    /**
     * Adds one MTGSet per sets row, ordered by the stored, encoded full name. The name is decoded;
     * the short name is used as stored.
     */
    public void getSets(List<MTGSet> sets) {
        SQLiteDatabase db = this.myDataBase;

        Cursor c = null;

        c = db.rawQuery("SELECT "
                + sets_tableName + "." + sets_colName
                + ", "
                + sets_tableName + "." + sets_colShortName
                + ", "
                + sets_tableName + "." + sets_colNumCards
                + " FROM "
                + sets_tableName
                + " ORDER BY "

                + sets_tableName + "." + sets_colName + " ASC"
                , null);

        while (c.moveToNext()) {
            String name = unSanetizeString(c.getString(0));
            String shortName = c.getString(1);

            sets.add(new MTGSet(name, shortName));
        }

        c.close();
    }

    /**
     * The query is inserted verbatim as the WHERE clause. Positions: 0 id, 1 name, 2 rules, 3
     * type, 4 mana, 5 power, 6 toughness, 7 artist, 8 rarity, 9 set name; rows are sorted by name.
     * Returns null instead of an empty cursor, and a returned cursor is left open for the caller.
     */
    public synchronized Cursor getCardInfoCursor(String query) {
        SQLiteDatabase db = this.myDataBase;
        Cursor c = null;

        SortedMap<String, Integer> nameMap = new TreeMap<String, Integer>();

        String strQuery = "SELECT "
                + cards_tableName + "." + cards_colMultiverseID
                + ", "
                + cards_tableName + "." + cards_colName
                + ", "
                + cards_tableName + "." + cards_colRules
                + ", "

                + cards_tableName + "." + cards_colType
                + ", " + cards_tableName + "." + cards_colMana
                + ", " + cards_tableName + "." + cards_colPower
                + ", " + cards_tableName + "." + cards_colToughness
                + ", " + cards_tableName + "." + cards_colArtistName
                + ", " + cards_tableName + "." + cards_colRarity
                + ", " + cards_tableName + "." + cards_colSetName
                + " FROM "
                + cards_tableName
                + " WHERE "

                + query
                + " ORDER BY "
                + " " + cards_tableName + "." + cards_colName + " ASC";

        c = db.rawQuery(strQuery, null);

        if (c.getCount() > 0) {
            return c;
        } else {
            c.close();
        }

        return null;
    }

    /**
     * Positions 0 to 8 match getCardInfoCursor, then power and toughness appear again at 9 and 10
     * and the set name at 11; there is no ORDER BY. Returns null when empty, otherwise an open
     * cursor.
     */
    public synchronized Cursor getCardInfoCursorWithSet(String query) {
        SQLiteDatabase db = this.myDataBase;
        Cursor c = null;

        SortedMap<String, Integer> nameMap = new TreeMap<String, Integer>();

        c = db
                .rawQuery(
                        "SELECT "
                                + cards_tableName + "." + cards_colMultiverseID
                                + ", "
                                + cards_tableName + "." + cards_colName
                                + ", "
                                + cards_tableName + "." + cards_colRules
                                + ", "

                                + cards_tableName + "." + cards_colType
                                + ", "
                                + cards_tableName + "." + cards_colMana
                                + ", "
                                + cards_tableName + "." + cards_colPower
                                + ", "
                                + cards_tableName + "." + cards_colToughness
                                + ", "
                                + cards_tableName + "." + cards_colArtistName
                                + ", "
                                + cards_tableName + "." + cards_colRarity
                                + ", "
                                + cards_tableName + "." + cards_colPower
                                + ", "
                                + cards_tableName + "." + cards_colToughness
                                + ", "
                                + cards_tableName + "." + cards_colSetName
                                + " FROM "
                                + cards_tableName
                                + " WHERE "

                                + query
                        , null);

        if (c.getCount() > 0) {
            return c;
        } else {
            c.close();
        }

        return null;
    }

    /**
     * Same columns as getCardInfoCursorWithSet plus converted mana cost at position 12; returns
     * null when empty.
     */
    public synchronized Cursor getCardInfoCursorAll(String query) {
        SQLiteDatabase db = this.myDataBase;
        Cursor c = null;

        SortedMap<String, Integer> nameMap = new TreeMap<String, Integer>();

        c = db
                .rawQuery(
                        "SELECT "
                                + cards_tableName + "." + cards_colMultiverseID
                                + ", "
                                + cards_tableName + "." + cards_colName
                                + ", "
                                + cards_tableName + "." + cards_colRules
                                + ", "

                                + cards_tableName + "." + cards_colType
                                + ", "
                                + cards_tableName + "." + cards_colMana
                                + ", "
                                + cards_tableName + "." + cards_colPower
                                + ", "
                                + cards_tableName + "." + cards_colToughness
                                + ", "
                                + cards_tableName + "." + cards_colArtistName
                                + ", "
                                + cards_tableName + "." + cards_colRarity
                                + ", "
                                + cards_tableName + "." + cards_colPower
                                + ", "
                                + cards_tableName + "." + cards_colToughness
                                + ", "
                                + cards_tableName + "." + cards_colSetName
                                + ", "
                                + cards_tableName + "." + cards_colCMC
                                + " FROM "
                                + cards_tableName
                                + " WHERE "

                                + query
                        , null);

        if (c.getCount() > 0) {
            return c;
        } else {
            c.close();
        }

        return null;
    }

    /**
     * @param multiID the multiverse id of the card.
     * @return the name of the first set found for the card, or "" if none.
     */
    public synchronized String getSetsForCard(String multiID) {
        // Walks the set links for the id and returns the full name of the first linked set that
        // has a sets row, even though a card may belong to many sets; "" when none matches.
        SQLiteDatabase db = this.myDataBase;
        String setShortName = "";

        Cursor c = db.query(
                setHasCard_tableName,
                new String[]{
                        setHasCard_colShortName
                }
                ,
                setHasCard_colCardID + " = ? ",
                new String[]{ multiID },
                null,
                null,
                null);

        while (c.moveToNext()) {
            setShortName = c.getString(0);

            Cursor setCursor = db.query(
                    sets_tableName,
                    new String[]{
                            sets_colName
                    }
                    ,
                    sets_colShortName + " = ? ",
                    new String[]{ setShortName },
                    null,
                    null,
                    null);

            if (setCursor.getCount() > 0) {
                setCursor.moveToNext();
                return setCursor.getString(0);
            }
        }

        return "";
    }

    // Get a cursor that points to entries in the database which contain the
    // string 's'
    public synchronized Cursor getCardTypesCursor(String s) {
        SQLiteDatabase db = this.myDataBase;
        // s is bound as a parameter wrapped in % on both sides, so this is a substring match and
        // quotes in s need no sanitizing. Rows are distinct, grouped and ordered by the type text.
        return db.query(true, types_tableName, query_cardTypes_cols, types_colType
                + " LIKE ? ", new String[]{ "%" + s + "%" }, types_colType, null, types_colType, null);
    }

    // Get a cursor that points to entries in the database which contain the
    // string 's'
    public synchronized Cursor getCardSubtypesCursor(String s) {
        SQLiteDatabase db = this.myDataBase;
        // Same substring pattern as getCardTypesCursor, over the subtype table.
        return db.query(
                true, subtypes_tableName, query_cardSubtypes_cols, subtypes_colSubtype
                        + " LIKE ? ", new String[]{ "%" + s + "%" }, subtypes_colSubtype, null,
                subtypes_colSubtype, null);
    }

    // Get the artist info
    public synchronized Cursor getCardArtistCursor(String s) {
        SQLiteDatabase db = this.myDataBase;
        // Grouping by artist gives one row per artist name; the id column then comes from one of
        // that artist's cards, which SQLite picks.
        return db.query(
                true,
                cards_tableName,
                new String[]{
                        cards_colMultiverseID,
                        cards_colArtistName
                }
                ,
                cards_colArtistName + " LIKE ? ",
                new String[]{ "%" + s + "%" },
                cards_colArtistName,
                null,
                cards_colArtistName,
                null);
    }

    // Returns all distinct card types
    public synchronized String[] getCardTypes() {
        // Scans every row and collects position 4, the printed type line, as stored without
        // decoding. The HashMap removes duplicates, and the array order is not defined.
        SQLiteDatabase db = this.myDataBase;
        String[] results = new String[]{};

        HashMap<String, Integer> cardTypes = new HashMap<String, Integer>();
        Cursor c =
                db.query(cards_tableName, query_cards_cols, "", null, null, null, null);

        while (c.moveToNext()) {

            String name = "";

            name = c.getString(4);

            if (!cardTypes.containsKey(name)) {
                cardTypes.put(name, 1);
            }
        }

        if (c != null && c.isClosed() == false) {
            c.close();
        }

        return cardTypes.keySet().toArray(results);
    }

    public void setTransferToSDListener(DBTransferToSDListener listener) {
        m_transferListener = listener;
    }

    public void visit(SearchVisitor visitor) {
        // Hands the shared handle and this helper to the visitor, so it must run after
        // openDataBase.
        visitor.visit(myDataBase, this);
    }

    // Used for validation of words as part of a
    // card name.
    @Override
    public boolean isPartOfACardName(String word) {
        // Substring match on the sanitized word: "an" is valid if any stored name contains "an".
        // The count of matching rows decides the result.
        String strQuery = "SELECT _id FROM cards WHERE cardName LIKE  '%" +
                sanetizeString(word) + "%'";

        int nCount = 0;

        try {
            Cursor c = this.myDataBase.rawQuery(strQuery, null);

            nCount = c.getCount();
        } catch (SQLiteException sqlException) {
            throw sqlException;
        } catch (IllegalStateException e) {
            throw e;
        }

        return nCount > 0;
    }

    @Override
    public boolean isValidCardName(String word) {
        // Exact match of the whole sanitized word against a stored name.
        String strQuery = "SELECT _id FROM cards WHERE cardName = '" +
                sanetizeString(word) + "'";

        int nCount = 0;

        try {
            Cursor c = this.myDataBase.rawQuery(strQuery, null);

            nCount = c.getCount();
        } catch (SQLiteException sqlException) {
            throw sqlException;
        } catch (IllegalStateException e) {
            throw e;
        }

        return nCount > 0;
    }

    ////////////////////////////////////////////
    // DEBUG FUNCTIONS /////////////////////
    //////////////////////////////////////

    // Writes every distinct word of the card names to cardOutFolder/cardsOut.txt
    // on external storage, one word per line.
    public void WriteDatabaseCardsToFile() {

        // Uses the helper's own readable handle rather than myDataBase, so it works even without
        // openDataBase. Names are decoded, split on single spaces and gathered in a HashSet, so
        // each word is written once in no set order. Consecutive spaces produce an empty word,
        // written as a blank line. FileWriter replaces any existing file.
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c =
                db.query(cards_tableName, new String[] { cards_colName }, null, null, null, null,
                        null);

        File root = Environment.getExternalStorageDirectory();

        File outputDir = new File(root.getAbsolutePath() + "/cardOutFolder");
        outputDir.mkdirs();

        File out = new File(outputDir, "cardsOut.txt");

        String name = "";
        int count = 0;

        HashSet<String> wordsToWrite = new HashSet<>();

        while (c.moveToNext()) {
            count++;
            name = c.getString(0);
            name = unSanetizeString(name);

            String[] parts = name.split(" ");

            for (int i = 0; i < parts.length; i++) {
                if (!wordsToWrite.contains(parts[i])) {
                    wordsToWrite.add(parts[i]);
                }
            }
        }

        FileWriter writer;

        try {
            writer = new FileWriter(out);
            Iterator<String> wordIt = wordsToWrite.iterator();

            while (wordIt.hasNext()) {
                String nextWord = wordIt.next();
                writer.write(nextWord + "\n");
            }

            writer.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the shared handle, which is null before openDataBase and closed after close.
     */
    public SQLiteDatabase getDatabase() {
        return myDataBase;
    }
}
