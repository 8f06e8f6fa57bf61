/*
 * Reads and writes decks where each card line is an amount, a space and a name, and a sideboard
 * card line starts with an SB: prefix. readDeck decides main or side separately for each line from
 * that prefix, cuts the name at its first bar, cleans it with processCardName and adds the count
 * to the matching map. getDeckOutput writes the main board lines, then the sideboard lines
 * prefixed with SB: and a tab; readDeck trims that tab away when it reads them back.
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

public class DeckStrategyDec extends ADeckStrategy {

    public static final String DECK_FORMAT_DEC = ".dec";


    /**
     * Blank lines, lines starting with "//" and lines without a space are skipped; any exception
     * quietly ends reading, keeping what was read so far.
     */
    @Override
    public void readDeck(String fileName, InputStream result, MTGDeck deck, HashMap<MTGOCardInfo, Integer> mainBoard, HashMap<MTGOCardInfo, Integer> sideBoard)
    {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(result));
            //prep line reading
            String line = null;
            boolean hitSideboard = false;


            //read lines
            while ((line = reader.readLine()) != null) {
                if(line.startsWith("//"))
                    continue;
                if(line.length() <= 0)
                    continue;

                // The prefix must start the line, and the replace plus trim turn "SB:\t4 Opt" into
                // "4 Opt".
                if(line.startsWith("SB:"))
                {
                    //strip the sideboard prefix
                    line = line.replace("SB:", "").trim();

                    //only this line is a sideboard card
                    hitSideboard = true;
                }
                else
                {
                    hitSideboard = false;
                }


                // A line with no space gives -1 here and is skipped.
                int splitIndex = line.indexOf(' ');
                if (splitIndex < 0)
                    continue;


                // The text up to the first space is the amount, such as "4" in "4 Opt"; the rest,
                // trimmed, is the name.
                String amountText = line.substring(0,splitIndex);
                String cardName = line.substring(splitIndex+1,line.length()).trim();

                //handles lines in the format
                //AMOUNT NAME | SETCODE | #
                //by reducing them to
                //AMOUNT NAME
                if (cardName.contains("|"))
                {
                    // Only the text before the first bar is kept, so "4 Opt | XLN | 65" keeps just
                    // the name part before the bar.
                    int breakPosition = cardName.indexOf('|');
                    cardName = cardName.substring(0, breakPosition);
                }

                cardName = processCardName(cardName);

                // Counts for a card that repeats on several lines are merged by the helper into
                // one map entry.
                updateDeckInfoHelper(deck, new MTGOCardInfo(cardName, ""), amountText , hitSideboard, mainBoard, sideBoard);

            }

        } catch (Exception e) {
        }
    }





    @Override
    public String getDeckOutput(MTGDeck deck)
    {
        if (deck == null)
            return "";

        // Main board lines are amount, space and name; no separator line is written between
        // boards, because each sideboard line carries its own prefix.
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
        Map<IMTGCard, Integer> boardSide = MtgDeckHelper.getInstance().getFlattenedBoard(
                deck.getBoardSide());
        for (IMTGCard card : boardSide.keySet()) {
            if (card == null)
                continue;
            int amount = boardSide.get(card);
            // The tab after SB: is removed by the trim in readDeck, so the amount is again the
            // text before the first space.
            deckString.append("SB:\t");
            deckString.append(amount);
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
        return DECK_FORMAT_DEC;
    }

}
