/*
 * Deck type for commander decks, asking for a 38% land share, with its own label from toString.
 */
package mtg.pwc.utils.analitics.decktypes;

/**
 * Commander decks: 38 lands in 100 cards.
 */
public class MTGCommanderDeckType extends MTGDeckType
{
    @Override
    public double getLandPercent()
    {
        return 0.38;
    }

    @Override
    public String toString()
    {
        return "Commander Deck";
    }
}
