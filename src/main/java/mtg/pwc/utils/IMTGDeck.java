/*
 * Declares a deck with a main board and a side board, each reached as an IMTGBoard, plus a name, a
 * description and a commander chosen by id. Card counts are added or set per card on either board,
 * and the deck can be read split into creatures, spells and lands, as a pile of cards, or
 * shuffled. Decks are ordered against other decks through Comparable.
 */
package mtg.pwc.utils;

import java.util.List;
import java.util.Map;

import mtg.pwc.utils.boards.IMTGBoard;
import mtg.pwc.utils.boards.IMTGBoardCardTracker;

public interface IMTGDeck extends Comparable<IMTGDeck> {
	public String getName();

	public int getAmountofNonLandCards();

	public void setName(String _name);

	public void setDescription(String _description);

	/**
	 * The commander is stored as an id string, while GetDeckCommander returns it as a card and
	 * getCommander as a board tracker.
	 */
	public void setCommanderId(String _sommanderId);

	public boolean isCommanderDeck();

	public boolean simpleIsCommanderDeck();

	public String getCommanderId();

	public int getSideDeckSpaceLeft();

	public Map<IMTGCard,Integer> getCreatureCards();

	public String getDescription();

	public int getCopiesForCardInDeck(IMTGCard _card);

	public int getCopiesForCardInSideboard(IMTGCard _card);

	public void removeCardFromDeck(IMTGCard _card);

	public void removeCardFromSideBoard(IMTGCard _card);

	public IMTGBoard getBoardMain();

	public IMTGCard GetDeckCommander();

	public IMTGBoard getBoardSide();

	public int getTotalCardAmountInSideboard();

	public int getTotalAmountOfCardsInDeck();

	/**
	 * Always shuffled; passing true also leaves the commander out.
	 */
	public List<IMTGCard> getShuffledDeck(boolean _removeCommander);

	public int addCopiesToDeck(IMTGCard _card, int _amount);

	public int addCopiesToSideboard(IMTGCard _card, int _amount);

	public Map<IMTGCard, Integer> getSpellsCards();

	public Map<IMTGCard, Integer> getLandCards();

	public int setDeckCardAmount(IMTGCard card, int amount);

	public int setSideBoardCardAmount(IMTGCard card, int amount);

	public void releaseMemory();

	public IMTGBoardCardTracker getCommander();

	//returns the deck as a pile of cards...
	public List<IMTGCard> getDeckAsCardPile();

}
