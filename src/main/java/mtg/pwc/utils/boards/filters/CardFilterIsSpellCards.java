/*
 * Artifacts, enchantments, planeswalkers, instants and sorceries match. An artifact creature does
 * not match, and no land matches.
 */
package mtg.pwc.utils.boards.filters;

import mtg.pwc.utils.IMTGCard;

/** Spells here are the cards that are neither lands nor creatures. */
public class CardFilterIsSpellCards implements ICardFilter {
	@Override
	public boolean match(IMTGCard card) {
		return !card.isCardLand() && !card.isCardCreature();
	}
}
