package mtg.pwc.utils.manacost;

import mtg.pwc.utils.IMTGCard;

//This is the Split mana for two basic mana types
public class MTGCostUnitSplit  extends MTGCostUnit {

	/**
	 * Colors stay null, so the base hasManaOfColor and isColorless do not reflect the two halves.
	 */
	MTGCostUnit m_costUnit1;
	MTGCostUnit m_costUnit2;
	public MTGCostUnitSplit(MTGCostUnit a, MTGCostUnit b) {
		m_costUnit1 = a;
		m_costUnit2 = b;
		m_manaAmount = 1.0; //This is one mana so it isn't exchanged with a +1/+1 counter, but really one
		//could discover...
	}
	public MTGCostUnitSplit(String a, String b) {
		m_costUnit1 = new MTGCostUnitBasic(a);
		m_costUnit2 = new MTGCostUnitBasic(b);
		m_manaAmount = 1.0; //This is one mana so it isn't exchanged with a +1/+1 counter, but really one
		//could discover...
	}
	/**
	 * Needs at least two characters, otherwise this throws StringIndexOutOfBoundsException.
	 */
	public MTGCostUnitSplit(String sSymbol) { //Takes the two colors from the first two characters of the symbol
		m_costUnit1 = new MTGCostUnitBasic("" + sSymbol.charAt(0));
		m_costUnit2 = new MTGCostUnitBasic("" + sSymbol.charAt(1));
		m_manaAmount = 1.0; //This is one mana so it isn't exchanged with a +1/+1 counter, but really one
		//could discover...
	}
	
	@Override
	public void setCostOwner(IMTGCard cost) {
		// Both halves need the owner, because their checks read m_costOwner.
		super.setCostOwner(cost);
		this.m_costUnit1.setCostOwner(cost);
		this.m_costUnit2.setCostOwner(cost);
	}
	
	@Override
	public boolean canCardSatisfyCost(IMTGCard land) { //Either of the two costs satisfies this unit
		if (land == null) return false;
		if (this.m_costUnit1.canCardSatisfyCost(land) || this.m_costUnit2.canCardSatisfyCost(land) ) {
			return true;
		}
		return false;
	}
}
