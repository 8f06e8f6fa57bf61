/*
 * Shows a summary of one collection: its name, owned versus total card count, a completion bar
 * with a percentage label, and an optional total-copies line. onCreateView inflates the layout and
 * keeps the root view and its labels. Every other method works on those references, so they must
 * be called only after onCreateView has run.
 */
package gdg.mtg.mtgdoctor.collections.tools;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gdg.mtg.mtgdoctor.R;

public class CollectionMainFragment extends Fragment {
    private TextView m_tvCollectionName;
    private TextView m_tvCollectionCardAmount;
    private TextView m_tvCollectionCopies;
    private CompletionTextProgressBar m_ctpBar;

    private View m_fragmentView;
    public CollectionMainFragment(){/* Empty constructor */}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState){
        View v = inflater.inflate(R.layout.collection_fragment_overall, container, false);

        m_tvCollectionName = (TextView) v.findViewById(R.id.tv_collection_name);
        m_tvCollectionCardAmount = (TextView) v.findViewById(R.id.tv_collection_cards_count);
        m_ctpBar = (CompletionTextProgressBar) v.findViewById(R.id.pb_collection_completion);
        m_tvCollectionCopies = (TextView) v.findViewById(R.id.tv_collection_cards_copies);


        m_fragmentView = v;
        return v;
    }

    /**
     * Click listeners and the context menu attach to the whole fragment root, so a tap anywhere in
     * the summary reaches them.
     */
    public void setOnClickListener(View.OnClickListener listener){
        m_fragmentView.setOnClickListener(listener);
    }

    public void setOnLongClickListener(View.OnLongClickListener listener){
        m_fragmentView.setOnLongClickListener(listener);
    }

    public  void registerForContextMenu(Activity a){
        a.registerForContextMenu(m_fragmentView);
    }

    public  void unregisterForContextMenu(Activity a){
        a.unregisterForContextMenu(m_fragmentView);
    }

    /**
     * Tells whether a view passed to a shared click handler is this fragment's root.
     */
    public boolean isClicked(View v){
        return v.equals(m_fragmentView);
    }

    public void setCollectionName(String name){
        m_tvCollectionName.setText(name);
    }

    public void setCollectionCardAmount(int cards, int maxCards){
        m_tvCollectionCardAmount.setText(cards + "/" + maxCards);

        // Integer division rounds down, so 37 of 80 cards gives 3700 / 80 = 46. A maxCards of zero
        // or less divides by 1 instead, so 0 of 0 shows 0%.
        int perc = (cards * 100) / (maxCards > 0 ? maxCards : 1);

        // Below 50% the label is drawn white; at 50% or more it is drawn black.
        if(perc < 50){
            m_ctpBar.setTextColor(Color.WHITE);
        } else {
            m_ctpBar.setTextColor(Color.BLACK);
        }

        m_ctpBar.setProgress(perc);
        m_ctpBar.setText(perc + "% Collected!");
    }

    public void setCollectionCopies(int copies){
        // A negative count hides the line entirely, while zero still shows "Total Copies: 0".
        if(copies < 0){
            m_tvCollectionCopies.setVisibility(View.GONE);
        } else {
            m_tvCollectionCopies.setText("Total Copies: " + copies);
            m_tvCollectionCopies.setVisibility(View.VISIBLE);
        }
    }
}
