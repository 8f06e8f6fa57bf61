/*
 * Process-wide holder of the active card ordering: callers compare through getInstance(), and
 * setComparisonStrategy changes the ordering for every caller that shares the instance.
 */
package mtg.pwc.utils.comparators.cards;

import mtg.pwc.utils.IMTGCard;

public class ManagerCardComparison implements ICardComparisonStrategy
{
  private ICardComparisonStrategy mComparisonStrategy;

  private ManagerCardComparison()
  {
    // A to Z by name stays the ordering until another strategy is set.
    mComparisonStrategy = new AtoZCardNameComparisonStrategy();
  }

  /**
   * The nested holder class creates the instance lazily on the first getInstance call, and class
   * initialization yields exactly one instance.
   */
  private static class Holder
  {
    private static final ManagerCardComparison INSTANCE = new ManagerCardComparison();
  }

  public static ManagerCardComparison getInstance()
  {
    return Holder.INSTANCE;
  }

  @Override
  public int compareCards(IMTGCard arg0, IMTGCard arg1)
  {
    // A null strategy makes all cards compare equal.
    if (mComparisonStrategy == null)
    {
      return 0;
    }
    return mComparisonStrategy.compareCards(arg0, arg1);
  }

  public void setComparisonStrategy(ICardComparisonStrategy comparisonStrategy)
  {
    mComparisonStrategy = comparisonStrategy;
  }
}
