/*
 * Lists collection sets with their owned and total card counts and a completion bar, and can leave
 * out sets marked hidden. The constructor copies the sets into an array. configureVisibleSets
 * chooses between that whole array and a filtered list of non-hidden sets, and getCount, getItem
 * and getView all read through whichever one is chosen. updateDataWithChangeMap applies per-set
 * quantity changes to the entries in place.
 */
package gdg.mtg.mtgdoctor.collections.tools;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import gdg.mtg.mtgdoctor.R;
import gdg.mtg.mtgdoctor.collections.MTGCollectionSetEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class CollectionSetInfoAdapter extends BaseAdapter {
    private MTGCollectionSetEntry[] m_setsInfo;
    /**
     * Holds the non-hidden sets in array order. It is rebuilt only when configureVisibleSets is
     * called with showAll false.
     */
    private List<MTGCollectionSetEntry> mVisibleSets;
    private Context m_context;
    private LayoutInflater inflater;
    private View m_tempSetView;
    private TextView m_tempTSetNameView, m_tempSetCardsView;
    private CompletionTextProgressBar m_tempCompletionBar;
    /**
     * When true, items are read from m_setsInfo; when false, from mVisibleSets.
     */
    private boolean mShowAll = true;
    private MTGCollectionSetEntry m_tempSet;

    public CollectionSetInfoAdapter(Context context, Set<MTGCollectionSetEntry> setsInfo){
        m_context = context;
        m_setsInfo = new MTGCollectionSetEntry[0];
        m_setsInfo = setsInfo.toArray(m_setsInfo);
        mVisibleSets = new ArrayList<MTGCollectionSetEntry>();

        inflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void configureVisibleSets(boolean showAll){
        if(m_setsInfo == null){
            this.mShowAll = true;
            return;
        }
        // With showAll true the method returns before filtering, leaving mVisibleSets as it was.
        this.mShowAll = showAll;
        if(showAll) {
            return;
        } else{
            mVisibleSets = new ArrayList<MTGCollectionSetEntry>();
        }

        for(MTGCollectionSetEntry set: m_setsInfo){
            if(!set.isHidden()){
                mVisibleSets.add(set);
            }
        }
    }

    @Override
    public int getCount() {
        return mShowAll ? m_setsInfo.length: mVisibleSets.size();
    }

    @Override
    public Object getItem(int position) {
        return mShowAll ? m_setsInfo[position] : mVisibleSets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        m_tempSet = (MTGCollectionSetEntry) getItem(position);

        m_tempSetView = inflater.inflate(R.layout.collection_set_info, parent, false);

        m_tempTSetNameView = (TextView) m_tempSetView.findViewById(R.id.tv_set_name);
        m_tempSetCardsView = (TextView) m_tempSetView.findViewById(R.id.tv_collection_cards_count);
        m_tempCompletionBar = (CompletionTextProgressBar) m_tempSetView.findViewById(R.id.pb_collection_completion);

        m_tempSetCardsView.setText(m_tempSet.getCurrentQty() + "/" + m_tempSet.getTotalQty());
        // Uses the same rounding as the collection summary: 45 of 249 cards gives 4500 / 249 = 18,
        // so the label is white. A total of zero divides by 1.
        int perc = (m_tempSet.getCurrentQty() * 100) / (m_tempSet.getTotalQty() > 0 ? m_tempSet.getTotalQty() : 1);
        if(perc < 50){
            m_tempCompletionBar.setTextColor(Color.WHITE);
        } else {
            m_tempCompletionBar.setTextColor(Color.BLACK);
        }
        m_tempCompletionBar.setProgress(perc);
        m_tempCompletionBar.setText(perc + "% Collected!");

        StringBuilder sb = new StringBuilder();
        sb.append(m_tempSet.getSetName());

        // In show-all mode a hidden set stays listed, with a hidden marker after its name;
        // otherwise its row is set to GONE.
        if(m_tempSet.isHidden() == true){
            if(mShowAll) {
                sb.append(" (").append(m_context.getString(R.string.set_hidden)).append(")");
                m_tempSetView.setVisibility(View.VISIBLE);
            } else {
                m_tempSetView.setVisibility(View.GONE);
            }

        }

        m_tempTSetNameView.setText(sb.toString());

        // The adapter position is stored on the row as an Integer tag.
        m_tempSetView.setTag(Integer.valueOf(position));
        return m_tempSetView;
    }

    /**
     * Changes are keyed by set name and hold a count delta. A set with 10 cards and a change of -2
     * gets an expected quantity of 8 and is then invalidated. Sets whose names are absent from the
     * map are left untouched.
     */
    public void updateDataWithChangeMap(HashMap<String, Integer> changes){
        for(MTGCollectionSetEntry set: m_setsInfo){
            if(changes.containsKey(set.getSetName())){
                set.setExpectedCurrentQty(set.getCurrentQty() + changes.get(set.getSetName()));
                set.invalidateSet();
            }
        }
    }
}
