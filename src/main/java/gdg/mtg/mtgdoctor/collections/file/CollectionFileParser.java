/*
 * Declares the two operations each collection file format provides: parsing a file into entries
 * and writing a collection out.
 */
package gdg.mtg.mtgdoctor.collections.file;

import gdg.mtg.mtgdoctor.collections.MTGCollection;

import java.util.List;

import mtg.pwc.utils.database.MTGDatabaseHelper;

public interface CollectionFileParser
{

	List<CollectionInfoEntry> parseFile(String filePath);

	boolean writeToFile(String filePath, MTGCollection collection,
			MTGDatabaseHelper database);

}
