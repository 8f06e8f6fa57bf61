/*
 * Feeds the player list from the shared tracker. The row count and each row view are fetched from
 * the tracker on every call, so the adapter keeps no player list of its own.
 */
package gdg.mtg.mtgdoctor.battlehelper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class BattleHelperPlayerListAdapter extends BaseAdapter {

    private final Context context;

    public BattleHelperPlayerListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {

        PlayerGameInfoTracker playerGameInfoTracker = PlayerGameInfoTracker.getInstance();

        if (playerGameInfoTracker == null) {
            return 0;
        }

        return playerGameInfoTracker.GetActivePlayers();
    }

    @Override
    public Object getItem(int i) {
        // Items and ids are not exposed; rows are looked up by position only in getView.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        PlayerGameInfoTracker playerGameInfoTracker = PlayerGameInfoTracker.getInstance();

        if (playerGameInfoTracker == null) {
            return null;
        }

        PlayerGameInfo pgi = playerGameInfoTracker.getPlayerInfo(i);
        // A fresh row view is built on every call and the recycled view argument is ignored, so
        // each row always reflects the player's current counters.
        PlayerGameInfoView pgiv = new PlayerGameInfoView(pgi, this.context, viewGroup, false);

        return pgiv.getView();
    }

}
