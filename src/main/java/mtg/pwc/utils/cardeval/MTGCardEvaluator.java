package mtg.pwc.utils.cardeval;

import java.util.HashMap;
import java.util.Map;

import mtg.pwc.utils.MTGCard;

/**
 * Scores creature cards by the keyword abilities on the first line of their text, weighting each
 * ability by its tier.
 */
public class MTGCardEvaluator
{
  /**
   * Keys are lower-case ability names, because lookups lower-case the card text first.
   */
  private Map<String, String>  m_abilitiesByTier;
  private Map<String, Float>   m_tierRankInfluence;

  public static String TIER_1 = "Tier_1";
  public static String TIER_2 = "Tier_2";
  public static String TIER_3 = "Tier_3";

  private static MTGCardEvaluator m_Instance;

  private MTGCardEvaluator()
  {
    loadAbilitiesByTier();

    // Tier weights: tier 1 counts 3, tier 2 counts 2 and tier 3 counts 1.
    m_tierRankInfluence = new HashMap<String, Float>();
    m_tierRankInfluence.put(TIER_1, 3.0f);
    m_tierRankInfluence.put(TIER_2, 2.0f);
    m_tierRankInfluence.put(TIER_3, 1.0f);
  }

  private void loadAbilitiesByTier()
  {
    m_abilitiesByTier = new HashMap<String, String>();
    // Tier 1
    m_abilitiesByTier.put("hexproof", TIER_1);
    m_abilitiesByTier.put("indestructible", TIER_1);
    m_abilitiesByTier.put("double strike", TIER_1);
    m_abilitiesByTier.put("unblockable", TIER_1);
    m_abilitiesByTier.put("infect", TIER_1);
    m_abilitiesByTier.put("protection from all colors", TIER_1);

    // Tier 2
    m_abilitiesByTier.put("shroud", TIER_2);
    m_abilitiesByTier.put("flying", TIER_2);
    m_abilitiesByTier.put("deathtouch", TIER_2);
    m_abilitiesByTier.put("lifelink", TIER_2);
    m_abilitiesByTier.put("regeneration", TIER_2);
    m_abilitiesByTier.put("flash", TIER_2);
    m_abilitiesByTier.put("protection from red", TIER_2);
    m_abilitiesByTier.put("protection from blue", TIER_2);
    m_abilitiesByTier.put("protection from green", TIER_2);
    m_abilitiesByTier.put("protection from white", TIER_2);
    m_abilitiesByTier.put("protection from black", TIER_2);

    // Tier 3
    m_abilitiesByTier.put("trample", TIER_3);
    m_abilitiesByTier.put("first strike", TIER_3);
    m_abilitiesByTier.put("haste", TIER_3);
    m_abilitiesByTier.put("islandwalk", TIER_3);
    m_abilitiesByTier.put("mountainwalk", TIER_3);
    m_abilitiesByTier.put("forestwalk", TIER_3);
    m_abilitiesByTier.put("swampwalk", TIER_3);
    m_abilitiesByTier.put("plainwalk", TIER_3);
    m_abilitiesByTier.put("wither", TIER_3);
    m_abilitiesByTier.put("vigilance", TIER_3);
    m_abilitiesByTier.put("can't be countered", TIER_3);
  }

  /**
   * Lazily creates the single shared instance; the check-then-create is not synchronized.
   */
  public static MTGCardEvaluator getInstance()
  {
    if (m_Instance == null)
    {
      m_Instance = new MTGCardEvaluator();
    }
    return m_Instance;
  }

  /**
   * Looks into the card text. The card's abilities are in the first line of
   * the card text. If that line is a single known ability, its tier's rank
   * influence is used. If the abilities are comma separated, e.g. "Hexproof,
   * flying", the rank influences of the known abilities are summed. The
   * result is never lower than 1.
   */
  public float getCreatureCardEvaluation(MTGCard card)
  {
    // A null card scores 0, while any non-null card goes through the ability scoring.
    float result = 0.0f;

    if (card == null)
    {
      return result;
    }

    // Compute the card ability rank influence
    result += calculateAbilityRankInfluence(card);

    return result;
  }

  private float calculateAbilityRankInfluence(MTGCard card)
  {
    // Card text that is empty keeps this default score of 1.
    float result = 1.0f;
    if (card == null)
    {
      return result;
    }
    String cardText = card.getCardText();
    if (cardText.length() > 0)
    {
      String[] split = cardText.split("\n");
      // Only the first line is examined; later lines are ignored.
      cardText = split[0];
      cardText = cardText.toLowerCase();
      if(m_abilitiesByTier.containsKey(cardText))
      {
        result = m_tierRankInfluence.get(m_abilitiesByTier.get(cardText));
      }
      else
      {
        // From here on, a first line made only of unknown abilities, with or without commas, ends
        // at the floor of 1.
        result = 0.0f;
        // Handle the case in which the display text is overly composite like: "Hexproof, flying"
        if(cardText.contains(","))
        {
          String[] abilities = cardText.split(",");
          int i = 0;
          for (i = 0; i < abilities.length; ++i)
          {
            // Trimming drops the space after each comma, so " flying" matches "flying".
            String ability = abilities[i].trim();
            if(m_abilitiesByTier.containsKey(ability))
            {
              // Example: "Hexproof, flying" sums to 3 + 2 = 5; "Trample, banding" sums to 1 + 0 =
              // 1.
              result += m_tierRankInfluence.get(m_abilitiesByTier.get(ability));
            }
          }
        }
        result = Math.max(result, 1.0f);
      }
    }
    return result;
  }
}
