package gdg.mtg.mtgdoctor.decks.tasks.listeners;

import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.boards.IMTGBoardCardTracker;

/**
 * Callbacks around a task that gathers card information for a board tracker; both calls receive
 * the same tracker and acting card.
 */
public interface FetchCardInformationListener {

    /**
     * Starts the info collecting task
     */
    public void onFetchInfoStart(IMTGBoardCardTracker tracker, IMTGCard actionCard);

    /**
     * end info collecting task
     */
    public void onFetchInfoEnd(IMTGBoardCardTracker tracker, IMTGCard actionCard);
}
