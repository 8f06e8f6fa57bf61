/*
 * Board whose default grouping is a side-board grouping, and which strips commander status from a
 * card before the shared add logic runs.
 */
package mtg.pwc.utils.boards;

import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.boards.group.GroupingSideBoard;
import mtg.pwc.utils.boards.group.IBoardGrouping;

public class MTGBoardSide extends AMTGBoard implements IMTGBoardSide {
	public MTGBoardSide() {
		this.mBoardGrouper = new GroupingSideBoard();
	}

	public MTGBoardSide(IBoardGrouping grouping) {
		super(grouping);
	}

	public MTGBoardSide(int maxAllowedSize) {
		super(maxAllowedSize);
	}

	public MTGBoardSide(IBoardGrouping grouping, int maxAllowedSize) {
		super(grouping, maxAllowedSize);
	}

	@Override
	public int addCardCopies(IMTGCard card, int amount){
		// getOwner() is used without a null check, so a commander card can only be added once this
		// board has an owner.
		if(card.isCommander()){
			this.getOwner().setCommanderId(null);
			card.setCommander(false);
		}
		return super.addCardCopies(card, amount);
	}
}
