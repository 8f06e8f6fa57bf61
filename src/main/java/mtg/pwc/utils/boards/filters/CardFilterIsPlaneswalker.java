/*
 * Filter that matches any card whose planeswalker flag is set, whatever its other types.
 */
package mtg.pwc.utils.boards.filters;

import mtg.pwc.utils.IMTGCard;

public class CardFilterIsPlaneswalker implements ICardFilter {
	@Override
	public boolean match(IMTGCard card) {
		return card.isCardPlaneswalker();
	}
}
