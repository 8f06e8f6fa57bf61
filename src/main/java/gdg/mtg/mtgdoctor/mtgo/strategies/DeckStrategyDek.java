/*
 * Reads and writes an XML deck format whose cards are Cards elements with CatID, Quantity,
 * Sideboard and Name attributes. readDeck uses no XML parser: it scans line by line and, for any
 * line containing "Cards", pulls attribute values out by text search with getDekValueFromKey. Each
 * card element must therefore sit on one line, with its attributes in double quotes.
 * getDekCardName un-escapes names on read and escapeXml escapes them on write, and getDeckOutput
 * writes one self-closing Cards element per card after a fixed header.
 */
package gdg.mtg.mtgdoctor.mtgo.strategies;

import gdg.mtg.mtgdoctor.mtgo.MTGOCardInfo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGDeck;
import mtg.pwc.utils.boards.helper.MtgDeckHelper;

public class DeckStrategyDek extends ADeckStrategy {

    public static final String DECK_FORMAT_DEK = ".dek";

	@Override
	public void readDeck(String fileName, InputStream result, MTGDeck deck, HashMap<MTGOCardInfo, Integer> mainBoard, HashMap<MTGOCardInfo, Integer> sideBoard)
    {

		// Any exception, such as a card line without the expected quotes, ends reading silently;
		// cards read before it stay in the maps.
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(result));
			//prep line reading
			String line = null;
			
			
			//read lines
			while ((line = reader.readLine()) != null) {
				
				if(line.startsWith("//"))
					continue;
				
				// In the output that getDeckOutput writes, the header lines and the closing Deck
				// tag do not contain "Cards", so only card elements are parsed.
				if(line.contains("Cards"))
				{
					String amountText = getDekCardAmount(line);
					String cardName = getDekCardName(line);

                    if (cardName.contains("|"))
                    {
                        int barPosition = cardName.indexOf('|');

                        cardName = cardName.substring(0, barPosition);
                        System.out.println(cardName);
                    }

                    cardName = processCardName(cardName);
                    // The sideboard flag is read from each element, so main and side cards may
                    // appear in any order.
                    boolean isSideboard = isSideDeckDek(line);

					updateDeckInfoHelper(deck, new MTGOCardInfo(cardName, ""), amountText, isSideboard, mainBoard, sideBoard);


				}
				
			}

		} catch (Exception e) {
		}
	}

    private String getDekCardName(String line)
    {
        String cardName =  getDekValueFromKey("Name", line);

        if (cardName.contains("|"))
        {
            int barPosition = cardName.indexOf('|');

            cardName = cardName.substring(0, barPosition);
            System.out.println(cardName);
        }

        // &amp; is decoded last, so text like &amp;lt; becomes &lt; and not <.
        return cardName.replace("&quot;", "\"").replace("&lt;", "<").replace("&amp;", "&");
    }

    /**
     * Replacing & first keeps the ampersands added by the later replacements from being escaped
     * twice; getDekCardName undoes this in reverse order.
     */
    private static String escapeXml(String data)
    {
        return data.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
    private  String  getDekCardAmount(String value)
    {
        return  getDekValueFromKey("Quantity", value);
    }
    private boolean isSideDeckDek(String value)
    {
        String sideBoardText = getDekValueFromKey("Sideboard", value);

        if(sideBoardText == null)
            return false;

        if(sideBoardText.length() <= 0)
            return false;

        // Only the first character is checked, so "true" gives true, while "false" or an empty
        // value gives false.
        return sideBoardText.charAt(0) == 't';


    }
    /**
     * Finds the first occurrence of the key as plain text, then returns the text between the next
     * two double quotes; for Quantity="4" it returns 4.
     */
    private  String  getDekValueFromKey(String key, String rawValue)
    {
        int keyIndex = rawValue.indexOf(key);

        int startIndex = rawValue.indexOf('\"',keyIndex)+1;
        int endIndex = rawValue.indexOf('\"',startIndex);

        return rawValue.substring(startIndex, endIndex);

    }
	@Override
    public String getDeckOutput(MTGDeck deck) {
        if (deck == null)
            return "";

        Map<IMTGCard, Integer> boardMain = MtgDeckHelper.getInstance().getFlattenedBoard(
                deck.getBoardMain());
        StringBuilder deckString = new StringBuilder();

        // A fixed header with both deck ids set to 0; the closing Deck tag is appended after all
        // cards.
        deckString.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
                "<Deck xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n" +
                "<NetDeckID>0</NetDeckID>\n" +
                "<PreconstructedDeckID>0</PreconstructedDeckID>");

        for (IMTGCard card : boardMain.keySet()) {
            if (card == null)
                continue;
            // The multiverse id is written as CatID, and each main board card gets
            // Sideboard="false".
            deckString.append("\n<Cards CatID=\"");
            deckString.append(card.getMultiverseID());
            deckString.append("\" Quantity=\"");
            deckString.append((int) boardMain.get(card));
            deckString.append("\" Sideboard=\"false\" Name=\"");
            deckString.append(escapeXml(card.getCardName()));
            deckString.append("\" />");

        }
        Map<IMTGCard, Integer> boardSide = MtgDeckHelper.getInstance().getFlattenedBoard(
                deck.getBoardSide());
        for (IMTGCard card : boardSide.keySet()) {
            if (card == null)
                continue;

            deckString.append("\n<Cards CatID=\"");
            deckString.append(card.getMultiverseID());
            deckString.append("\" Quantity=\"");
            deckString.append((int) boardSide.get(card));
            deckString.append("\" Sideboard=\"true\" Name=\"");
            deckString.append(escapeXml(card.getCardName()));
            deckString.append("\" />");



        }

        deckString.append("</Deck>");

        return deckString.toString();
    }

	@Override
	public void writeDeck(MTGDeck deck, String filePath, OutputStream outputStream)
	{

	}

	@Override
	public String getFormatExtension()
	{
		return DECK_FORMAT_DEK;
	}
}
