/*
 * Single lazily created instance that turns one line of ability text into an ability object. Only
 * mana-production text is recognized; any other text yields null.
 */
package mtg.pwc.utils.analitics.cardabilities;

public class MTGAbilityInterpreter
{
    private static MTGAbilityInterpreter m_instance = null;

    private MTGAbilityInterpreter()
    {

    }

    public static MTGAbilityInterpreter getInstance()
    {
        if (m_instance == null)
        {
            m_instance = new MTGAbilityInterpreter();
        }
        return m_instance;
    }

    public IMTGCardAbility getAbility(String cardAbilityText)
    {

        // A new object on each call, because loading fills its mana symbols and restriction list.
        IMTGCardAbility ability = new MTGManaProductionAbility();

        if (ability.isAbilityType(cardAbilityText))
        {
            ability.loadAbility(cardAbilityText);
            return ability;
        }
        return null;
    }
}
