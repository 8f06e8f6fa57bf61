/*
 * Static ability holding a list of given abilities; it matches no ability text, accepts no target
 * type, and loading any text leaves it unchanged.
 */
package mtg.pwc.utils.analitics.cardabilities;

import java.util.ArrayList;

public class MTGAbilityGivingAbility extends MTGStaticAbility
{
    ArrayList<IMTGCardAbility> m_givenAbilities;

    public boolean isAbilityType(String abilityTextLine)
    {
        return false;
    }

    public void loadAbility(String abilityTextLine)
    {

    }

    public boolean isValidTargetType(String type)
    {
        return false;
    }
}
