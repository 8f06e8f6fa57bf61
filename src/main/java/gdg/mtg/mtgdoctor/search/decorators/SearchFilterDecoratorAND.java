/*
 * Builds an AND join of two filter components by giving the "AND" operator to the shared binary
 * join rendering.
 */
package gdg.mtg.mtgdoctor.search.decorators;

/**
 * Search filter decorator for AND operations
 */
public class SearchFilterDecoratorAND extends SearchFilterDecoratorBinary
{
    private final static String OPERATOR = "AND";

    public SearchFilterDecoratorAND(SearchFilterComponent left, SearchFilterComponent right)
    {
        super(SearchFilterDecoratorAND.OPERATOR, left, right);
    }

}
