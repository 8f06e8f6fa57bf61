/*
 * Shared helpers for the deck format readers: turning amount text into a number, cleaning raw card
 * names, and adding parsed counts to the main or side board map. Each subclass reads a line into
 * amount text and a raw name, passes the name through processCardName and then hands both to
 * updateDeckInfoHelper. The same name cleanup and count merging therefore apply to every format.
 */
package gdg.mtg.mtgdoctor.mtgo.strategies;

import gdg.mtg.mtgdoctor.mtgo.MTGOCardInfo;

import java.util.HashMap;

import mtg.pwc.utils.MTGDeck;

public abstract class ADeckStrategy implements IDeckStorageStrategy {

    /**
     * Counts for an equal card already in the chosen map are added, so a card listed on two lines
     * as 2 and then 3 ends at 5.
     */
    protected void updateDeckInfoHelper(MTGDeck deck, MTGOCardInfo cardInfo, String amountText, boolean isSideBoard, HashMap<MTGOCardInfo, Integer> mainBoard, HashMap<MTGOCardInfo, Integer> sideBoard)
    {
        int amount = convertStringToInt(amountText);

        if (isSideBoard)
        {
            sideBoard.put(cardInfo,sideBoard.containsKey(cardInfo) ? amount + sideBoard.get(cardInfo) : amount);
        }
        else
        {
            mainBoard.put(cardInfo, mainBoard.containsKey(cardInfo) ? amount + mainBoard.get(cardInfo) : amount);
        }
    }
    /**
     * Reads a whole non-negative decimal number; any character other than a digit left after
     * removing x makes the result 0, so "4x" and "x4" give 4, "4 " or "-1" give 0, and null gives
     * 0.
     */
    protected int convertStringToInt(String input)
    {
        boolean hadProblem = false;

        int sum = 0;
        if (input == null)
        {
            return 0;
        }

        String copiedText = input.toLowerCase();

        if (copiedText.contains("x")) //it is in (AMOUNT x) format
        {
            copiedText = copiedText.replace("x", ""); //should be AMOUNT because the digit parsing will not handle x
        }
        for (int i = 0; i < copiedText.length(); i++)
        {
            // Characters below '0' give a negative n and characters above '9' give more than 9, so
            // one range check rejects both.
            int n = copiedText.charAt(i) - '0';
            if ((n < 0) || (n > 9))
            {
                hadProblem = true;
                break;
            }
            sum = sum * 10 + n;
        }

        return hadProblem ? 0 : sum;
    }
    /**
     * Only the first Æ is replaced, so "Æther Vial" becomes "AEther Vial"; null becomes an empty
     * string, which lets the later steps in processCardName call methods on the result.
     */
    protected String correctAETherProblem(String input)
    {
        if (input == null)
            return "";

        // Strings of fewer than two characters are returned unchanged, even a lone Æ.
        if (input.length() < 2)
            return input;

        //replace the first 'Æ' with "AE"
        int problemPoint = input.indexOf(Character.toChars(0xC6)[0]);

        if (problemPoint < 0)
            return input;

        return (problemPoint == 0) ? "AE" + input.substring(1) : input.substring(0, problemPoint) + "AE" + input.substring(problemPoint + 1);

    }

    protected String getSplitCardName(String input)
    {
        //for split card names with a trailing bracket, keep the text
        //before the first '('
        if(input.contains("//") && input.contains("("))
        {
            int firstBracket = input.indexOf('(');

            // Keeps the whole split name, as the card database stores it: "Fire // Ice (DGM)" gives
            // "Fire // Ice".
            return input.substring(0, firstBracket).trim();
        }
        return input;
    }

    /**
     * Every û becomes u, not just the first.
     */
    protected String resolveEncodingProblem(String input)
    {
        String output = input;
        boolean hasUCircumflex = input.contains("\u00fb");
        if(hasUCircumflex)
        {
            output = output.replace("\u00fb", "u");
        }
        return output;
    }

    protected String processCardName(String cardName)
    {
        // This step must run first because it turns null into an empty string; getSplitCardName
        // and resolveEncodingProblem call contains on their input and would throw on null.
        cardName = correctAETherProblem(cardName);
        cardName = getSplitCardName(cardName);
        cardName = resolveEncodingProblem(cardName);
        return cardName;
    }
}
