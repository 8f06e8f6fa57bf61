/*
 * Returns the same 40% land share as the midrange type; only the toString label differs.
 */
package mtg.pwc.utils.analitics.decktypes;

/**
 * Decks that could not be classified; they get the usual 24 lands in 60 cards.
 */
public class MTGUnknownDeckType extends MTGDeckType
{
    @Override
    public double getLandPercent()
    {
        return 0.4;
    }

    @Override
    public String toString()
    {
        return "Unknown Deck";
    }
}
