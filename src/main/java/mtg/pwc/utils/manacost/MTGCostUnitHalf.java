package mtg.pwc.utils.manacost;

//This signifies a cost of only half a mana
public class MTGCostUnitHalf  extends MTGCostUnit {

	/**
	 * Counts as half a mana of the single given color.
	 */
	public MTGCostUnitHalf(String sColor) {
		m_colors = new String[1];
		m_colors[0] = sColor;
		m_manaAmount = 0.5;
	}
	public String getManaColor() {
		return m_colors[0];
	}
}
