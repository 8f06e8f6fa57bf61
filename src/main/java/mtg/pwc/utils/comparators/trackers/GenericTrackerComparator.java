/*
 * Sorts board card trackers by their primary cards, passing each pair to the shared card
 * comparison manager, so trackers sort exactly as their primary cards would.
 */
package mtg.pwc.utils.comparators.trackers;

import java.util.Comparator;

import mtg.pwc.utils.boards.IMTGBoardCardTracker;
import mtg.pwc.utils.comparators.cards.ManagerCardComparison;

public class GenericTrackerComparator implements Comparator<IMTGBoardCardTracker>
{
	@Override
	public int compare(IMTGBoardCardTracker tracker1, IMTGBoardCardTracker tracker2) 
	{
		return ManagerCardComparison.getInstance().compareCards(tracker1.getPrimaryCard(),tracker2.getPrimaryCard());
	}
}
