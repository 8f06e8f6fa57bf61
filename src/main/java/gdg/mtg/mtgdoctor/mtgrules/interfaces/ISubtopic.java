/*
 * A topic that also reports the ID of its parent.
 */
package gdg.mtg.mtgdoctor.mtgrules.interfaces;

public interface ISubtopic extends ITopic
{
    String getParentID();
}
