/*
 * Reads and writes decks as comma-separated rows of amount, card name and multiverse id, with a
 * header row first. readDeck skips the header, splits each row with splitCsvLine and treats a row
 * whose first field is empty as the start of the sideboard; every later row then goes to the
 * sideboard map. getDeckOutput writes the same header and the main board rows. Only when the
 * sideboard has cards does it add a ",," separator row and the sideboard rows, and that separator
 * is the row readDeck reads as the switch. formatNameForCsv quotes names so that splitCsvLine can
 * read them back.
 */
package gdg.mtg.mtgdoctor.mtgo.strategies;

import gdg.mtg.mtgdoctor.mtgo.MTGOCardInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGDeck;
import mtg.pwc.utils.boards.helper.MtgDeckHelper;

/*
Format in :
Card Amount,Card Name,Multiverse Id
4,Augur of Bolas,0
4,"Brazen Borrower",439973
2,"Whirler Virtuoso",441390
1,"Beck // Call",439996
 */

public class DeckStrategyCsv extends ADeckStrategy {

    public static final String DECK_FORMAT_CSV = ".dcsv";

    @Override
    public void readDeck(String fileName, InputStream result, MTGDeck deck, HashMap<MTGOCardInfo, Integer> mainBoard, HashMap<MTGOCardInfo, Integer> sideBoard)
    {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(result));
            //prep line reading
            String line = null;
            // Once set it stays set, so nothing after the separator row can return to the main
            // board within one read.
            boolean hitSideboard = false;

            //read lines
            int lineNumber = -1;
            while ((line = reader.readLine()) != null) {
                lineNumber++;

                if (lineNumber == 0)
                {
                    //skip first line because it is the header
                    continue;
                }

                // Split on commas outside quotes, undoing the quoting that formatNameForCsv applies.
                String[] pieces =splitCsvLine(line);

                // The ",," row written between boards splits into three empty fields, so its first
                // field is empty and it flips the read to the sideboard; a blank line does the
                // same, since it yields one empty field.
                if (pieces.length == 0 ||pieces[0].length() == 0)
                {
                    hitSideboard = true;
                    continue;
                }

                String amountText = pieces[0];
                // Rows without a multiverse id field get an empty multiverse id.
                String cardName = pieces.length > 1 ? pieces[1] : "";
                String multiverseId = pieces.length > 2 ? pieces[2] : "";

                // The name is cleaned after splitting, so a quoted name such as "Beck // Call"
                // reaches processCardName without its quotes.
                cardName = processCardName(cardName);



                updateDeckInfoHelper(deck, new MTGOCardInfo(cardName, "", multiverseId), amountText, hitSideboard, mainBoard, sideBoard);


            }




        } catch (IOException e) {
            // An IOException prints its trace and stops reading; rows read before it stay in the
            // maps.
            e.printStackTrace();
        }
    }

    @Override
    public String getDeckOutput(MTGDeck deck)
    {
        if (deck == null)
            return "";

        // Counts come per card from the flattened main board, and each non-null card becomes one
        // row.
        Map<IMTGCard, Integer> boardMain = MtgDeckHelper.getInstance().getFlattenedBoard(
                deck.getBoardMain());

        StringBuilder deckString = new StringBuilder();

        deckString.append("Card Amount,");
        deckString.append("Card Name,");
        deckString.append("Multiverse Id\n");

        // Null keys are skipped; any other card is written like 4,Augur of Bolas,0 with its
        // multiverse id last.
        for (IMTGCard card : boardMain.keySet()) {
            if (card == null)
                continue;
            int amount = boardMain.get(card);
            String cardName = formatNameForCsv(card.getCardName());
            String multiverseId = card.getMultiverseID();

            deckString.append(amount);
            deckString.append(",");
            deckString.append(cardName);
            deckString.append(",");
            deckString.append(multiverseId);
            deckString.append("\n");

        }

        Map<IMTGCard, Integer> boardSide = MtgDeckHelper.getInstance().getFlattenedBoard(
                deck.getBoardSide());

        // With no sideboard cards the output ends after the main board, with no separator row.
        if(boardSide.isEmpty())
        {
            return deckString.toString();
        }

        //else we have a sideboard so let's add it

        deckString.append(",");
        deckString.append(",");
        deckString.append("\n");

        for (IMTGCard card : boardSide.keySet()) {
            if (card == null)
                continue;

            int amount = boardSide.get(card);
            String cardName = formatNameForCsv(card.getCardName());
            String multiverseId = card.getMultiverseID();

            deckString.append(amount);
            deckString.append(",");
            deckString.append(cardName);
            deckString.append(",");
            deckString.append(multiverseId);
            deckString.append("\n");
        }

        return deckString.toString();
    }

    /**
     * Splits on commas outside double quotes; a doubled quote inside quotes is one quote.
     */
    private String[] splitCsvLine(String line)
    {
        // For 4,"Brazen Borrower",439973 this gives the fields 4, Brazen Borrower and 439973; the
        // enclosing quotes are never copied into a field.
        List<String> fields = new ArrayList<String>();
        StringBuilder field = new StringBuilder();
        boolean inQuotes = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (inQuotes) {
                if (c == '\"') {
                    // Inside quotes a doubled quote is one literal quote, so "a""b" gives a"b; the
                    // index steps past the second quote so it is not read as the closing one.
                    if (i + 1 < line.length() && line.charAt(i + 1) == '\"') {
                        field.append('\"');
                        i++;
                    } else {
                        inQuotes = false;
                    }
                } else {
                    field.append(c);
                }
            } else if (c == '\"') {
                inQuotes = true;
            } else if (c == ',') {
                fields.add(field.toString());
                field.setLength(0);
            } else {
                field.append(c);
            }
        }
        // The last field is added after the loop, so a line with n commas gives n+1 fields and an
        // empty line gives one empty field.
        fields.add(field.toString());
        return fields.toArray(new String[0]);
    }

    private String formatNameForCsv(String cardName)
    {
        // Doubles each quote first and only then wraps the name in quotes, and only when it has a
        // comma or newline: A, B is written as "A, B", while a name with neither is written
        // unchanged.
        String output = cardName;

        if(output.contains("\""))
        {
            output = output.replace("\"", "\"\"");
        }

        if(output.contains(",") || output.contains("\n"))
        {
            output = '\"' + output + '\"';
        }

        return output;
    }

    @Override
    public void writeDeck(MTGDeck deck, String filePath, OutputStream outputStream)
    {


    }

    @Override
    public String getFormatExtension()
    {
        return null;
    }
}
