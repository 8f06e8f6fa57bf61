package mtg.pwc.utils.manacost;

import mtg.pwc.utils.IMTGCard;

public class MTGCostUnitLifeBasic extends MTGCostUnit {

	float m_lifeNeeded;
	/**
	 * The mana amount stays 0.0 and the colors stay null.
	 */
	public MTGCostUnitLifeBasic(float lifeNeeded) {
		m_lifeNeeded = lifeNeeded;
	}

	/**
	 * Always true, whatever the land is, including null.
	 */
	@Override
	public boolean canCardSatisfyCost(IMTGCard land) { //Well ultimately you will always be able to satisfy
		//the cost requirment as long as it isn't a 1 cast per turn filter
		return true;
	}
}
