package mtg.pwc.utils.comparators.cards;

import mtg.pwc.utils.IMTGCard;

/**
 * Contract for a pluggable card ordering that returns a negative, zero or positive result, as a
 * Comparator does.
 */
public interface ICardComparisonStrategy
{
  public int compareCards(IMTGCard arg0, IMTGCard arg1);
}
