/*
 * Sorts cards from lowest to highest converted mana cost, breaking ties by ascending multiverse
 * ID.
 */
package mtg.pwc.utils.comparators.cards;

import mtg.pwc.utils.IMTGCard;

public class CmcIncreasingOrderComparisonStrategy extends ACardComparisonStrategy
{
  @Override
  public int compareCards(IMTGCard arg0, IMTGCard arg1)
  {
    int result = 0;
    // Non-null cards sort before null ones.
    if (arg1 == null)
    {
      result = -1;
    }
    else if (arg0 == null)
    {
      result = 1;
    }
    else
    {
      // Costs 2 and 5 give Double.compare(2, 5) = -1, so the cheaper card comes first.
      result = Double.compare(arg0.getConvertedManaCost(), arg1.getConvertedManaCost());
      if (result == 0)
      {
        result = arg0.getMultiverseID().compareTo(arg1.getMultiverseID());
      }
    }
    return result;
  }
}
