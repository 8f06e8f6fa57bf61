package gdg.mtg.mtgdoctor.search.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import gdg.mtg.mtgdoctor.R;
import gdg.mtg.mtgdoctor.search.statetrackers.StateTrackerCardSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * List adapter showing card sets, each with a checkbox tracking its selected state
 */
public class CheckedListAdapter extends BaseAdapter
        implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private Context mContext;

    /**
     * This holds the view in the list
     */
    private static class ViewHolder
    {
        public CheckBox mItemCheck;
        public TextView mItemText;
    }

    /**
     * Parallel views of the same tracker objects: the array fixes display order and positions, the
     * map finds a tracker by set name.
     */
    private StateTrackerCardSet[] mItemsToTrack;
    /**
     * Duplicate names in the input keep only the last tracker here, so markSetsSelected reaches
     * just that one.
     */
    private HashMap<String, StateTrackerCardSet> mStateTrackerMap;

    /**
     * Set the input for the adapter
     *
     * @param items Array of items to display
     */
    public CheckedListAdapter(Context context, String[] items)
    {
        mContext = context;

        // Each input name gets exactly one tracker, shared by the array and the map, so a
        // selection made through either is seen by both.
        mItemsToTrack = new StateTrackerCardSet[items.length];
        mStateTrackerMap = new HashMap<>();

        StateTrackerCardSet current;
        for (int i = 0; i < items.length; ++i)
        {
            current = new StateTrackerCardSet(items[i]);
            mItemsToTrack[i] = current;
            mStateTrackerMap.put(current.getSetName(), current);
        }
    }

    @Override
    public int getCount()
    {
        return mItemsToTrack.length;
    }

    @Override
    public Object getItem(int i)
    {
        return mItemsToTrack[i];
    }

    @Override
    public long getItemId(int i)
    {
        // Every row reports id 0, so rows cannot be told apart by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled row keeps its holder and listeners, and only the bound data below is
        // refreshed.
        View v = convertView;

        if(v == null)
        {
            LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.search_checkbox_listitem, parent, false);
            // Clicking anywhere on the row goes to onClick, which flips the checkbox and so
            // updates the tracker.
            v.setOnClickListener(this);

            TextView tvItemText = (TextView) v.findViewById(R.id.search_cbx_listitem_itemtext);
            CheckBox itemCheck = (CheckBox) v.findViewById(R.id.search_cbx_listitem_checkbox);
            ViewHolder viewHolder = new ViewHolder();

            viewHolder.mItemCheck = itemCheck;
            viewHolder.mItemText = tvItemText;
            viewHolder.mItemCheck.setOnCheckedChangeListener(this);

            v.setTag(viewHolder);
        }

        ViewHolder holder = (ViewHolder)v.getTag();
        StateTrackerCardSet indexBoundHandler = (StateTrackerCardSet)getItem(position);

        //set value/text on elements in viewHolder
        holder.mItemText.setText(indexBoundHandler.getSetName());
        // The tag must be replaced before setChecked, because setChecked fires onCheckedChanged,
        // which writes to whatever tracker the tag holds; in the other order a recycled row would
        // overwrite its old item's state.
        holder.mItemCheck.setTag(indexBoundHandler);
        holder.mItemCheck.setChecked(indexBoundHandler.getSelected());

        return v;
    }

    /**
     * Returns all the selected items that should be tracked
     */
    public List<StateTrackerCardSet> getSelectedItems()
    {
        // Returns an empty list when nothing is selected, in array (display) order.
        ArrayList<StateTrackerCardSet> toReturn = new ArrayList<StateTrackerCardSet>();

        for(StateTrackerCardSet item : this.mItemsToTrack)
            if(item.getSelected())
                toReturn.add(item);

        return toReturn;
    }

    /**
     * Checked checkbox listener
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A null tag means no item is bound yet, so the change is ignored.
        StateTrackerCardSet cbxHolder = (StateTrackerCardSet)buttonView.getTag();
        if(cbxHolder != null)
        {
            cbxHolder.setSelected(isChecked);
        }
    }

    /**
     * Toggle selection, should be invoked on click on the linear layout element
     * @param index index of element in adapter to toggle selection
     */
    public void toggleSelection(int index)
    {
        // Only the upper bound is checked; a negative index throws.
        if(index >= this.mItemsToTrack.length)
            return;

        // This changes only the tracker; visible checkboxes show it only after the list redraws.
        this.mItemsToTrack[index].setSelected(!this.mItemsToTrack[index].getSelected());
    }

    @Override
    public void onClick(View v) {
        ViewHolder vHolder = (ViewHolder)v.getTag();
        if(vHolder == null)
            return;

        StateTrackerCardSet cbxHolder = (StateTrackerCardSet) vHolder.mItemCheck.getTag();
        if(cbxHolder == null)
            return;

        // The tracker is not written here; setChecked fires onCheckedChanged, which stores the new
        // state.
        vHolder.mItemCheck.setChecked(!cbxHolder.getSelected());
    }

    /**
     * Marks sets as selected that may have been previously selected
     * @param sets names of the sets to mark as selected
     */
    public void markSetsSelected(String[] sets)
    {
        // Names with no matching set are skipped, and nothing is ever deselected.
        for(String setname : sets)
        {
            if(this.mStateTrackerMap.containsKey(setname))
                this.mStateTrackerMap.get(setname).setSelected(true);
        }
    }
}
