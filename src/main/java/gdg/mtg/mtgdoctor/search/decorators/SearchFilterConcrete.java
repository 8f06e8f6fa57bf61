package gdg.mtg.mtgdoctor.search.decorators;

/**
 * Concrete search filter. This is the lowest building block that
 * others in the search filter will aggregate and wrap into a filter
 */
public class SearchFilterConcrete extends SearchFilterComponent
{
    public SearchFilterConcrete(String columnName, String operator, Object value)
    {
        this.mColumnName = columnName;
        this.mOperator = operator;
        this.mValue = value;
    }

    @Override
    public void getSQLFilterString(StringBuilder out)
    {
        // Example: ("name", "=", "Bob's") appends name = 'Bob''s' followed by a space.
        out.append(this.mColumnName).append(" ")
           .append(this.mOperator).append(" ");
        // String literals have embedded single quotes doubled for SQL
        if(this.mValue instanceof String)
            out.append("'").append(((String) this.mValue).replace("'", "''")).append("'");
        else
            out.append(this.mValue);

        // The trailing space keeps this output apart from whatever is appended after it.
        out.append(" ");
    }


}
