/*
 * Still an MTGControlDeckType, but raises the land share from 44% to 45% and has its own label.
 */
package mtg.pwc.utils.analitics.decktypes;

/**
 * Control decks with the highest curve: 27 lands in 60 cards.
 */
public class MTGHeavyControlDeckType extends MTGControlDeckType
{
    @Override
    public double getLandPercent()
    {
        return 0.45;
    }

    @Override
    public String toString()
    {
        return "Heavy Control Deck";
    }
}
