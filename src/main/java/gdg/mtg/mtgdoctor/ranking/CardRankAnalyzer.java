/*
 * Builds one shared instance on first use. It holds a table of bonus weights keyed by ability
 * names, plus private helpers that derive numbers from a card's converted mana cost and from its
 * power and toughness.
 */
package gdg.mtg.mtgdoctor.ranking;

import java.util.HashMap;
import java.util.Map;

import mtg.pwc.utils.MTGCard;

public class CardRankAnalyzer 
{
	/**
	 * Created by the first getInstance call, and later calls return that same object.
	 */
	private static CardRankAnalyzer m_instance = null;
	private Map<String,Float> m_abilityBonusMap = null;
	
	private CardRankAnalyzer()
	{
		// Lookups in this HashMap match keys exactly and are case-sensitive. Most weights are 0,
		// every nonzero weight is 1.0, and First Strike is the one exception at 0.5.
		m_abilityBonusMap = new HashMap<String,Float>(); 
		
		m_abilityBonusMap.put("Hexproof",1.00f);
		m_abilityBonusMap.put("Indestructible",0.00f);
		m_abilityBonusMap.put("Double Strike",0.00f);
		m_abilityBonusMap.put("Unblockable",0.00f);
		m_abilityBonusMap.put("Infect",0.00f);
		
		m_abilityBonusMap.put("Protection from all colors", 0.00f);
		m_abilityBonusMap.put("Protection from everything", 0.00f);
		m_abilityBonusMap.put("Shroud", 0.00f);
		
		m_abilityBonusMap.put("Flaying",1.00f);
		m_abilityBonusMap.put("Deathtouch",0.00f);
		m_abilityBonusMap.put("Lifelink",1.00f);
		
		m_abilityBonusMap.put("Regeneration",0.00f);
		m_abilityBonusMap.put("Flash",0.00f);
		
		m_abilityBonusMap.put("Protection from red",0.00f);
		m_abilityBonusMap.put("Protection from blue",0.00f);
		m_abilityBonusMap.put("Protection from green",0.00f);
		m_abilityBonusMap.put("Protection from white",0.00f);
		m_abilityBonusMap.put("Protection from black",0.00f);
		
		m_abilityBonusMap.put("Trample",0.00f);
		m_abilityBonusMap.put("First Strike",0.50f);
		
		m_abilityBonusMap.put("Haste",0.00f);
		
		m_abilityBonusMap.put("Landwalk",1.00f);
		
		m_abilityBonusMap.put("Wither",0.00f);
		m_abilityBonusMap.put("Cannot be countered",0.00f);
		m_abilityBonusMap.put("Vigilance",0.00f);
		
		m_abilityBonusMap.put("Defender",1.00f);
		m_abilityBonusMap.put("Heroic",0.00f);
		m_abilityBonusMap.put("Reach",0.00f);
		m_abilityBonusMap.put("Life gain",1.00f);
		
		m_abilityBonusMap.put("Mana Producer",1.00f);
	}
	
	public static CardRankAnalyzer getInstance()
	{
		if( m_instance == null )
		{
			m_instance=new CardRankAnalyzer();
		}
		return m_instance;
	}
	
	private float getCMCInfluence( MTGCard card )
	{
		return card.getConvertedManaCost();
	}
	
	private float getToughnessPowerInfluence(MTGCard card)
	{
		float p = (float)card.getPower();
		float t = (float)card.getToughness();
		// This is the mean of power and toughness. A 3/5 card gives (3+5)/2 = 4.0, and because the
		// division is done in float, halves are kept: a 2/3 card gives 2.5.
		return (p+t)/2.00f;
	}
	
	private float getAbilityInfluence(MTGCard card)
	{
		 return 0.00f;
	}
	
	public float getCardRank( MTGCard card )
	{
		return 0.00f;
	}
	
}
