/*
 * Writes two filter components into one SQL filter string, joined by an operator word, recursing
 * into each side so nested joins and brackets render as a tree.
 */
package gdg.mtg.mtgdoctor.search.decorators;

/**
 * Joins two search filter components with a binary operator such as AND/OR
 */
public class SearchFilterDecoratorBinary extends SearchFilterComponent
{
    protected String mBinaryOperator;
    protected SearchFilterComponent mOperandLeft;
    protected SearchFilterComponent mOperandRight;

    public SearchFilterDecoratorBinary(String op, SearchFilterComponent left, SearchFilterComponent right)
    {
        this.mOperandLeft = left;
        this.mOperandRight = right;
        this.mBinaryOperator = op;
    }

    @Override
    public void getSQLFilterString(StringBuilder out)
    {
        // No brackets are added around operands, so grouping follows SQL precedence unless a
        // parenthesis wrapper is used.
        this.mOperandLeft.getSQLFilterString(out);
        out.append(" ").append(this.mBinaryOperator).append(" ");
        this.mOperandRight.getSQLFilterString(out);
    }
}
