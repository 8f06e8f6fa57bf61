/*
 * A rule that also reports the ID of its parent.
 */
package gdg.mtg.mtgdoctor.mtgrules.interfaces;

public interface ISubrule extends IRule
{
    public String getParentID();
}
