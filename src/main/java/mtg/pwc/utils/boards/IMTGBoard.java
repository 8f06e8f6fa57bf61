/*
 * Defines a deck board as an iterable collection of card trackers, one per card name, with an
 * owning deck, an optional size limit and an optional grouping. AMTGBoard implements it by keeping
 * each tracker both in a list for iteration and in a name-keyed map for lookup.
 */
package mtg.pwc.utils.boards;

import java.util.List;
import java.util.Map;

import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.IMTGDeck;
import mtg.pwc.utils.boards.group.IBoardGrouping;

public interface IMTGBoard extends Iterable<IMTGBoardCardTracker> {
	/**
	 * Stands for "no size limit"; AMTGBoard's constructors start from it unless a size is passed.
	 */
	public static final int MAX_SIZE_NONE = Integer.MAX_VALUE;

	public IMTGDeck getOwner();

	public void setOwner(IMTGDeck owner);

	public IMTGBoardCardTracker getTrackerById(String id);

	public int getCardAmount(IMTGCard card);

	public int getTotalCardAmount(IMTGCard card);

	public int getTotalAmountOfCardsInBoard();

	public int getTotalUniqueCardsInBoard();

	public int addCardCopies(IMTGCard card, int amount);

	/**
	 * In AMTGBoard, an unknown name with amount 0 or less returns 0, and a total that drops to 0
	 * removes the tracker.
	 */
	public int setCardCopies(IMTGCard card, int amount);

	public void removeCard(IMTGCard card);

	public IMTGBoardCardTracker removeAllCards(IMTGCard card);
	
	public List<IMTGCard> getDeckAsCardPile();
	
	public int getAmountOfNonLandCards();
	
	public Map<IMTGCard, Integer> getEnchantmentCards();
	
	public Map<IMTGCard, Integer> getSorceryCards();
	
	public Map<IMTGCard, Integer> getInstantCards();
	
	public Map<IMTGCard, Integer> getArtifactCards();
	
	public Map<IMTGCard, Integer> getPlaneswalkerCards();
	
	public Map<IMTGCard, Integer> getLandCards();
	
	public Map<IMTGCard, Integer> getCreatureCards();
	
	public Map<IMTGCard, Integer> getSpellsCards();
	
	public Map<IMTGCard, Integer> flattenBoard();
	
	public IBoardGrouping getGrouper();
	
	public boolean hasSpecificCard(IMTGCard card);
	
	public boolean hasCard(String cardName);
	
	public IMTGBoardCardTracker getTracker(String cardName);
	
	public int getMaxAllowedSize();
	
	public void setMaxAllowedSize(int maxAllowedSize);
}
