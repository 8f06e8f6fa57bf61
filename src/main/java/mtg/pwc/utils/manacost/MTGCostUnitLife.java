package mtg.pwc.utils.manacost;

import mtg.pwc.utils.IMTGCard;

//This will represent the phyrexian special symbol 2 life, or a color
//and the logicicing on the fact it will always be simple pool of one
//color and one two life, this ability is also a staple of one mana generation
//for many cards.
//This is why a generic rule needs to exist for these cards, some cards like
//cards that produce one generate mana on solitary spells by one card
//Lets ignore special colored rules now for basic twist, because just doing the basic
//rules is hard enough
public class MTGCostUnitLife extends MTGCostUnit {

	private MTGCostUnit m_manaCost;
	private MTGCostUnit m_lifeCost;
	
	/**
	 * The color is read from the second character, so the symbol must be at least two characters
	 * long or this throws.
	 */
	public MTGCostUnitLife(String cUnity) {
		m_manaCost = new MTGCostUnitBasic("" + cUnity.charAt(1));
		m_lifeCost = new MTGCostUnitLifeBasic(2.0f);
		m_manaAmount = 1.0f;
	}
	
	public boolean canCardSatisfyCost(IMTGCard land) {
		// The life part always returns true, so this whole check is always true.
		return (m_lifeCost.canCardSatisfyCost(land) || m_manaCost.canCardSatisfyCost(land));
	}
}
