/*
 * Holds the copies of each card version sharing one name, along with an owning board, a commander
 * flag and removed cards. AMTGBoard sets the owner when tracking and clears it when untracking.
 */
package mtg.pwc.utils.boards;

import java.util.List;

import mtg.pwc.utils.IMTGCard;

public interface IMTGBoardCardTracker extends Iterable<IMTGCard>, Comparable<IMTGBoardCardTracker> {
	public String getCardName();

	public int getCardVersionCount();

	public boolean isCommander();

	public IMTGBoard getOwner();

	public void setOwner(IMTGBoard owner);

	public IMTGBoard getPrevOwner();

	public boolean setCommander(boolean isCommander);

	public int getCardAmount(IMTGCard card);

	public int getTotalCardAmount(IMTGCard card);

	public int addCardCopies(IMTGCard card, int amount);

	public int setCardCopies(IMTGCard card, int amount);

	public List<IMTGCard> getCards();
	
	public List<IMTGCard> getRemovedCards();
	
	/**
	 * AMTGBoard runs type filters and board totals on this card.
	 */
	public IMTGCard getPrimaryCard();

	public boolean hasCardWithId(String id);

	public void removeCard(IMTGCard card);

	public void removeAllCards(IMTGCard card);
}
