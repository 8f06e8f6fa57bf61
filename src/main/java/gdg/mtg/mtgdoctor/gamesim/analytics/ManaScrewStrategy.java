package gdg.mtg.mtgdoctor.gamesim.analytics;

import java.util.ArrayList;
import java.util.Collections;

import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.comparators.ManaProducersComparator;
import mtg.pwc.utils.manacost.MTGCostUnitManager;

/**
 * This Strategy implements the ability to check for mana screw.
 * The concept is roughly if a pile has less than 40% of spells castable, it is mana screwed.
 */
public class ManaScrewStrategy implements IPileAnalyticsStrategy {
	/**
	 * This value represents the mana screw upper bound. Values at or over this value have acceptable manabase or did not mana screw.
	 */
	private final static double MANA_BASE_SCREW_UPPER_BOUND = 0.4;

	@Override
	public boolean execute(final ArrayList<IMTGCard> cards,
			int startPileIndex, int endPileIndex) 
	{
		ArrayList<IMTGCard> m_lands = new ArrayList<IMTGCard>();
		ArrayList<IMTGCard> m_spells = new ArrayList<IMTGCard>();
		ArrayList<IMTGCard> m_mana = new ArrayList<IMTGCard>();
	
		//loop through the cards, start to end
		for (int i = startPileIndex; i < endPileIndex; i++)
		{
			//get current card
			IMTGCard card = cards.get(i);
			//check if land
			if(card.isCardLand())
			{
				m_lands.add(card);
			}
			else if(card.canProduceMana()) //check if canProduceMana
			{
				m_mana.add(card);
			}
			else
			{
				//not a land, not a mana producer
				m_spells.add(card);
			}
			
		}
		//-- sort the lands by producers
		Collections.sort(m_lands, new ManaProducersComparator());
		boolean isScrewed = false;
		//loop through m_mana, check if costs can be paid
		int castableSpells = 0;
		// Mana producers are checked before ordinary spells. Each castable one is added to the
		// land pool, so later spells can use its mana.
		for(IMTGCard card : m_mana)
		{
			if(MTGCostUnitManager.getInstance().canCardBeCast(card, m_lands))
			{
				if(card.canProduceMana())
				{
					m_lands.add(card);
				}				
				castableSpells++;
			}
		}
		for(IMTGCard card : m_spells)
		{
			if(MTGCostUnitManager.getInstance().canCardBeCast(card, m_lands))
			{
				castableSpells++;
			}	
		}
		// Castable mana producers are counted in both the castable spells and the divisor. For
		// example, 2 producers plus 1 spell out of 4 spells gives 3 / 6 = 0.5. With no spells at
		// all, the result is NaN, which is not less than 0.4, so the pile is not screwed.
		double manaPercent = castableSpells * 1.0 / (m_spells.size() + m_mana.size());
		if(manaPercent < MANA_BASE_SCREW_UPPER_BOUND)
		{
			isScrewed = true;
		}
		return isScrewed;
	}

}
