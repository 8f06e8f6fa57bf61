/*
 * Sorts cards by name from Z to A, then by descending multiverse ID for same-named printings.
 */
package mtg.pwc.utils.comparators.cards;

import mtg.pwc.utils.IMTGCard;

public class ZtoACardNameComparisonStrategy extends ACardComparisonStrategy
{
  @Override
  public int compareCards(IMTGCard arg0, IMTGCard arg1)
  {
    int result = 0;

    // Null cards sort before non-null ones, the opposite of the A to Z strategy.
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
      // We just swapped the arguments to get a reversed order
      result = arg1.getCardName().compareTo(arg0.getCardName());
      if (result == 0)
      {
        // Swapping the arguments here too keeps same-named printings in exactly the reverse of the
        // A to Z order.
        result = arg1.getMultiverseID().compareTo(arg0.getMultiverseID());
      }
    }
    return result;
  }
}
