/*
 * Converts decks to and from a text format made of "#NAME:" and "#DESC:" header lines followed by
 * one card entry per line. getDeckOutput flattens the main board into card-to-count pairs and
 * writes the name, one description line per line of text, and "Card (SET) *count" entries.
 * readDeck goes the other way: it splits each entry into name, set and count and hands them to the
 * inherited updateDeckInfoHelper together with the main and sideboard maps. writeDeck writes
 * nothing, so getDeckOutput is the only way to produce text.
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

public class DeckStrategyWagic extends ADeckStrategy {
    /**
     * Suffix reported by getFormatExtension for files in this format.
     */
    public static final String DECK_FORMAT_WAGIC = ".wgc";

    @Override
    public String getFormatExtension() {
        return DECK_FORMAT_WAGIC;
    }

    // WAGIC DECK FORMAT
    // "#NAME:" and "#DESC:" header lines, followed by one card entry per line:
    //      Card Name (SET) *count
    // The set and the count are optional; the count defaults to 1.

    @Override
    public String getDeckOutput(MTGDeck deck) {
        // A null deck yields an empty string instead of throwing.
        if(deck == null) {
            return "";
        }
        // The flattened board maps each card to its total count; entries are written in the map's
        // key iteration order.
        Map<IMTGCard, Integer> main = MtgDeckHelper.getInstance().getFlattenedBoard(deck.getBoardMain());

        StringBuilder outLine = new StringBuilder("#NAME: ");
        // First line is deck name
        outLine.append(deck.getName())
                .append("\n");

        // Second line is deck description
        String description = deck.getDescription();
        if(description != null) {
            // Each line of a multi-line description becomes its own #DESC: line; split drops
            // trailing empty strings, so "a\nb\n" writes two lines, and readDeck restores it as
            // "a\nb\n".
            for(String descLine : description.split("\n")) {
                outLine.append("#DESC:")
                        .append(descLine)
                        .append("\n");
            }
        }

        // Write out card counts, one per line
        for(IMTGCard c : main.keySet()) {
            // Null keys in the flattened board are skipped rather than written.
            if (c == null)
                continue;
            int cardCount = main.get(c);
            outLine.append(c.getCardName());
            String cardSetShortName = c.getCardSetShortName();
            // The set is written only when non-empty, giving "Forest (M10)  *4" (two spaces, which
            // readDeck trims away) or "Forest *4" without a set.
            if(cardSetShortName != null && cardSetShortName.length() >0) {
                outLine.append(" (")
                        .append(c.getCardSetShortName())
                        .append(") ");
            }
            outLine.append(" *")
                    .append(cardCount)
                    .append("\n");
        }

        MtgDeckHelper.getInstance().getFlattenedBoard(deck.getBoardSide());

        return outLine.toString();
    }

    @Override
    public void readDeck(String fileName, InputStream inStream, MTGDeck deck,
                         HashMap<MTGOCardInfo, Integer> main, HashMap<MTGOCardInfo, Integer> sideboard) {
        try {
            // The description is cleared first so #DESC lines build it from empty rather than
            // appending to an earlier description.
            deck.setDescription("");
            BufferedReader input = new BufferedReader(new InputStreamReader(inStream));
            String line;

            while ((line = input.readLine()) != null) {
                if (line.startsWith("#NAME:")) {
                    // The name is the trimmed text after the first colon, e.g. "#NAME: Burn" gives
                    // "Burn".
                    String deckName = line.substring(line.indexOf(":") + 1);
                    deckName = deckName.trim();
                    deck.setName(deckName);
                } else if (line.startsWith("#DESC:")) {
                    // The description text is not trimmed, and each line gets a "\n" appended,
                    // matching how getDeckOutput splits it.
                    String desc = line.substring(line.indexOf(":") + 1);
                    deck.setDescription(deck.getDescription() + desc + "\n");
                } else if (line.length() > 0) {
                    String cardName = null;
                    String setName = "";
                    // Count stays "1" when the line has no '*'.
                    String cardCount = "1";
                    int starIndex = line.indexOf('*');

                    // `> 0` means a '(' at the very start is not read as a set; "Lightning Bolt
                    // (M10) *4" gives name "Lightning Bolt", set "M10", count "4".
                    if (line.indexOf('(') > 0) {
                        cardName = line.substring(0, line.indexOf('(')).trim();
                        setName = line.substring(line.indexOf('(') + 1, line
                                .indexOf(')')).trim();
                        if (starIndex > 0) {
                            // Moves past the '*' so only the digits after it are taken as the
                            // count.
                            starIndex++;
                            cardCount = line.substring(starIndex, line.length()).trim();
                        }
                    } else {
                        // Without a set, "Forest *3" gives name "Forest" and count "3", and a bare
                        // "Forest" keeps count "1".
                        if (starIndex > 0) {
                            cardName = line.substring(0, starIndex).trim();
                            cardCount = line.substring(starIndex + 1, line.length()).trim();
                        } else {
                            cardName = line.trim();
                        }
                    }
                    // Keep only the part before the pipe separator
                    if(cardName.contains("|"))
                        cardName = cardName.substring(0, cardName.indexOf('|'));
                    cardName = processCardName(cardName);
                    MTGOCardInfo cardInfo = new MTGOCardInfo(cardName, setName);
                    // Every card goes through with the false flag, and the count is still a string
                    // here.
                    updateDeckInfoHelper(deck, cardInfo, cardCount, false,
                            main, sideboard);
                }
            }
        } catch (Exception e) {
            // Any exception, such as a '(' with no ')' making substring throw, ends the read at
            // that line; cards already passed on stay in the maps.
            System.out.println(e);
        }
    }

    /**
     * Deliberately writes nothing to the stream.
     */
    @Override
    public void writeDeck(MTGDeck deck, String fileName, OutputStream outStream) {
    }

}
