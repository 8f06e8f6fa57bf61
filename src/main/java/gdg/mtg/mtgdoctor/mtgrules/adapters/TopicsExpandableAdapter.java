/*
 * Feeds an expandable list with topics as groups and subtopics as children. Children are found by
 * looking up the group's topic ID in the subtopic map, so the topic list and the map must agree.
 * Group and child rows are inflated once and then recycled through convertView, with a view holder
 * kept in the view's tag to skip repeated findViewById calls. A row's separator is shown only when
 * the row has text, and glossary subtopics are drawn with their text blanked.
 */
package gdg.mtg.mtgdoctor.mtgrules.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import gdg.mtg.mtgdoctor.R;
import gdg.mtg.mtgdoctor.mtgrules.interfaces.IGlossaryItem;
import gdg.mtg.mtgdoctor.mtgrules.interfaces.ISubtopic;
import gdg.mtg.mtgdoctor.mtgrules.interfaces.ITopic;

import java.util.HashMap;
import java.util.List;

public class TopicsExpandableAdapter implements ExpandableListAdapter{

    private Context mContext;
    private List<ITopic> mTopics;
    /**
     * Keyed by topic ID. Each topic in mTopics needs an entry here, because a missing key makes
     * get return null and the child count and child lookups then throw.
     */
    private HashMap<String, List<ISubtopic>> mSubtopicMap;
    private LayoutInflater mInflater;

    public TopicsExpandableAdapter(Context context,
                                   List<ITopic> list,
                                   HashMap<String, List<ISubtopic>> map){
        mContext = context;
        mTopics = list;
        mSubtopicMap = map;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Returns the held list itself, so edits made through it change what the adapter shows.
     */
    public List<ITopic> getTopics(){
        return mTopics;
    }

    public HashMap<String, List<ISubtopic>> getSubtopicMap(){
        return mSubtopicMap;
    }

    @Override
    public int getGroupCount(){
        return mTopics.size();
    }

    @Override
    public int getChildrenCount(int groupPosition){
        ITopic t = (ITopic) getGroup(groupPosition);
        // For example, a topic with ID "1" whose map entry holds three subtopics reports three
        // children.
        return mSubtopicMap.get(t.getID()).size();
    }

    @Override
    public Object getGroup(int groupPosition){
        return mTopics.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition){
        ITopic t = (ITopic) getGroup(groupPosition);
        return mSubtopicMap.get(t.getID()).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition){
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition){
        return 0;
    }

    @Override
    public boolean hasStableIds(){
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent){

        TopicViewHolder holder;

        // A null convertView means no recycled row is available, so one is inflated and its three
        // text views are cached in a holder on the tag. Otherwise the holder set on an earlier
        // call is read back, which relies on recycled views coming only from this method's layout.
        if (convertView == null){
            convertView = mInflater.inflate(R.layout.rules_topic_view, parent, false);
            holder = new TopicViewHolder();
            holder.id = (TextView) convertView.findViewById(R.id.tv_topic_id);
            holder.text = (TextView) convertView.findViewById(R.id.tv_topic_text);
            holder.separator = (TextView) convertView.findViewById(R.id.tv_topic_sep);
            convertView.setTag(holder);
        } else {
            holder = (TopicViewHolder) convertView.getTag();
        }
        ITopic item = (ITopic) getGroup(groupPosition);

        holder.id.setText(item.getID());
        holder.text.setText(item.getText());

        // An empty topic text hides the separator with GONE so it takes no space, leaving just the
        // ID.
        if (item.getText().length() > 0 ){
            holder.separator.setVisibility(View.VISIBLE);
        } else {
            holder.separator.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent){

        SubtopicViewHolder holder;
        // Uses the same recycling scheme as getGroupView, but with the subtopic layout and its own
        // holder type.
        if (convertView == null){
            convertView = mInflater.inflate(R.layout.rules_subtopic_view, parent, false);
            holder = new SubtopicViewHolder();
            holder.id = (TextView) convertView.findViewById(R.id.tv_subtopic_id);
            holder.text = (TextView) convertView.findViewById(R.id.tv_subtopic_text);
            holder.separator = (TextView) convertView.findViewById(R.id.tv_subtopic_sep);
            convertView.setTag(holder);
        } else {
            holder = (SubtopicViewHolder) convertView.getTag();
        }

        ISubtopic item = (ISubtopic) getChild(groupPosition, childPosition);
        holder.id.setText(item.getID());
        String text = item.getText();
        // Glossary items show only their ID. The text is swapped for an empty string before
        // display, which also hides the separator below.
        if (item instanceof IGlossaryItem){
            text = "";
        }
        holder.text.setText(text);

        if (text.length() > 0){
            holder.separator.setVisibility(View.VISIBLE);
        } else {
            holder.separator.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Holders cache the text views of one recycled row, so binding only has to set text and
     * visibility.
     */
    static class TopicViewHolder{
        TextView id, text, separator;
    }

    static class SubtopicViewHolder{
        TextView id, text, separator;
    }

    @Override
    public boolean areAllItemsEnabled(){
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition){
        return true;
    }

    @Override
    public void onGroupExpanded (int groupPosition) {}

    @Override
    public void onGroupCollapsed (int groupPosition) {}

    @Override
    public long getCombinedChildId (long groupId, long childId) {
        return 0;
    }

    @Override
    public long getCombinedGroupId (long groupId) {
        return 0;
    }

    @Override
    public boolean isEmpty(){ return false; }

    @Override
    public void registerDataSetObserver(DataSetObserver observer){}

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {}
}
