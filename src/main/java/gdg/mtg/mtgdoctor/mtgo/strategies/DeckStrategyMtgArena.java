/*
 * Reads and writes an Arena-style text deck where each line is an amount, a name, a set code in
 * parentheses and a collector number, with a blank line before the sideboard. readDeck matches
 * each line against CARD_LINE_PATTERN and logs and skips lines that do not match. Each matching
 * line gives an amount, a cleaned name and a set code that go into the main or side map.
 * getDeckOutput writes the same line shape with a blank line between the boards, and isDeckFormat
 * tests whether a stream starts with such a line.
 */
package gdg.mtg.mtgdoctor.mtgo.strategies;

import android.util.Log;

import gdg.mtg.mtgdoctor.mtgo.MTGOCardInfo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGDeck;
import mtg.pwc.utils.boards.helper.MtgDeckHelper;

/*
Format in:
1 Abrade (WAR) 129
4 Cathartic Reunion (XLN) 132
4 Glorybringer (RIX) 163
4 Oath of Nissa (XLN) 154
4 Unlucky Roll (XLN) 226
3 Urabrask's Forge (XLN) 100
2 Verdant Catacombs (ZNR) 242
1 Wooded Foothills (ZNR) 253
 */
public class DeckStrategyMtgArena extends ADeckStrategy {


    public static final String DECK_FORMAT_TXT = ".txt";

    public static final String SIDE_BOARD = "";

    /**
     * Groups: amount, name of any characters except parentheses, set code in parentheses, optional
     * collector number of letters and digits.
     */
    private static final String CARD_LINE_PATTERN = "([0-9]+) ([^()]+)\\(([A-Z0-9]+)\\)[ ]*([0-9A-Za-z]*)";

    @Override
    public void readDeck(String fileName, InputStream result, MTGDeck deck, HashMap<MTGOCardInfo, Integer> mainBoard, HashMap<MTGOCardInfo, Integer> sideBoard)
    {
        try {
            Log.d("MTG", "Card Reading Deck: ");

            // Compiled once per read and reused for every line's matcher.
            Pattern cardLineReader = Pattern.compile(CARD_LINE_PATTERN);

            Log.d("MTG", "Card Reading Pattern: " + " Available: ");
            BufferedReader reader = new BufferedReader(new InputStreamReader(result));
            //prep line reading
            String line = null;

            Matcher matcher;

            String cardName;
            String amountText;

            String cardSet;
            String cardNumber;

			// Stays set after the first blank line, so every card after it is a sideboard card.
			boolean hitSideboard = false;
			
			
			//read lines
			while ((line = reader.readLine()) != null) {
				
				// Comment lines fall into this empty branch and are ignored without changing the
				// sideboard state.
				if(line.startsWith("//")) {
                }
                else if ("".equals(line.trim())) {
                    //a blank line starts the sideboard
                    hitSideboard = true;
                }
                else if (line.length() > 0) {
				    // Tabs become spaces because the pattern expects a literal space between the
				    // amount and the name.
				    line = line.replace('\t', ' ');
                    Log.d("MTG", "Card Line: " + line);
                    matcher = cardLineReader.matcher(line);
                    // matches() needs the whole line to fit, so a line with extra text after the
                    // collector number is logged and skipped.
                    if(matcher.matches()) {
                        amountText = matcher.group(1);
                        // Trimmed to drop the space the name group captures before the opening
                        // parenthesis.
                        cardName = matcher.group(2).trim();
                        cardSet = matcher.group(3);
                        if ("DAR".equals(cardSet))
                            cardSet = "DOM";
                        cardNumber = (matcher.groupCount() > 4) ? matcher.group(4) : "";

                        if (cardName.contains("|"))
                        {
                            int breakPosition = cardName.indexOf('|');
                            cardName = cardName.substring(0, breakPosition);
                        }

                        cardName = processCardName(cardName);

                        // The set code is passed with the name, so the same name from different
                        // sets can be told apart by the card info.
                        updateDeckInfoHelper(deck, new MTGOCardInfo(cardName, cardSet), amountText, hitSideboard, mainBoard, sideBoard);
                    }
                    else {
                        Log.d("MTG", "Card Line: " + line + " Skipping");
                    }
                }
				
			}

		} catch (Exception e) {
            // Any exception ends reading with a warning log; cards read before it stay in the
            // maps.
            Log.w("MTG", "Card Issue: ", e);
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
            // Each card is written as amount, name, set short name in parentheses and card number,
            // as in 4 Glorybringer (RIX) 163, the shape readDeck's pattern matches.
            deckString.append((int) boardMain.get(card));
            deckString.append(" ");
            deckString.append(card.getCardName());

            deckString.append(" ");
            deckString.append("(");
            deckString.append(card.getCardSetShortName());
            deckString.append(")");

            deckString.append(" ");
            deckString.append(card.getCardNumber());
            deckString.append("\n");

        }

        // Always written, even with an empty sideboard; on reading, this blank line switches all
        // later cards to the sideboard.
        deckString.append("\n");

        Map<IMTGCard, Integer> boardSide = MtgDeckHelper.getInstance().getFlattenedBoard(
                deck.getBoardSide());

        for (IMTGCard card : boardSide.keySet()) {
            if (card == null)
                continue;

            int amount = boardSide.get(card);

            deckString.append(amount);
            deckString.append(" ");
            deckString.append(card.getCardName());

            deckString.append(" ");
            deckString.append("(");
            deckString.append(card.getCardSetShortName());
            deckString.append(")");

            deckString.append(" ");
            deckString.append(card.getCardNumber());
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

    /**
     * Reads only the first line, through a reader that may buffer past it, so later reads of the
     * same stream start after the buffered text. An empty stream gives a null line, the matcher
     * call throws, and the catch returns false.
     */
    public static boolean isDeckFormat(InputStream deckFile) {
        // 1 Gruul Signet (RNA) 232
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(deckFile));
            String firstLine = reader.readLine();
            Log.d("MTG", "Card Line: " + firstLine);
            Pattern cardLineReader = Pattern.compile(CARD_LINE_PATTERN);
            return cardLineReader.matcher(firstLine).matches();
        }
        catch(Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
