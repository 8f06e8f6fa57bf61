package mtg.pwc.utils.manacost;

import java.util.ArrayList;

import mtg.pwc.utils.IMTGCard;

//This represents a cost that can be satisfied by any one of several cost units
public class MTGCostUnitMulti extends MTGCostUnit {

	/**
	 * Satisfied by any one of its units, not all of them.
	 */
	private ArrayList<MTGCostUnit> m_costUnits;
	public MTGCostUnitMulti(ArrayList<MTGCostUnit> costUnits) {
		// The list is cloned but the units inside are shared with the caller, and setCostOwner
		// below changes them.
		m_costUnits = (ArrayList<MTGCostUnit>)costUnits.clone();
	}
	
	@Override
	public void setCostOwner(IMTGCard cost) {
		super.setCostOwner(cost);
		// Ownership is passed down because the inner units' checks read m_costOwner.
		for (MTGCostUnit unit : m_costUnits) {
			unit.setCostOwner(cost);
		}
	}
	
	@Override
	public boolean canCardSatisfyCost(IMTGCard card) {
		//This only needs to be satisifed at one point, so the first time it is found, return
		for (MTGCostUnit cost : m_costUnits) {
			if (cost.canCardSatisfyCost(card)) {
				return true;
			}
		}
		return false; //Indicates this precondition has not been met
	}
}
