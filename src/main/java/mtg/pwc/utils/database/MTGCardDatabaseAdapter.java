/*
 * Checks a full card name, or a fragment of one, against card data.
 */
package mtg.pwc.utils.database;

public interface MTGCardDatabaseAdapter 
{
	boolean				isValidCardName(String cardName);
	boolean				isPartOfACardName(String partialCardName);
}
