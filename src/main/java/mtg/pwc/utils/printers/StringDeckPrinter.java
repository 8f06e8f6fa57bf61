/*
 * Builds a plain-text deck listing in a StringBuilder: name and description lines, one section per
 * non-empty card group with "count name" lines, and a closing credit line. The escape sequence is
 * prepended to each header-style line (name, description, group titles, credit) but not to card
 * lines, so a caller can mark headers for its target format. Groups come from the manager in its
 * order, with sideboard counts for the "Sideboard" group and deck counts otherwise.
 */
package mtg.pwc.utils.printers;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGCardGroupsInfoManager;
import mtg.pwc.utils.MTGDeck;
import mtg.pwc.utils.boards.helper.MtgDeckHelper;

public class StringDeckPrinter implements IDeckPrettyPrinter<StringBuilder> {

    private String mEscapeSequence = "";

    public StringDeckPrinter(String escapeSequence) {
        mEscapeSequence = escapeSequence;
    }

    public void setEscapeSequence(String escapeSequence) {
        mEscapeSequence = escapeSequence;
    }

    public String getEscapeSequence() {
        return mEscapeSequence;
    }

    @Override
    public StringBuilder printDeck(MTGDeck deck) {

        StringBuilder content = new StringBuilder();

        // A null deck yields an empty builder rather than null.
        if (deck == null) {
            return content;
        }

        String deckName = deck.getName();

        // With escape "#", the output starts "#Deck Name: X\n#Deck Description: Y\n".
        content.append(mEscapeSequence).append("Deck Name: ").append(deckName).append("\n")
                .append(mEscapeSequence).append("Deck Description: ").append(deck.getDescription()).append("\n");

        writeDeckGroups(deck, content);

        // The credit line follows a blank line after the last card line.
        content.append("\n").append(mEscapeSequence).append("Deck Created In MTGDoctor");

        return content;
    }

    private void writeDeckGroups(MTGDeck deck, StringBuilder content) {
        String[] groupsNames = MTGCardGroupsInfoManager.getInstance().getGroupTypes();
        for (int i = 0; i < groupsNames.length; i++) {
            String categoryName = groupsNames[i];
            List<IMTGCard> cardsInGroup = deck.getCardsInGroup(categoryName);
            // No comparator is given, so cards must be naturally Comparable; cards comparing equal
            // merge into one entry.
            TreeMap<IMTGCard, Integer> map = new TreeMap<>();

            boolean isSideboard = categoryName.equals("Sideboard");
            for (IMTGCard card : cardsInGroup) {
                if (isSideboard) {
                    map.put(card, deck.getCopiesForCardInSideboard(card));
                } else {
                    map.put(card, deck.getCopiesForCardInDeck(card));
                }
            }
            writeCardsPerCategory(deck, map, categoryName, content);
        }
    }

    private void writeCardsPerCategory(MTGDeck deck,
                                       Map<IMTGCard, Integer> map,
                                       String categoryName,
                                       StringBuilder content) {

        Map<String, Integer> __map = MtgDeckHelper.getInstance().getCardNameMapHelper(map);

        int numberOfCards = map.size();
        // Empty groups get no title; a non-empty sideboard is introduced by "\n#Sideboard:\n" when
        // the escape is "#".
        if (numberOfCards > 0) {

            content.append("\n").append(mEscapeSequence).append(categoryName).append(":").append("\n");
        }

        for (String name : __map.keySet()) {
            Integer count = __map.get(name);
            content.append(count).append(" ").append(name).append("\n");
        }
    }

}
