package gdg.mtg.mtgdoctor.decks.tasks;

import mtg.pwc.utils.MTGDeck;
import mtg.pwc.utils.database.OnLoadMTGDeckDBListener;

/**
 * Holds the listener used when a deck is loaded from the database.
 * @see MTGDeck
 */
public class  TaskLoadDeckFromDb{

	
	
	/**
	 * Adds start and end callbacks to the database load listener; onLoadEnd receives the loaded
	 * deck.
	 */
	public interface LoadDeckListener extends OnLoadMTGDeckDBListener{
		
		public void onLoadStart();
		
		public void onLoadEnd(MTGDeck deck);
	}
}
