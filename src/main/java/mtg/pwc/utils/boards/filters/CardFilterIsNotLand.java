/*
 * Inverse of the land filter, so a card that is both a land and a creature does not match.
 */
package mtg.pwc.utils.boards.filters;

import mtg.pwc.utils.IMTGCard;

/** Matches every card that is not a land. */
public class CardFilterIsNotLand implements ICardFilter {
	@Override
	public boolean match(IMTGCard card) {
		return !card.isCardLand();
	}
}
