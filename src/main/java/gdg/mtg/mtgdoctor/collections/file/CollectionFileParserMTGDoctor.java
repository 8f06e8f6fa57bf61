/*
 * Saves one collection to a JSON file and reads card counts back from such a file into
 * CollectionInfoEntry objects. writeToFile builds a tree: a top-level object whose "collections"
 * array holds one collection object, whose "colSets" array holds one object per set, each with a
 * "setCards" array of per-card objects. Any set reporting size zero is first filled through the
 * database helper. parseFile walks the same collections, colSets, setCards path but reads only the
 * first collection. After writing, the file path is passed to the Android media scanner for
 * indexing.
 */
package gdg.mtg.mtgdoctor.collections.file;

import android.media.MediaScannerConnection;

import gdg.mtg.mtgdoctor.MTGDoctorApplication;
import gdg.mtg.mtgdoctor.collections.MTGCollection;
import gdg.mtg.mtgdoctor.collections.MTGCollectionCardEntry;
import gdg.mtg.mtgdoctor.collections.MTGCollectionSetEntry;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mtg.pwc.utils.database.MTGDatabaseHelper;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Reads and writes collection backups in JSON format.
 */
public class CollectionFileParserMTGDoctor implements CollectionFileParser {

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static CollectionFileParserMTGDoctor getInstance() {
        if (m_Instance == null)
            m_Instance = new CollectionFileParserMTGDoctor();
        return m_Instance;
    }

    private static CollectionFileParserMTGDoctor m_Instance = null;
    /**
     * Private so that instances come only from getInstance.
     */
    private CollectionFileParserMTGDoctor()
    {
    }

    @Override
    public List<CollectionInfoEntry> parseFile(String fileName) {
        List<CollectionInfoEntry> entries = new ArrayList<CollectionInfoEntry>();
        FileReader reader = null;
        try {
            reader = new FileReader(fileName);

            JSONParser parser = new JSONParser();
            // The whole file is parsed into memory at once; if the top-level value is not an
            // object the cast throws, and the generic catch below turns that into a null result.
            JSONObject jsonObject = (JSONObject) parser.parse(reader);
            JSONArray array = (JSONArray) jsonObject.get("collections");
            // Only the first collection is read and any further entries are ignored; an empty
            // array throws IndexOutOfBoundsException, which is caught below.
            JSONObject jColObject = (JSONObject) array.get(0);
            loadCardsFromCollection(jColObject, entries);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (ParseException pe){
            pe.printStackTrace();
            return null;
        } catch (IOException ioe){
            ioe.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return entries;
    }

    /**
     * Flattens every set's card array into entries, keeping file order. json-simple stores
     * integers as Long, which is why the values are cast to Long before intValue; a missing count
     * key makes the unboxing throw.
     */
    private void loadCardsFromCollection(JSONObject oColObject, List<CollectionInfoEntry> entries){
        JSONArray cardSetsArray = (JSONArray) oColObject.get("colSets");
        for (int i=0; i<cardSetsArray.size(); i++) {
            JSONObject cardSet = (JSONObject) cardSetsArray.get(i);
            JSONArray cardSetArray = (JSONArray) cardSet.get("setCards");
            for (int ii=0; ii<cardSetArray.size(); ii++)
            {
                JSONObject cardEntry = (JSONObject) cardSetArray.get(ii);
                int cardQty = ((Long) cardEntry.get("cardQty")).intValue();
                int cardFoilQty = ((Long) cardEntry.get("cardFoilQty")).intValue();

                if (cardQty != 0 || cardQty != cardFoilQty){
                    // Id, name and set are read from the "cardId", "cardName" and "cardSet" keys;
                    // a missing key gives null for that field.
                    entries.add(new CollectionInfoEntry((String) cardEntry.get("cardId"), (String) cardEntry.get("cardName"), (String) cardEntry.get("cardSet"), cardQty, cardFoilQty));
                }
            }
        }
    }

    /**
     * Method to write a specific collection to file.
     *
     * @param fullFileName - the filename and path the collection will be saved too
     * @param collection  - The collection you want to save
     * @param dbHelper - Database helper for finding sets
     */
    @Override
    public boolean writeToFile(String fullFileName, MTGCollection collection, MTGDatabaseHelper dbHelper) {
        // Only IOException is caught here; runtime exceptions from the collection or the database
        // helper reach the caller.
        try {
            JSONObject oTotal = new JSONObject();

            JSONArray allcolsarray = new JSONArray();
            //add my list of collections to my total json object.
            JSONObject oCol = new JSONObject();
            oCol.put("colId", collection.getCollectionID());
            oCol.put("colName", collection.getCollectionName());
            oCol.put("colCurrQty", collection.getCollectionCurrentQty());
            oCol.put("colMaxQty", collection.getCollectionTotalQty());

            JSONArray colsetarray = new JSONArray();
            // The set array is attached before it is filled, and the object holds a reference to
            // it, so sets added by the loop below still appear in the output.
            oCol.put("colSets", colsetarray);

            allcolsarray.add(oCol);
            oTotal.put("collections", allcolsarray);

            Iterator<MTGCollectionSetEntry> index1 = collection.getCollectionSets().iterator();
            while (index1.hasNext()) {
                MTGCollectionSetEntry nextSet = index1.next();

                JSONObject oColSet = new JSONObject();
                oColSet.put("colId", nextSet.getCollectionID());
                oColSet.put("setName", nextSet.getSetName());
                oColSet.put("setCurrQty", nextSet.getCurrentQty());
                oColSet.put("setMaxQty", nextSet.getTotalQty());

                JSONArray setCardArray = new JSONArray();
                //for each collection sets create a json set of objects and insert that.
                oColSet.put("setCards", setCardArray);

                // A set reporting size zero is filled through the database helper first, so its
                // cards are written out rather than an empty setCards array.
                if (nextSet.getSize() == 0) {
                    dbHelper.loadSetEntry(nextSet);
                }

                Iterator<MTGCollectionCardEntry> index2 = nextSet.getCardsInSetEntry().iterator();
                while (index2.hasNext()) {
                    MTGCollectionCardEntry nextCard = index2.next();

                    JSONObject oColCard = new JSONObject();
                    // The multiverse id is stored under "cardId", and the set under "setName".
                    oColCard.put("cardId", nextCard.getMultiverseID());
                    oColCard.put("setName", nextCard.getCardSet());
                    oColCard.put("cardQty", nextCard.getCardQty());
                    oColCard.put("cardFoilQty", nextCard.getCardFoilQty());
                    oColCard.put("cardRarity", nextCard.getCardRarity());
                    oColCard.put("cardValue", nextCard.getCardPrice());

                    setCardArray.add(oColCard);
                }

                colsetarray.add(oColSet);
            }

            File cfgFile = new File(fullFileName);

            // FileWriter creates the target file or truncates an existing one.
            FileWriter file = new FileWriter(cfgFile);
            // The whole tree is serialised in one pass; json-simple objects are hash maps, so key
            // order in the output does not follow insertion order.
            oTotal.writeJSONString(file);

            StringWriter out = new StringWriter();
            oTotal.writeJSONString(out);

            file.close();

            // Runs after close so the scanner sees the finished file; the null MIME types and null
            // callback let the type be inferred and ignore completion.
            MediaScannerConnection.scanFile(MTGDoctorApplication.getInstance().getApplicationContext(), new String[] {cfgFile.getAbsolutePath()}, null, null);

            return true;
        } catch (IOException e) {
            // On an I/O failure the stack trace is printed and the method falls through to return
            // false.
            e.printStackTrace();
        }
        return false;
    }
}
