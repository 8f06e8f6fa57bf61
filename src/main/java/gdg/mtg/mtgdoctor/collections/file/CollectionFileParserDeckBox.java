/*
 * Reads a deck box CSV export into collection entries, one per data row, taking the count, name,
 * foil flag and edition. Card ids are left empty for CollectionFileManager to fill from the local
 * card database. Any read or parse failure makes parseFile return null rather than a partial list,
 * and writeToFile always returns false.
 */
package gdg.mtg.mtgdoctor.collections.file;

import gdg.mtg.mtgdoctor.collections.MTGCollection;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mtg.pwc.utils.database.MTGDatabaseHelper;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVRecord;

public class CollectionFileParserDeckBox implements CollectionFileParser
{
	private static CollectionFileParserDeckBox m_Instance;
	
	private CollectionFileParserDeckBox()
	{
		
	}
	
	/**
	 * Lazily creates one shared parser.
	 */
	public static CollectionFileParserDeckBox getInstance()
	{
		if (m_Instance == null)
			m_Instance = new CollectionFileParserDeckBox();
		return m_Instance;
	}
	
	/* (non-Javadoc)
	 * @see gdg.mtg.mtgdoctor.collections.file.CollectionFileParser#parseFile(java.lang.String)
	 */
	@Override
	public List<CollectionInfoEntry> parseFile(String fileName)
	{
		List<CollectionInfoEntry> collectionEntries = new ArrayList<CollectionInfoEntry>();
		
		try
		{
			FileReader fileReader = new FileReader(fileName);
			// Because the column names are given here, commons-csv does not consume the file's own
			// header row, which is why the loop skips the first record; columns are matched by
			// position, so the file must keep this order.
			CSVFormat format = CSVFormat.DEFAULT.withHeader("Count", "Tradelist Count", "Name", "Foil", "Textless", "Promo", "Signed", "Edition", "Condition", "Language", "Card Number");
			Iterator<CSVRecord> iter = format.parse(fileReader).iterator();

			CSVRecord record;
			int recordCount = 0;
			int cardCount;
			String cardName;
			String cardId;
			String cardSet;
			boolean cardFoil;
			while (iter.hasNext() )
			{
				record = iter.next();
				// The first record is the file's own header line.
				if (recordCount++ == 0)
					continue;
				String strCardCount = record.get("Count");
				String strCardName = record.get("Name");
				String strCardEdition = record.get("Edition");
				String strCardFoil = record.get("Foil");
				
				if (strCardCount != null && strCardCount.length() > 0)
				{
					// A non-numeric count throws, and the catch-all below then discards the whole
					// file.
					cardCount = Integer.parseInt(strCardCount);
				}
				else
					cardCount = 0;
				
				if (strCardFoil != null && strCardFoil.length() > 0)
				{
					// Any non-empty Foil value counts as foil, whatever its text.
					cardFoil = true;
				}
				else
				{
					cardFoil = false;
				}
				

				cardId = "";
				
				cardName = processCardName(strCardName);
				cardSet = fixSet(strCardEdition);
				
				CollectionInfoEntry entry = new CollectionInfoEntry(cardCount, cardId, cardName, cardFoil, cardSet);
				collectionEntries.add(entry);
			}

		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			return null;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		return collectionEntries;
	}

	private String processCardName(String cardName)
	{
		String retCard = cardName;
		// Example: "Forest (123)" becomes "Forest"; a name without a parenthesis is returned as
		// is.
		if (cardName.contains("(") == false)
			return retCard;

		int index = cardName.indexOf('(');
		retCard = cardName.substring(0, index).trim();
		return retCard;
	}
	
	private String fixSet(String cardSet)
	{
		// When text precedes "Core Set", drops "Core Set" and anything after it, keeping only the text before it.
		if (cardSet.indexOf("Core Set") > 0)
		{
			int index = cardSet.indexOf("Core Set");
			// Example: "Magic 2014 Core Set" becomes "Magic 2014"; a value starting with "Core
			// Set" is left untouched because its index is 0.
			cardSet = cardSet.substring(0, index).trim();
		}
		return cardSet;
	}

	/* (non-Javadoc)
	 * @see gdg.mtg.mtgdoctor.collections.file.CollectionFileParser#writeToFile(java.lang.String, gdg.mtg.mtgdoctor.collections.MTGCollection, mtg.pwc.utils.database.MTGDatabaseHelper)
	 */
	@Override
	public boolean writeToFile(String filePath, MTGCollection collection,
			MTGDatabaseHelper database)
	{
		return false;
	}
	
}
