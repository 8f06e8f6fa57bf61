package gdg.mtg.mtgdoctor.search.statetrackers;

/**
 * Keeps track of the set name and its selected state to be used with search queries
 */
public class StateTrackerCardSet
{
    private String mSetName;
    /**
     * A new set starts unselected until the adapter or its caller selects it.
     */
    private boolean mSelected = false;

    public StateTrackerCardSet(String setName)
    {
        this.mSetName = setName;
    }

    public void setSelected(boolean selected)
    {
        this.mSelected = selected;
    }

    public boolean getSelected()
    {
        return this.mSelected;
    }

    public String getSetName()
    {
        return this.mSetName;
    }
}
