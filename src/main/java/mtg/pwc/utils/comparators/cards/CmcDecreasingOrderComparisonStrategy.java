/*
 * Sorts cards from highest to lowest converted mana cost, breaking ties by descending multiverse
 * ID.
 */
package mtg.pwc.utils.comparators.cards;

import mtg.pwc.utils.IMTGCard;

public class CmcDecreasingOrderComparisonStrategy extends ACardComparisonStrategy
{
  @Override
  public int compareCards(IMTGCard arg0, IMTGCard arg1)
  {
    int result = 0;
    // Null cards sort before non-null ones.
    if (arg0 == null)
    {
      result = -1;
    }
    else if (arg1 == null)
    {
      result = 1;
    }
    else
    {
      // The swapped arguments reverse the order: costs 5 and 2 give Double.compare(2, 5) = -1, so
      // the cost-5 card comes first.
      result = Double.compare(arg1.getConvertedManaCost(), arg0.getConvertedManaCost());
      if (result == 0)
      {
        result = arg1.getMultiverseID().compareTo(arg0.getMultiverseID());
      }
    }
    return result;
  }
}
