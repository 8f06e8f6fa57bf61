package gdg.mtg.mtgdoctor.gamesim.analytics;

import java.util.ArrayList;

import mtg.pwc.utils.IMTGCard;

/**
 * This Strategy implements the ability to execute an analytics operation on a group of cards based on a start and end value.
 */
public interface IPileAnalyticsStrategy 
{

	// --------------------------------------------------
	// execute Method
	// cards - Reference to the cards from the simulation
	// startPileIndex - Where the pile began
	// endPileIndex - Where the pile ended
	// pre: A valid array of cards and valid start and end values
	// post: none
	// return: the result of the analytics operation
	// purpose: Execute the strategy implementation.
	// --------------------------------------------------
	boolean execute(final ArrayList<IMTGCard> cards,int startPileIndex, int endPileIndex);
}
