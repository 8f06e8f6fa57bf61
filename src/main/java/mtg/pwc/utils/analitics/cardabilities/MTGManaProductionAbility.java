/*
 * Parses mana-producing ability text into the mana it adds and any spending restriction. The text
 * is cut into sentences at each "."; a leading "cost: Add ..." sentence gives the activation cost,
 * and later sentences may give more mana or a restriction. Mana comes as symbols such as "{G}{G}"
 * or as a word count of any-colour mana, which becomes that many "!" entries. When several
 * sentences name mana, the last one read sets the result.
 */
package mtg.pwc.utils.analitics.cardabilities;

import java.util.ArrayList;
import java.util.HashMap;

public class MTGManaProductionAbility extends MTGActivatedAbility
{
    private String[] m_manaProducedSymbols;
    private String m_abilityCosts;

    private HashMap<String, Integer> m_prodcedWordsToNumbers;

    /**
     * Group 1 captures the run of symbols, such as "{G}{G}"; each symbol is one colour letter, X
     * or a single digit.
     */
    private static final String m_ptrManaProductionPart = "Add ((\\{([RGBWUX]|[0-9])\\})+) to your mana pool.*";
    /**
     * Each word here has an entry in the word map; "X" counts as one mana, like the single "{X}"
     * symbol of the other form.
     */
    private static final String m_ptrManaProductionPart2 = "Add (one|two|three|four|five|six|seven|X) mana of any (one )?color to your mana pool.*";
    /**
     * Group 1 captures only the first spell type named, so "creature spells or artifact spells"
     * stores just "creature".
     */
    private static final String m_prtRestriction = "Spend this mana only to cast (creature|instant|sorcery|artifact|Elemental|Myr|Eldrazi|multicolor) spells (or (creature|instant|sorcery|artifact|Elemental|Myr|Eldrazi) spells)*.*";
    /**
     * Costs must be "{TAP}", a single digit or a colour letter in braces, optionally
     * comma-separated; "{T}" does not match.
     */
    private static final String m_prtActivationCost = "((\\{(TAP|[0-9]|[RGUBWX])\\},*\\s*)+):.*";

    public MTGManaProductionAbility()
    {
        m_prodcedWordsToNumbers = new HashMap<String, Integer>();

        m_prodcedWordsToNumbers.put("one", 1);
        m_prodcedWordsToNumbers.put("two", 2);
        m_prodcedWordsToNumbers.put("three", 3);
        m_prodcedWordsToNumbers.put("four", 4);
        m_prodcedWordsToNumbers.put("five", 5);
        m_prodcedWordsToNumbers.put("six", 6);
        m_prodcedWordsToNumbers.put("seven", 7);
        // These words are exactly the ones the word pattern admits, so the lookup in
        // processManaCostString always finds an entry for matched text.
        m_prodcedWordsToNumbers.put("X", 1);

        m_targetRestriction = new ArrayList<String>();
    }

    public boolean isAbilityType(String abilityTextLine)
    {
        // The leading ".*" lets the phrase appear anywhere in the line, and the optional "\n"
        // allows one trailing line break, which "." would not match.
        boolean retBool = (abilityTextLine.matches(".*" + MTGManaProductionAbility.m_ptrManaProductionPart + ".*(\n)?")) || (abilityTextLine.matches(".*" + MTGManaProductionAbility.m_ptrManaProductionPart2 + ".*(\n)?"));
        return retBool;
    }

    /**
     * Example: "{TAP}: Add {G}{G} to your mana pool." stores cost "{TAP}" and symbols G, G. Mana
     * in the first sentence is read only when that sentence starts with an activation cost.
     */
    public void loadAbilityTarget(String adbilityTextLine)
    {
        String[] parts = adbilityTextLine.split("\\.");

        String activityCost = parts[0].trim();
        System.out.println("Cost Line: " + activityCost + " --- " +activityCost.matches(MTGManaProductionAbility.m_prtActivationCost));
        if(activityCost.matches(MTGManaProductionAbility.m_prtActivationCost))
        {
            m_abilityCosts = activityCost.replaceFirst(MTGManaProductionAbility.m_prtActivationCost,"$1");

            String activityCostCondition = activityCost.substring(activityCost.indexOf(':') + 1).trim();
            System.out.println("Cost Remainder: " + activityCostCondition);
            if(activityCostCondition.matches(MTGManaProductionAbility.m_ptrManaProductionPart))
            {
                String colorsString = activityCostCondition.replaceAll(MTGManaProductionAbility.m_ptrManaProductionPart, "$1");
                this.processManaCostString(colorsString,false);
            }
            else if(activityCostCondition.matches(MTGManaProductionAbility.m_ptrManaProductionPart2))
            {
                String colorsString = activityCostCondition.replaceAll(MTGManaProductionAbility.m_ptrManaProductionPart2,"$1");
                this.processManaCostString(colorsString,true);
            }
        }

        // Starts at 1 because the first sentence was handled above; each later sentence is tested
        // for symbol mana, then word mana, then a restriction.
        for(int i = 1; i < parts.length; i++)
        {
            String part = parts[i].trim();
            if(part.matches(MTGManaProductionAbility.m_ptrManaProductionPart))
            {
                String colorsString = part.replaceAll(MTGManaProductionAbility.m_ptrManaProductionPart, "$1");
                this.processManaCostString(colorsString,false);
            }
            else if(part.matches(MTGManaProductionAbility.m_ptrManaProductionPart2))
            {
                String colorsString = part.replaceAll(MTGManaProductionAbility.m_ptrManaProductionPart2,"$1");
                this.processManaCostString(colorsString,true);
            } else if(part.matches(MTGManaProductionAbility.m_prtRestriction))
            {
                String restriction = part.replaceAll(MTGManaProductionAbility.m_prtRestriction,"$1");
                this.m_targetRestriction.add(restriction);
            }
        }
    }

    private void processManaCostString(String colorsString, boolean isWord)
    {
        if(!isWord)
        {
            System.out.println("Mana Cost Text: " + colorsString);
            // "{G}{G}" splits into "{G" and "{G", and removing "{" leaves "G" and "G".
            m_manaProducedSymbols = colorsString.split("\\}");
            for(int i = 0; i < m_manaProducedSymbols.length; i++)
            {
                m_manaProducedSymbols[i] = m_manaProducedSymbols[i].replace("{","");
            }
        }
        else
        {
            // "three" gives three "!" entries, where "!" marks mana of any colour; "X" gives one.
            int cnt = m_prodcedWordsToNumbers.get(colorsString);
            m_manaProducedSymbols = new String[cnt];
            int i = 0;
            while(i < cnt)
            {
                m_manaProducedSymbols[i] = "!";
                i++;
            }
        }
    }

    /**
     * Prints the mana symbols run together, then each restriction followed by a comma.
     */
    public String toString()
    {
        StringBuffer buff = new StringBuffer();

        buff.append("Mana: ");
        for(int i = 0; i < m_manaProducedSymbols.length; i++)
        {
            buff.append(m_manaProducedSymbols[i]);
        }
        buff.append("\n");
        buff.append("Restrictions: ");
        for(int i = 0; i < m_targetRestriction.size(); i++)
        {
            buff.append(m_targetRestriction.get(i));
            buff.append(",");
        }
        buff.append("\n");

        return buff.toString();
    }

}
