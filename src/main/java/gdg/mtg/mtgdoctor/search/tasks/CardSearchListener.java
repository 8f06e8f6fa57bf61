package gdg.mtg.mtgdoctor.search.tasks;

import java.util.List;

import mtg.pwc.utils.MTGCardSearchInfo;

/**
 * Listener for the card search async task to know different states of the search
 */
public interface CardSearchListener
{
    void onSearchStarted();
    /**
     * Receives the filter string that produced these results.
     */
    void onSearchCompleted( String searchString, List<MTGCardSearchInfo> results );
    void onSearchCanceled();
}
