/*
 * Imports a collection file into the collection database and writes a collection out, choosing the
 * parser by file extension. For a deck box file the entries arrive without card ids, so they are
 * first matched to ids in the local card database; then any set whose card is not yet in the
 * collection is loaded in whole, and only then are quantities added or overwritten. A dcol file
 * skips the id step. The import returns, per set name, how many distinct cards went from none held
 * to some held, minus those that went back to none, or null when the format is unsupported or
 * parsing failed.
 */
package gdg.mtg.mtgdoctor.collections.file;

import gdg.mtg.mtgdoctor.collections.MTGCollection;
import gdg.mtg.mtgdoctor.collections.MTGCollectionCardEntry;
import gdg.mtg.mtgdoctor.collections.MTGCollectionSetEntry;
import gdg.mtg.mtgdoctor.collections.MTGLocalDatabaseLoaderStrategy;
import gdg.mtg.mtgdoctor.search.decorators.SearchFilterConcrete;
import gdg.mtg.mtgdoctor.search.decorators.SearchFilterDecoratorAND;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mtg.pwc.utils.database.MTGDatabaseHelper;
import mtg.pwc.utils.database.MTGLocalDatabaseHelper;

import org.json.simple.JSONObject;

public class CollectionFileManager
{
	public static final String FORMAT_EXT_DECK_BOX = "dbx";
	public static final String FORMAT_EXT_MTG_DOCTOR = "dcol";
	public static final String FORAMT_EXT_EXCEL = "xls";
	
	/**
	 * Lazily created single shared instance returned by getInstance.
	 */
	private static CollectionFileManager m_Instance;
	
	private CollectionFileManager()
	{
	}
	
	public static CollectionFileManager getInstance()
	{
		if (m_Instance == null)
			m_Instance = new CollectionFileManager();
		return m_Instance;
	}
	
	/**
	 * Extensions are compared case-sensitively, so a path ending in ".DBX" returns null.
	 */
	public HashMap<String, Integer> updateCollectionFromFile(String filePath, boolean overWrite, MTGLocalDatabaseHelper localDB, MTGDatabaseHelper collectionDatabase)
	{
		if (!isSupportedFormat(filePath) )
		{
			return null;
		}
		
		HashMap<String, Integer> changedSets = null;

		List<CollectionInfoEntry> collectionEntries = new ArrayList<CollectionInfoEntry>();
		String collectionFileExt = getFileExtension(filePath);
		if (FORMAT_EXT_DECK_BOX.equals(collectionFileExt) )
		{
			collectionEntries = CollectionFileParserDeckBox.getInstance().parseFile(filePath);
			if (collectionEntries == null)
				return null;
			
			updateCollectionEntryWithMultiverseId(collectionEntries, localDB);
			// Must run before updateCollectionEntry: cards are looked up in the collection
			// database there, and an entry whose set was never added would be skipped.
			addMissingSets(collectionEntries, localDB, collectionDatabase);
			changedSets = updateCollectionEntry(collectionEntries, overWrite, collectionDatabase);
		}
		else if (FORMAT_EXT_MTG_DOCTOR.equals(collectionFileExt) )
		{
			collectionEntries = CollectionFileParserMTGDoctor.getInstance().parseFile(filePath);
			if (collectionEntries == null)
				return null;
			addMissingSets(collectionEntries, localDB, collectionDatabase);
			changedSets = updateCollectionEntry(collectionEntries, overWrite, collectionDatabase);
		}
		
		return changedSets;
	}
	
	private void addMissingSets(List<CollectionInfoEntry> collectionEntries, MTGLocalDatabaseHelper localDB, MTGDatabaseHelper collectionDatabase)
	{
		
		MTGLocalDatabaseLoaderStrategy collectionLoader = new MTGLocalDatabaseLoaderStrategy();
		for (CollectionInfoEntry collectionEntry : collectionEntries)
		{
			// Entries left without an id by the lookup step are skipped here.
			if (collectionEntry.getCardId() == null || collectionEntry.getCardId().length() <= 0)
				continue;
			
			MTGCollectionCardEntry card = collectionDatabase.getCollectionCardEntry(collectionEntry.getCardId() );
			if (card != null)
				continue;
			
			// The set is built from the entry's set name alone with both counts 0, then matched
			// against the collection database and filled from the local database before the whole
			// set is written.
			MTGCollectionSetEntry set = new MTGCollectionSetEntry("col1", collectionEntry.getSetName(), 0, 0);
			set = collectionDatabase.hasSetEntry(set);
			set = collectionLoader.loadCardsForSetEntry(set, localDB.getDatabase(), localDB);
			collectionDatabase.upsertCollectionEntireSetEntry(set);
		}
		return ;
	}

	private HashMap<String, Integer> updateCollectionEntry(List<CollectionInfoEntry> collectionEntries, boolean overWrite, MTGDatabaseHelper collectionDatabase)
	{
		HashMap<String, Integer> changedSets = new HashMap<String, Integer>();
		for (CollectionInfoEntry collectionEntry : collectionEntries)
		{
			// Find the card associated with the entry.
			MTGCollectionCardEntry card = collectionDatabase.getCollectionCardEntry(collectionEntry.getCardId() );
			if (card == null)
				continue;
			
			int foilAmount = collectionEntry.getFoilCount();
			int regAmount = collectionEntry.getCardCount();
			// Held copies before the change, regular plus foil, so the zero checks below count a
			// card once whichever kind it is.
			int origInSet = card.getCardQty() + card.getCardFoilQty();
			if (overWrite)
			{
				card.setCardFoilQty(foilAmount);
				card.setCardQty(regAmount);
			}
			else
			{
				card.setCardFoilQty(card.getCardFoilQty() + foilAmount);
				card.setCardQty(card.getCardQty() + regAmount);
			}
			collectionDatabase.upsertCollectionCardEntry(card);
			// Every touched set gets a key even if its count stays 0, so the caller sees each set
			// the file changed.
			if (changedSets.containsKey(card.getCardSet() ) == false)
			{
				changedSets.put(card.getCardSet(), 0);
			}
			
			int newInSet = card.getCardQty() + card.getCardFoilQty();
			int cardsCountCur = changedSets.get(card.getCardSet());
			
			// Example: a card held 0 times that gains 2 adds 1 to its set; with overWrite, a card
			// held 3 times set to 0 and 0 subtracts 1; going from 1 to 4 leaves the count
			// unchanged.
			if (origInSet == 0 && newInSet > 0)
			{
				cardsCountCur++;
				changedSets.put(card.getCardSet(), cardsCountCur);
			}
			else if (origInSet > 0 && newInSet == 0)
			{
				cardsCountCur--;
				changedSets.put(card.getCardSet(), cardsCountCur);
			}
		}
		
		return changedSets;
	}

	private void updateCollectionEntryWithMultiverseId(List<CollectionInfoEntry> collectionEntries, MTGLocalDatabaseHelper localDB)
	{
		String [] args = new String[2];
		for (CollectionInfoEntry entry : collectionEntries)
		{
			args[0] = entry.getCardName();
			args[1] = entry.getSetName();
			
			SearchFilterConcrete filer1 = new SearchFilterConcrete("cardName", "=", MTGLocalDatabaseHelper.sanetizeString(entry.getCardName() ) );
			SearchFilterConcrete filer2 = new SearchFilterConcrete("setName", "=", MTGLocalDatabaseHelper.sanetizeString(entry.getSetName() ) );
			SearchFilterDecoratorAND filterAnd = new SearchFilterDecoratorAND(filer1, filer2);
			String id = localDB.getCardId(filterAnd);
			
			// An empty id means no exact name-and-set match; the split-card lookups below reuse
			// the same set filter.
			if (id.length() <= 0)
			{
				// Check if the request is for the second half of a "A // B" card.
				filer1= new SearchFilterConcrete("cardName", "LIKE", MTGLocalDatabaseHelper.sanetizeString("% // " + entry.getCardName() ) );
				filterAnd = new SearchFilterDecoratorAND(filer1, filer2);
				id = localDB.getCardId(filterAnd);
			}
			
			if (id.length() <= 0)
			{
				// Check if the request is for the first half of a "A // B" card.
				filer1= new SearchFilterConcrete("cardName", "LIKE", MTGLocalDatabaseHelper.sanetizeString(entry.getCardName() + " // %") );
				filterAnd = new SearchFilterDecoratorAND(filer1, filer2);
				id = localDB.getCardId(filterAnd);
			}
			// The id may still be empty here, which makes addMissingSets skip the entry.
			entry.setCardId(id);
		}

		return ;
	}
	
	private boolean isSupportedFormat(String fileName)
	{
		if (fileName == null)
			return false;
		if (fileName.length() <= 0)
			return false;
		int index = fileName.lastIndexOf('.');
		if (index < 0)
			return false;
		// Example: "coll.backup.dcol" yields "dcol", while a name with no dot was already rejected
		// above.
		fileName = fileName.substring(index + 1);
		if (fileName.equals(FORMAT_EXT_DECK_BOX) || fileName.equals(FORMAT_EXT_MTG_DOCTOR) )
			return true;
		return false;
	}
	
	private String getFileExtension(String fileName)
	{
		int index = fileName.lastIndexOf('.');
		if (index < 0)
			return "";
		return fileName.substring(index + 1);
	}
	
	public static boolean saveCollectionToFile(String filePath, MTGCollection collection, MTGDatabaseHelper database)
	{
		// Only the .dcol check lowercases the path, so "a.DCOL" is written but "a.XLS" returns
		// false.
		if (filePath.toLowerCase().endsWith(".dcol") )
			return CollectionFileParserMTGDoctor.getInstance().writeToFile(filePath, collection, database);
		else if (filePath.endsWith(".xls") )
			return CollectionParserMicrosoftExcel.getInstance().writeToFile(filePath, collection, database);

		return false;
	}
	
	private boolean loadCollectionJSON(JSONObject json, MTGDatabaseHelper database)
	{
		return false;
	}
}
