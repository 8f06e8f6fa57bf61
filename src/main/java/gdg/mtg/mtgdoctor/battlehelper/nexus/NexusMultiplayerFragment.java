/*
 * Shows every active player from the default player manager as a tile in a two-row grid, and
 * rebuilds the whole grid when the view is created, when the active player changes, when it is
 * made visible, when refreshUiState is called, or when a tracker reset event arrives.
 * populateLayouts balances the tiles between the top and bottom rows and pads them with invisible
 * tiles. The fragment listens to the shared EventDispatcher only between onAttach and onDetach.
 */
package gdg.mtg.mtgdoctor.battlehelper.nexus;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gdg.mtg.mtgdoctor.R;
import gdg.mtg.mtgdoctor.battlehelper.nexus.events.EventDispatcher;
import gdg.mtg.mtgdoctor.battlehelper.nexus.events.EventPlayerTrackersReset;
import gdg.mtg.mtgdoctor.battlehelper.nexus.listeners.MultiplayerUnitListener;
import gdg.mtg.mtgdoctor.battlehelper.nexus.players.IMtgBattleHelperPlayer;
import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.IMtgTracker;
import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.factories.PlayerManagerFactory;
import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.factories.TrackerResourceFactory;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class NexusMultiplayerFragment extends Fragment implements Observer {


    /**
     * Stays null until onCreateView runs, so setVisibility does nothing before then.
     */
    private View mFragmentView;

    private LinearLayout mRowBottom;
    private LinearLayout mRowTop;
    private LayoutInflater mLayoutInflater;
    /**
     * The tile for the player equal to this one has its tracker icon and value hidden.
     */
    private IMtgBattleHelperPlayer mActivePlayer;

    public NexusMultiplayerFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutInflater = inflater;
        mFragmentView = inflater.inflate(R.layout.fragment_battle_helper_nexus_multiplayer, container, false);
        mRowTop = (LinearLayout) mFragmentView.findViewById(R.id.row_top);
        mRowBottom = (LinearLayout) mFragmentView.findViewById(R.id.row_bottom);

        populateLayouts();

        return mFragmentView;
    }

    public void setActivePlayer(IMtgBattleHelperPlayer activePlayer) {
        this.mActivePlayer = activePlayer;

        // Rebuilds the tiles at once, using the rows found in onCreateView.
        populateLayouts();
    }

    public void setVisibility(int visibility) {
        if (mFragmentView == null) {
            return;
        }
        mFragmentView.setVisibility(visibility);

        // if display is made visible then update its content
        if (visibility == View.VISIBLE) {
            populateLayouts();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with the removal in onDetach, so a detached fragment gets no reset events.
        EventDispatcher.getInstance().addObserver(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventDispatcher.getInstance().deleteObserver(this);
    }

    public void refreshUiState() {
        populateLayouts();
    }

    private void populateLayouts() {
        List<IMtgBattleHelperPlayer> activePlayers = PlayerManagerFactory.getInstance().getDefault().getActivePlayers();

        // Both rows are cleared first so that repeated rebuilds do not stack duplicate tiles.
        mRowBottom.removeAllViews();
        mRowTop.removeAllViews();

        int index = 0;
        // even out the numbers of those rows
        double players = activePlayers.size();
        // Dividing as a double lets Math.round round half up: 5 players give 3, so the top row
        // holds 3 and the bottom 2; 4 players give 2 and 2.
        int roundVal = (int) Math.round(players / 2);
        LinearLayout activeRow = mRowTop;
        for (index=0; index < activePlayers.size(); index++) {

            // With one player, roundVal is 1 and this switch is never reached, so the tile and its
            // filler both go in the top row.
            if (index == roundVal) {
                activeRow = mRowBottom;
            }

            IMtgBattleHelperPlayer player = activePlayers.get(index);
            View layout = mLayoutInflater.inflate(R.layout.battle_helper_nexus_multiplayer_unit, activeRow, false);
            populateMultiplayerUnit(layout, player);

            activeRow.addView(layout);
        }

        // populate final row to make the numbers balance out, if needed
        int rounder = roundUp(index, 2);
        // Fillers go into the row last used. With 5 players, roundUp(5, 2) is 6, so one filler
        // evens the bottom row to 3. With 0 players, nothing is added.
        for(; index < rounder; index++) {

            View layout = mLayoutInflater.inflate(R.layout.battle_helper_nexus_multiplayer_unit, activeRow, false);
            populateMultiplayerUnit(layout, null);
            activeRow.addView(layout);
        }
    }

    /**
     * Rounds i up to the next multiple of roundTo; for example, i 5 and roundTo 2 give rem 1, so
     * the result is 5 + 2 - 1 = 6. A roundTo of 0 returns i unchanged, which avoids dividing by
     * zero.
     */
    private int roundUp(int i, int roundTo) {

        if (roundTo == 0) {
            return i;
        }

        int rem = i % roundTo;
        if (rem == 0) {
            return i;
        }

        return i + roundTo - rem;
    }

    private void populateMultiplayerUnit(View layout, IMtgBattleHelperPlayer player) {

        if (player == null) {
            // this is a buffer in the event that the number of players
            // don't fit nicely on a 2 x X grid
            layout.setVisibility(View.INVISIBLE);

        } else {
            // Defeated players get the red background, and all others get the normal one.
            if (player.isDefeated()) {
                layout.setBackgroundResource(R.drawable.nice_button_red);
            } else {
                layout.setBackgroundResource(R.drawable.nice_button);
            }

            TextView nameView = (TextView) layout.findViewById(R.id.tv_player_name);
            nameView.setText(player.getPlayerName());

            ImageView icon = (ImageView) layout.findViewById(R.id.tracker_ic);
            IMtgTracker tracker = player.getActiveTracker();
            icon.setImageResource(TrackerResourceFactory.getInstance().getIconThumbResource(tracker));

            TextView value = (TextView) layout.findViewById(R.id.tracker_tv);
            String trackerVal = ViewModifcationManager.getInstance().formatTrackerCount(tracker);
            value.setText(trackerVal);

            if (player.equals(mActivePlayer)) {
                icon.setVisibility(View.GONE);
                value.setVisibility(View.GONE);
            }

            layout.setOnClickListener(new MultiplayerUnitListener(player));
        }

    }

    @Override
    public void update(Observable o, Object arg) {
        // Only tracker reset events cause a rebuild; all other dispatcher events are ignored.
        if (arg instanceof EventPlayerTrackersReset) {
            refreshUiState();
        }
    }
}
