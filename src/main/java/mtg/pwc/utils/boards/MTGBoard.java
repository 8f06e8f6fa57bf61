/*
 * Concrete board inheriting all behavior from AMTGBoard; each constructor needs a grouping, a size
 * limit, or both.
 */
package mtg.pwc.utils.boards;

import mtg.pwc.utils.boards.group.IBoardGrouping;

public class MTGBoard extends AMTGBoard {
	public MTGBoard(IBoardGrouping grouping) {
		super(grouping);
	}
	
	public MTGBoard(int maxAllowedSize) {
		super(maxAllowedSize);
	}
	
	public MTGBoard(IBoardGrouping grouping, int maxAllowedSize) {
		super(grouping, maxAllowedSize);
	}
}
