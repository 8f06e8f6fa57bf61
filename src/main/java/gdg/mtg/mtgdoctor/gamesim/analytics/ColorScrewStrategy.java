package gdg.mtg.mtgdoctor.gamesim.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import mtg.pwc.utils.IMTGCard;

/**
 * This Strategy implements the ability to check for color screw. There are checks for rainbow lands and fetch lands.
 * The concept is roughly if a pile has less than 40% of spells correct colored, it is color screwed.
 */
public class ColorScrewStrategy implements IPileAnalyticsStrategy 
{
	/**
	 * This value represents the color screw upper bound. Values at or over this value have acceptable mana fixing or did not color screw.
	 */
	private final static double MANA_BASE_COLOR_SCREW_UPPER_BOUND = 0.4;
	//----------------------------------------------------------
	//	execute
	//	cards - The cards located in the pile
	//	startIndex - Where the array of cards begins
	//	endIndex - Where the array of cards ends
	// 	returns: boolean true if screwed, false if not
	//	post: none
	//----------------------------------------------------------
	@Override
	public boolean execute(final ArrayList<IMTGCard> cards, int startIndex, int endIndex)
	{
		// Fetch lands go in their own list because they are checked with canLandFetchColor, not
		// with canProduceManaColor.
		ArrayList<IMTGCard> m_lands = new ArrayList<IMTGCard>();
		ArrayList<IMTGCard> m_fetchlands = new ArrayList<IMTGCard>();
		ArrayList<IMTGCard> m_spells = new ArrayList<IMTGCard>();
	
		//loop through the cards, start to end
		for (int i = startIndex; i < endIndex; i++)
		{
			//get current card
			IMTGCard card = cards.get(i);
			//check if land
			if(card.isCardLand())
			{
				//check if fetchland
				if(card.isCardFetchLand())
				{
					m_fetchlands.add(card);
				}
				else
				{
					m_lands.add(card);
				}
			}
			else
			{
				//spell or creature, add to spells array
				m_spells.add(card);
			}
		}
		int colorScrews = 0;
		boolean isScrewed = false;
		for(int i = 0; i < m_spells.size(); i++)
		{
			IMTGCard spell = m_spells.get(i);
			//Check if spell canProduceMana, if not, it’s not a totally accurate color screw, then again, not everything
			//can be totally accurate.
			HashMap<String,Integer> symbols = spell.getManaSymbolsString();
			Set<String> strans = symbols.keySet();
			for (String str : strans) {
			    // Each land can pay one symbol of this color. With a requirement of 2 and one
			    // matching land, 1 is still missing and the spell counts as screwed.
			    int requirement = symbols.get(str);
			    if(requirement <= 0)
			    {
			    	continue;
			    }
			    //Loop through the mLands
			    for (int j = 0; j < m_lands.size() && requirement > 0; j++) 
			    {
			    	IMTGCard land = m_lands.get(j);
		    		// Restricted lands (creature-only or artifact-only mana) count only when they
		    		// are not basic and the spell is of the matching type.
		    		if (land.canProduceManaColor(str)
		    				|| (!land.isBasicLand() && spell.isCardCreature() && (land.canProduceColorOnlyCreatures(str) || land.canProduceMultiColorOnlyCreatures()))
		    				|| (!land.isBasicLand() && spell.isCardArtifact() && (land.canProduceColorOnlyArtifiacts(str) || land.canProduceMultiColorOnlyArtifacts())))
		    		{
		    			requirement--;
		    		}
				}
			    //loop through the mFetchLands
			    for (int f = 0; f < m_fetchlands.size() && requirement > 0; f++) 
			    {
			    	IMTGCard land = m_fetchlands.get(f);
		    		if (!land.isBasicLand() && land.canLandFetchColor(str))
		    		{
		    			requirement--;
		    		}
				}
			    //if still required > 0 the spell cannot be cast with the available colors
			    if(requirement > 0)
			    {
			    	colorScrews++;
			    	// One missing color is enough to mark the spell. Its remaining colors are
			    	// skipped, so each spell adds at most one screw.
			    	break;
			    }
			    else if(spell.canProduceMana())
			    {
			    	//if true, add land to mLands if card canProduceMana
			    	m_lands.add(spell);
			    }
			}
		}
		// For example, 10 spells with 7 screws gives 1 - 0.7 = 0.3, which is below 0.4, so the
		// pile is screwed. With no spells, this divides 0.0 by 0.0, giving NaN; the comparison is
		// then false, so the pile is not screwed.
		double colorPercent = 1 - (colorScrews / (double)m_spells.size());
		if(colorPercent < MANA_BASE_COLOR_SCREW_UPPER_BOUND)
		{
			isScrewed = true;
		}
		return isScrewed;
	}
}
