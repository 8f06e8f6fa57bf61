/*
 * Orders land names by their count in a supplied distribution map, smallest count first; setMap
 * swaps the map used by later comparisons.
 */
package mtg.pwc.utils.comparators;

import java.util.Comparator;
import java.util.Map;

public class LandSuggestionComparator implements Comparator<String>
{
  private Map<String, Integer> m_currentDistro;

  public LandSuggestionComparator(Map<String, Integer> distro)
  {
    m_currentDistro = distro;
  }

  public int compare(String o1, String o2)
  {
    // Without a map every pair compares equal, so a stable sort keeps the input order.
    if (m_currentDistro == null)
    {
      return 0;
    }
    // Both names must be keys in the map, since a missing key unboxes null and throws.
    return m_currentDistro.get(o1).compareTo(m_currentDistro.get(o2));
  }

  public void setMap(Map<String, Integer> distro)
  {
    m_currentDistro = distro;
  }
}
