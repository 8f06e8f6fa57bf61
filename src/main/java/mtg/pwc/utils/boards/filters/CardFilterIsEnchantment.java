/*
 * Filter that matches any card whose enchantment flag is set, whatever its other types.
 */
package mtg.pwc.utils.boards.filters;

import mtg.pwc.utils.IMTGCard;

public class CardFilterIsEnchantment implements ICardFilter {
	@Override
	public boolean match(IMTGCard card) {
		return card.isCardEnchantment();
	}
}
