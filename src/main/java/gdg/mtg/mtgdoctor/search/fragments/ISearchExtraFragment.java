package gdg.mtg.mtgdoctor.search.fragments;

/**
 * Interface for all the different search extra fragments that can be added
 * to the main search fragment
 */
public interface ISearchExtraFragment
{
    /**
     * Update the view state of the extra filter elements
     */
    public void updateExtraFilterViewState();
}
