/*
 * Backs a checkbox list of players, one row per player/flag pair supplied by the caller. The
 * adapter keeps the caller's list itself, so ticking a box or tapping a row writes the new state
 * straight into that pair's second field, and the caller sees it without any copying back.
 * getSelectedPlayers then filters the ticked pairs, while getPlayers returns the whole list in its
 * current state.
 */
package gdg.mtg.mtgdoctor.battlehelper.nexus.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import gdg.mtg.mtgdoctor.R;
import gdg.mtg.mtgdoctor.battlehelper.nexus.players.IMtgBattleHelperPlayer;

import java.util.ArrayList;
import java.util.List;

import mtg.pwc.utils.MTGPair;

public class PlayerCheckedAdapter extends BaseAdapter implements
        CompoundButton.OnCheckedChangeListener, View.OnClickListener
{
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Every pair's flag must be non-null, since getView and getSelectedPlayers both unbox it.
     */
    private List<MTGPair<IMtgBattleHelperPlayer, Boolean>> mPlayersSelectionToShow;

    public PlayerCheckedAdapter(Context c,
            List<MTGPair<IMtgBattleHelperPlayer, Boolean>> playersToShow)
    {
        mContext = c;
        mLayoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPlayersSelectionToShow = playersToShow;
    }

    /**
     * Holds the row's two child views in the row's tag, so recycled rows skip findViewById.
     */
    private static class ViewHolder
    {
        public CheckBox mItemCheck;
        public TextView mItemText;
    }

    @Override
    public int getCount()
    {
        return mPlayersSelectionToShow.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mPlayersSelectionToShow.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Row IDs come from the player's own ID rather than from the position.
        return ((MTGPair<IMtgBattleHelperPlayer, Boolean>) getItem(position)).first
                .getPlayerID();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            convertView = mLayoutInflater.inflate(
                    R.layout.search_checkbox_listitem, parent, false);
            holder = new ViewHolder();

            holder.mItemCheck = (CheckBox) convertView
                    .findViewById(R.id.search_cbx_listitem_checkbox);
            holder.mItemText = (TextView) convertView
                    .findViewById(R.id.search_cbx_listitem_itemtext);

            // Registered once per inflated row; the pair it updates is found through the checkbox
            // tag at change time, not captured here.
            holder.mItemCheck.setOnCheckedChangeListener(this);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MTGPair<IMtgBattleHelperPlayer, Boolean> currPlayer = (MTGPair<IMtgBattleHelperPlayer, Boolean>) getItem(position);
        holder.mItemText.setText(currPlayer.first.getPlayerName());
        // The tag must be set before setChecked: on a recycled row setChecked can fire
        // onCheckedChanged, and with the old tag still in place it would write this row's state
        // into the previous player's pair.
        holder.mItemCheck.setTag(currPlayer);
        holder.mItemCheck.setChecked(currPlayer.second);

        // Tapping anywhere on the row toggles the box through onClick.
        convertView.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        MTGPair<IMtgBattleHelperPlayer, Boolean> currPlayer = (MTGPair<IMtgBattleHelperPlayer, Boolean>) buttonView
                .getTag();
        if (currPlayer == null) return;
        currPlayer.second = isChecked;
    }

    @Override
    public void onClick(View v)
    {
        ViewHolder holder = (ViewHolder) v.getTag();
        if (holder == null) return;

        boolean check = holder.mItemCheck.isChecked();
        // Toggling here fires onCheckedChanged, which is what actually updates the pair.
        holder.mItemCheck.setChecked(!check);
    }

    public List<MTGPair<IMtgBattleHelperPlayer, Boolean>> getPlayers()
    {
        return mPlayersSelectionToShow;
    }

    public List<MTGPair<IMtgBattleHelperPlayer, Boolean>> getSelectedPlayers()
    {
        List<MTGPair<IMtgBattleHelperPlayer, Boolean>> pList = new ArrayList<MTGPair<IMtgBattleHelperPlayer, Boolean>>();
        for (MTGPair<IMtgBattleHelperPlayer, Boolean> p : mPlayersSelectionToShow)
        {
            // Returns the same pair objects, not copies, in list order.
            if (p.second == true)
            {
                pList.add(p);
            }
        }
        return pList;
    }
}
