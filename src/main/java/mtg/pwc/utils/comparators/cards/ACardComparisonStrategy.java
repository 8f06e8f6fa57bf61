package mtg.pwc.utils.comparators.cards;

import java.util.Comparator;

import mtg.pwc.utils.IMTGCard;

/**
 * Lets any comparison strategy be passed straight to sort methods, because Comparator.compare
 * forwards to compareCards.
 */
public abstract class ACardComparisonStrategy implements ICardComparisonStrategy, Comparator<IMTGCard>
{
  public int compare(IMTGCard arg0, IMTGCard arg1)
  {
    return compareCards(arg0, arg1);
  }
}
