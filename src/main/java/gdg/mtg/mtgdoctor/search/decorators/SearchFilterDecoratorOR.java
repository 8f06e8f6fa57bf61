/*
 * Builds an OR join of two filter components by giving the "OR" operator to the shared binary join
 * rendering.
 */
package gdg.mtg.mtgdoctor.search.decorators;

/**
 * Search filter decorator for OR operations
 */
public class SearchFilterDecoratorOR extends SearchFilterDecoratorBinary
{
    private final static String OPERATOR = "OR";

    public SearchFilterDecoratorOR(SearchFilterComponent left, SearchFilterComponent right)
    {
        super(SearchFilterDecoratorOR.OPERATOR, left, right);
    }
}
