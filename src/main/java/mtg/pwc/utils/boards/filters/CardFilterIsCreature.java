/*
 * Filter that matches any card whose creature flag is set, whatever its other types.
 */
package mtg.pwc.utils.boards.filters;

import mtg.pwc.utils.IMTGCard;

public class CardFilterIsCreature implements ICardFilter {
	@Override
	public boolean match(IMTGCard card) {
		return card.isCardCreature();
	}
}
