/*
 * Midrange deck type: a 40% land share, the same share the unknown type returns.
 */
package mtg.pwc.utils.analitics.decktypes;

/**
 * Midrange decks: 24 lands in 60 cards.
 */
public class MTGMidDeckType extends MTGDeckType
{
    @Override
    public double getLandPercent()
    {
        return 0.4;
    }

    @Override
    public String toString()
    {
        return "Mid Deck";
    }
}
