package mtg.pwc.utils.manacost;

//A cost unit of one color.  Could represent the symbol of w, u, b, g, [r]
public class MTGCostUnitBasic extends MTGCostUnit {

	/**
	 * Always costs exactly one mana of the given symbol.
	 */
	public MTGCostUnitBasic(String sColor) {
		m_colors = new String[1];
		m_colors[0] = sColor;
		m_manaAmount = 1.0;
	}
}
