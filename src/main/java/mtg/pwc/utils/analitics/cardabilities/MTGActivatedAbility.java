/*
 * Base for abilities with an activation cost and an optional target restriction. Subclasses parse
 * their text in loadAbilityTarget, which loadAbility calls. The cost list is filled only by an
 * explicit loadActivityCost call.
 */
package mtg.pwc.utils.analitics.cardabilities;

import java.util.ArrayList;

public abstract class MTGActivatedAbility implements IMTGCardAbility
{

    protected ArrayList<String> m_targetRestriction;
    protected ArrayList<String> m_activityCostList;

    /**
     * Keeps the text before the first ":" and splits it on ",": "{2},{TAP}: Add {G}..." gives
     * "{2}" and "{TAP}". The list is reset first, so null text or text without ":" leaves it
     * empty.
     */
    public void loadActivityCost(String abilityTextLine)
    {
        m_activityCostList = new ArrayList<String>();
        if(abilityTextLine == null)
        {
            return;
        }
        if(!abilityTextLine.contains(IMTGCardAbility.COST_DELIMITER))
        {
            return;
        }

        String abilityCost = abilityTextLine.split(IMTGCardAbility.COST_DELIMITER)[0];
        if(!abilityCost.contains(COST_LIST_DELIMITER))
        {
            m_activityCostList.add(abilityCost);
            return;
        }
        String[] costs = abilityCost.split(COST_LIST_DELIMITER);

        for(String cost : costs)
        {
            m_activityCostList.add(cost);
        }
    }

    public abstract void loadAbilityTarget(String abilityTextLine);

    public void loadAbility(String abilityTextLine)
    {
        loadAbilityTarget(abilityTextLine);
    }

    /**
     * A missing or empty restriction list accepts every type; otherwise the type must be in the
     * list exactly.
     */
    public boolean isValidTargetType(String type)
    {
        if(m_targetRestriction == null)
        {
            return true;
        }
        if(m_targetRestriction.size() <=0)
        {
            return true;
        }
        return m_targetRestriction.contains(type);
    }
}
