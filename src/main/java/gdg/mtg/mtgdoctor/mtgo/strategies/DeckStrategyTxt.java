/*
 * Reads and writes a plain text deck where each line is an amount, a space and a card name, and a
 * line containing "Sideboard" marks the switch to the sideboard. readDeck cleans each name with
 * processCardName and adds its count to the main or side map. getDeckOutput writes the main lines,
 * a "Sideboard:" line and then the side lines, which readDeck reads back the same way.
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

public class DeckStrategyTxt extends ADeckStrategy {

    public static final String DECK_FORMAT_TXT = ".txt";

    /**
     * A header line written between the boards; readDeck only checks that a line contains
     * "Sideboard", not the colon.
     */
    public static final String SIDE_BOARD = "Sideboard:";


    @Override
    public void readDeck(String fileName, InputStream result, MTGDeck deck, HashMap<MTGOCardInfo, Integer> mainBoard, HashMap<MTGOCardInfo, Integer> sideBoard)
    {

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(result));
            //prep line reading
            String line = null;
            // Set by the first line containing "Sideboard" and never reset, so all later cards are
            // sideboard cards.
            boolean hitSideboard = false;
			
			
			//read lines
			while ((line = reader.readLine()) != null) {
				
				if(line.startsWith("//"))
					continue;
				
				// Whitespace-only lines are skipped here, so blank lines do not start the
				// sideboard as they do in the Arena reader.
				if(line.trim().length() <= 0)
					continue;
				
				// Any line containing "Sideboard", such as "Sideboard:" or "Sideboard", goes to
				// the else branch and is not read as a card.
				if(!line.contains("Sideboard") && line.length() > 0)
				{
					// Tabs become spaces, so an amount followed by a tab still splits at the first
					// space.
					line = line.replace('\t', ' ');

                    // A card line with no space is skipped.
                    int splitIndex = line.indexOf(' ');
                    if (splitIndex < 0)
                        continue;

                    // For "4 Opt" the amount is "4" and the name is "Opt".
                    String amountText = line.substring(0,splitIndex);
					String cardName = line.substring(splitIndex+1,line.length()).trim();

                    //handles lines in the format
                    //AMOUNT NAME | SETCODE | #
                    //by reducing them to
                    //AMOUNT NAME
                    if (cardName.contains("|"))
                    {
                        int breakPosition = cardName.indexOf('|');
                        cardName = cardName.substring(0, breakPosition);
                    }

                    cardName = processCardName(cardName);

					updateDeckInfoHelper(deck, new MTGOCardInfo(cardName, ""), amountText, hitSideboard, mainBoard, sideBoard);

					
				}
                else
                {
                    hitSideboard = true;
                }
				
			}

		} catch (Exception e) {
			// Any exception is printed and ends reading; cards read before it stay in the maps.
			System.out.println(e);
		}
	}



    @Override
    public String getDeckOutput(MTGDeck deck)
    {
        if (deck == null)
            return "";

        Map<IMTGCard, Integer> boardMain = MtgDeckHelper.getInstance().getFlattenedBoard(
                deck.getBoardMain());

        StringBuilder deckString = new StringBuilder();

        for (IMTGCard card : boardMain.keySet()) {
            if (card == null)
                continue;
            deckString.append((int) boardMain.get(card));
            deckString.append(" ");
            deckString.append(card.getCardName());
            deckString.append("\n");
        }

        // Written even when the sideboard is empty.
        deckString.append(SIDE_BOARD + "\n");

        Map<IMTGCard, Integer> boardSide = MtgDeckHelper.getInstance().getFlattenedBoard(
                deck.getBoardSide());

        for (IMTGCard card : boardSide.keySet()) {
            if (card == null)
                continue;
            deckString.append((int) boardSide.get(card));
            deckString.append(" ");
            deckString.append(card.getCardName());
            deckString.append("\n");
        }
        return deckString.toString();
    }

    @Override
    public void writeDeck(MTGDeck deck, String filePath, OutputStream outputStream)
    {
    }

    @Override
    public String getFormatExtension()
    {
        return DECK_FORMAT_TXT;
    }
}
