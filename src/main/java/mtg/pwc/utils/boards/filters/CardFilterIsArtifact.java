/*
 * Filter that matches any card whose artifact flag is set, whatever its other types.
 */
package mtg.pwc.utils.boards.filters;

import mtg.pwc.utils.IMTGCard;

public class CardFilterIsArtifact implements ICardFilter {
	@Override
	public boolean match(IMTGCard card) {
		return card.isCardArtifact();
	}
}
