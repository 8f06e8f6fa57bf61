/*
 * Deck type that asks for the control land share of 44%, with its label from toString.
 */
package mtg.pwc.utils.analitics.decktypes;

/**
 * High curve decks: 26 lands in 60 cards.
 */
public class MTGControlDeckType extends MTGDeckType
{
    @Override
    public double getLandPercent()
    {
        return 0.44;
    }

    @Override
    public String toString()
    {
        return "Control Deck";
    }
}
