/*
 * Deck type that asks for a 35% land share, with "Aggro Deck" as its label.
 */
package mtg.pwc.utils.analitics.decktypes;

/**
 * Low curve decks: 21 lands in 60 cards.
 */
public class MTGAggroDeckType extends MTGDeckType
{
    @Override
    public double getLandPercent()
    {
        return 0.35;
    }

    @Override
    public String toString()
    {
        return "Aggro Deck";
    }
}
