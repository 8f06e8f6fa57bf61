/*
 * Filter that matches any card whose land flag is set, whatever its other types.
 */
package mtg.pwc.utils.boards.filters;

import mtg.pwc.utils.IMTGCard;

public class CardFilterIsLand implements ICardFilter {
	@Override
	public boolean match(IMTGCard card) {
		return card.isCardLand();
	}
}
