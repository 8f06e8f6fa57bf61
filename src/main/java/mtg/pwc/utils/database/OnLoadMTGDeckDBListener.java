package mtg.pwc.utils.database;

import mtg.pwc.utils.IMTGCard;

public interface OnLoadMTGDeckDBListener 
{
	/**
	 * Called once per card read, with the quantity, the count read so far and the parsed card.
	 */
	void				onLoadCard(boolean success, int cardQuanity, int cardRead, IMTGCard cardRepresentation);
}
