/*
 * Orders cards by name in reverse lexicographic order, so names starting with Z come before names
 * starting with A.
 */
package mtg.pwc.utils.comparators;

import java.util.Comparator;
import java.util.Map;

import mtg.pwc.utils.MTGCard;

public class MTGForesightComparator implements Comparator<MTGCard>
{
  Map<MTGCard, Double> base;

  public MTGForesightComparator(Map<MTGCard, Double> base)
  {
    this.base = base;
  }

  public int compare(MTGCard a, MTGCard b)
  {
    // Comparing b's name against a's is what reverses the order.
    return b.getCardName().compareTo(a.getCardName());
  }
}
