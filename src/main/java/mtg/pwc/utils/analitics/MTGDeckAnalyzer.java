/*
 * Classifies a deck into aggro, mid-range, control or heavy control from the converted mana cost
 * of its cards, or as unknown. getDeckType weighs each card by its copy count and averages the
 * cost over creatures, or over spells when no creature cost is positive, then maps that average
 * onto fixed bounds. It also counts mana-accelerator copies into m_ManaCut and attaches a capped
 * value of it to the result. getDeckType2 instead runs an MTGDeckAnalysis and returns the type of
 * the first matching MTGDeckPattern. One instance from getInstance serves all callers, so
 * m_ManaCut is shared between calls.
 */
package mtg.pwc.utils.analitics;

import java.util.ArrayList;
import java.util.Map;

import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGDeck;
import mtg.pwc.utils.analitics.decktypes.MTGAggroDeckType;
import mtg.pwc.utils.analitics.decktypes.MTGControlDeckType;
import mtg.pwc.utils.analitics.decktypes.MTGDeckType;
import mtg.pwc.utils.analitics.decktypes.MTGHeavyControlDeckType;
import mtg.pwc.utils.analitics.decktypes.MTGMidDeckType;
import mtg.pwc.utils.analitics.decktypes.MTGUnknownDeckType;

public class MTGDeckAnalyzer
{
    /**
     * Inclusive upper bounds on the average cost for aggro, mid-range and control; anything above
     * the control bound is heavy control, so 3.5 gives mid-range and 3.6 gives control.
     */
    private static double CMC_AGGRO_MAX = 2.0;
    private static double CMC_MID_MAX = 3.5;
    private static double CMC_CONTROL_MAX = 4.5;

    /**
     * Upper limit on the mana-cut value set on a returned deck type.
     */
    private static double MANA_CUT_MAX = 5.0;

    private static MTGDeckAnalyzer m_Instance = null;

    private ArrayList<MTGDeckPattern> m_lstDeckPatterns;

    /**
     * Copies of mana-accelerator cards seen by the latest getDeckType call; it is reset there and
     * read by buildCardTypeHelper, so those two steps must run in that order.
     */
    private double m_ManaCut = 0;

    private MTGDeckAnalyzer()
    {
        m_lstDeckPatterns = new ArrayList<MTGDeckPattern>();
    }

    public static MTGDeckAnalyzer getInstance()
    {
        if (m_Instance == null)
        {
            m_Instance = new MTGDeckAnalyzer();
        }
        return m_Instance;
    }

    public MTGDeckType getDeckType2(MTGDeck deck)
    {
        if(deck == null)
        {
            return new MTGUnknownDeckType();
        }
        MTGDeckAnalysis deckAnalytics = new MTGDeckAnalysis(deck);

        deckAnalytics.processDeck();

        return this.matchDeckType(deckAnalytics);
    }

    /**
     * Patterns are tried in list order and the first match decides; if none matches, including
     * when the list is empty, the unknown type is returned.
     */
    private MTGDeckType matchDeckType(MTGDeckAnalysis deckAnalytics)
    {
        for(MTGDeckPattern pattern : m_lstDeckPatterns)
        {
            if(pattern.doesDeckMatchPattern(deckAnalytics))
            {
                return pattern.getDeckTypeForPattern();
            }
        }
        return new MTGUnknownDeckType();
    }

    public MTGDeckType getDeckType(MTGDeck deck)
    {
        m_ManaCut = 0;

        if(deck == null)
        {
            return new MTGUnknownDeckType();
        }

        double creatureSum = 0;
        double creatureCnt = 0;
        double creatureMax = Double.MIN_VALUE;

        double spellsSum = 0;
        double spellsCnt = 0;
        double spellsMax = Double.MIN_VALUE;

        double maxCMC = Double.MIN_VALUE;
        // Both maps send a card to its number of copies, so every sum and count below weighs a
        // card by its copies.
        Map<IMTGCard,Integer> lstCreatureCards = deck.getCreatureCards();
        Map<IMTGCard,Integer> lstSpellsCards = deck.getSpellsCards();

        for(IMTGCard card : lstCreatureCards.keySet())
        {
            int nCreatureCount = lstCreatureCards.get(card);
            float creatureCMC = card.getConvertedManaCost();
            creatureSum += (nCreatureCount * creatureCMC);

            if(creatureMax < creatureCMC)
                creatureMax = creatureCMC;
            if( maxCMC < creatureCMC)
                maxCMC = creatureCMC;

            if(card.isManaAccelerator())
            {
                m_ManaCut += nCreatureCount;
            }
            creatureCnt += nCreatureCount;
        }

        // -1 stands for "no creatures"; computeDeckType treats any non-positive average as absent.
        // Example: 4 copies at cost 2 plus 2 copies at cost 5 give 18 / 6 = 3.0.
        double creatureAvgCMC = -1;
        if(creatureCnt > 0)
        {
            creatureAvgCMC = creatureSum / creatureCnt;
        }

        for(IMTGCard card : lstSpellsCards.keySet())
        {
            int nSpellCount = lstSpellsCards.get(card);
            float spellCMC = card.getConvertedManaCost();
            spellsSum += (nSpellCount * spellCMC);

            spellsCnt += nSpellCount;

            if(spellsMax < spellCMC)
                spellsMax = spellCMC;

            if( maxCMC < spellCMC)
                maxCMC = spellCMC;

            if(card.isManaAccelerator())
            {
                m_ManaCut += nSpellCount;
            }
        }

        double spellsAvgCMC = -1;
        if(spellsCnt > 0)
        {
            spellsAvgCMC = spellsSum / spellsCnt;
        }
        double avgCMC = ((creatureSum + spellsSum)/ (creatureCnt+spellsCnt));
        return computeDeckType(creatureAvgCMC,spellsAvgCMC,avgCMC);
    }

    private MTGDeckType computeDeckType(double creatureAveCMC, double spellAveCMC, double avgCMC)
    {
        MTGDeckType type = null;

        // A positive creature average always takes precedence; the spell average is used only when
        // it does not exist, so creature -1 with spells 4.0 yields control.
        if(creatureAveCMC > 0)
        {
            type = buildCardTypeHelper(creatureAveCMC);
        }
        else if(spellAveCMC > 0)
        {
            type = buildCardTypeHelper(spellAveCMC);
        }
        else
        {
            //Unknown deck type
            return new MTGUnknownDeckType();
        }
        return type;

    }

    /**
     * Maps an average cost onto the bounds above; the last else catches only values that fail
     * every comparison, such as NaN.
     */
    private MTGDeckType buildCardTypeHelper(double dblCMC)
    {
        MTGDeckType type = null;
        if(dblCMC <= CMC_AGGRO_MAX)
        {
            type = new MTGAggroDeckType();
        }
        else if(dblCMC <= CMC_MID_MAX)
        {
            type = new MTGMidDeckType();
        }
        else if(dblCMC <= CMC_CONTROL_MAX)
        {
            type = new MTGControlDeckType();
        }
        else if(dblCMC > CMC_CONTROL_MAX)
        {
            type = new MTGHeavyControlDeckType();
        }
        else
        {
            //Unknown deck type
            type = new MTGUnknownDeckType();
        }
        // Half the accelerator count, rounded, then capped: 7 accelerators give 3.5, rounded to 4;
        // 12 give 6, capped to 5.
        type.setManaCut( Math.min((Math.round(m_ManaCut/2)),MANA_CUT_MAX));
        return type;
    }

}
