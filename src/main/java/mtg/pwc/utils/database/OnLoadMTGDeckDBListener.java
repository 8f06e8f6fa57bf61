package mtg.pwc.utils.database;

import mtg.pwc.utils.IMTGCard;

public interface OnLoadMTGDeckDBListener 
{
	/**
	 * Called once per card read, with whether it is a sideboard card, the count read so far, the
	 * total number of cards and the parsed card.
	 */
	void				onLoadCard(boolean isSideboard, int cardsRead, int totalCards, IMTGCard card);
}
