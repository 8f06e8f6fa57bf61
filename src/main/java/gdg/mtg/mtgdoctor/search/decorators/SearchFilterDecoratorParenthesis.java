/*
 * Wraps any filter component in round brackets so a nested AND or OR join acts as one term inside
 * a larger filter.
 */
package gdg.mtg.mtgdoctor.search.decorators;

/**
 * Parenthesis filter wrapper for search filter objects
 */
public class SearchFilterDecoratorParenthesis extends SearchFilterComponent
{
    SearchFilterComponent mCompToWrap;

    public SearchFilterDecoratorParenthesis(SearchFilterComponent comp)
    {
        this.mCompToWrap = comp;
    }

    @Override
    public void getSQLFilterString(StringBuilder out)
    {
        // The wrapped component appends its text between these two brackets.
        out.append("(");
        this.mCompToWrap.getSQLFilterString(out);
        out.append(")");
    }
}
