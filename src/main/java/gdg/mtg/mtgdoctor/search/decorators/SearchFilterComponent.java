package gdg.mtg.mtgdoctor.search.decorators;

/**
 * Base for the SearchFilterBuilder
 */
public abstract class SearchFilterComponent
{
    /**
     * Only SearchFilterConcrete sets these three fields; wrapper subclasses leave them null.
     */
    protected String mColumnName;
    protected String mOperator;
    protected Object mValue;

    /**
     * Gets the string representation of the filter desired
     * @param out Has filter string representation appended
     */
    public abstract void getSQLFilterString(StringBuilder out);
}
