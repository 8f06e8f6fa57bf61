package mtg.pwc.utils.manacost;

import mtg.pwc.utils.IMTGCard;

//A generic cost unit that represents [2] contributions of it's cost by any number of
//[W], [U], [B], [R], or [G], for example we will add components which represent
//[2U], this cost unit would represent the 2 other than the u to be any color
//or any other card that produces mana (there are special overrides like that mythic
//land that replaces the card lord ishi (description is a land, T add color to mana,
//then the next time a spell is cast, a +1/+1 counter exchage for that mana...
public class MTGCostUnitGeneric extends MTGCostUnit {

	/**
	 * Colors stay null, so isColorless is true and the base hasManaOfColor would throw.
	 */
	public MTGCostUnitGeneric(double dGenericAmount) {
		m_manaAmount = dGenericAmount;
	}
	
	/**
	 * Any land may pay unless its mana is restricted to artifacts or creatures and the owner is
	 * not of that type. This needs m_costOwner to be set.
	 */
	public boolean canCardSatisfyCost(IMTGCard land) { //Much more restrictive than basic return since this cost is very open
		if (land == null) return false;
		if (!this.m_costOwner.isCardArtifact() && land.canProduceManaOnlyArtifact()) {
			return false; //All of these returns may need to be removed if a test check
			//wouldn't be done from canCastCard if this returns false.  Though in that case
			//a special parameter should be passed indicating this is a test check and
			//would not invoke play card
		}
		if (!this.m_costOwner.isCardCreature() && land.canProduceManaOnlyCreatures()) {
			return false;
		}
		return true;
	}
}
