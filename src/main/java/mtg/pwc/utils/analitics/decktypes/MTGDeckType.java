/*
 * Base of the deck types: each subclass fixes its land share and its label. The mana cut is a
 * plain value stored by setManaCut and read back by getManaCut; it is 0 until set.
 */
package mtg.pwc.utils.analitics.decktypes;

/**
 * A deck type found by the analyzer: the share of lands a deck of this type wants, and the lands
 * the deck's mana accelerators replace (the mana cut).
 */
public abstract class MTGDeckType
{
    private double m_ManaCut = 0;

    /**
     * Suggested share of lands in the deck, as a fraction below 1 (0.4 is 24 lands in 60 cards).
     */
    public abstract double getLandPercent();

    public double getManaCut()
    {
        return m_ManaCut;
    }

    public void setManaCut(double manaCut)
    {
        m_ManaCut = manaCut;
    }
}
