/*
 * Orders cards by mana usage priority, lowest first; priorities 1 and 3 compare as -1, so the
 * priority-1 card sorts earlier.
 */
package mtg.pwc.utils.comparators;

import java.util.Comparator;

import mtg.pwc.utils.IMTGCard;

public class ManaProducersComparator implements Comparator<IMTGCard>
{
  public int compare(IMTGCard arg0, IMTGCard arg1)
  {
    if (arg0.getManaUsagePriority() < arg1.getManaUsagePriority())
    {
      return -1;
    }
    else if (arg0.getManaUsagePriority() > arg1.getManaUsagePriority())
    {
      return 1;
    }
    return 0;
  }

}
