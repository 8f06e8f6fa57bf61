package mtg.pwc.utils.comparators;

import java.util.Comparator;

import mtg.pwc.utils.MTGCardSearchInfo;

public class MTGSearchInfoComparator implements Comparator<MTGCardSearchInfo>
{
  /**
   * Simple lexicographical comparison of the card names
   */
  public int compare(MTGCardSearchInfo o1, MTGCardSearchInfo o2)
  {
    // Sorts ascending; ties between equal names stay unordered here.
    return o1.getCardName().compareTo(o2.getCardName());
  }
}
