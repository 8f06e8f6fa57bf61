/*
 * Abstract base adding no state or behaviour to IMTGCardAbility.
 */
package mtg.pwc.utils.analitics.cardabilities;

public abstract class MTGStaticAbility implements IMTGCardAbility
{
    public MTGStaticAbility()
    {
    }
}
