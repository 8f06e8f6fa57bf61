package mtg.pwc.utils.manacost;

//This represents a cost that will pay for any color, this gets interesting as a user should
//choose poorly when they play a land like command tower which allows them to pay for any
//colored mana in a aribitrary amount for a constant field.
public class MTGCostUnitAnyColor extends MTGCostUnit {
	
	/**
	 * The mana amount is left at 0.0.
	 */
	public MTGCostUnitAnyColor() {
		m_colors = new String[1];
		m_colors[0] = MTGCostUnit.SYMBOL_SPECIAL_ANY_COLOR;
	}

}
