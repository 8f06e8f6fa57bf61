/*
 * Sorts cards by name from A to Z, then by ascending multiverse ID for same-named printings.
 */
package mtg.pwc.utils.comparators.cards;

import mtg.pwc.utils.IMTGCard;

public class AtoZCardNameComparisonStrategy extends ACardComparisonStrategy
{
  @Override
  public int compareCards(IMTGCard arg0, IMTGCard arg1)
  {
    int result = 0;
    // Checking arg1 first makes non-null cards sort before null ones.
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
      result = arg0.getCardName().compareTo(arg1.getCardName());
      if (result == 0)
      {
        result = arg0.getMultiverseID().compareTo(arg1.getMultiverseID());
      }
    }
    return result;
  }
}
