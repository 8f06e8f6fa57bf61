/*
 * Single-method card predicate; each filter shown tests one or two flags of the card and keeps no
 * state.
 */
package mtg.pwc.utils.boards.filters;

import mtg.pwc.utils.IMTGCard;

/**
 * Card test used by the boards to count or pick the cards of one kind.
 */
public interface ICardFilter {
	public boolean match(IMTGCard card);
}
