/*
 * Main life-counter screen listing every player held by the shared PlayerGameInfoTracker. It has
 * buttons to reset counters, to clear to a fresh two-player game on a long press, to add a player,
 * and to open the coin and die screens. It registers itself as the tracker's listener, so a player
 * reaching a loss state is reported here, handed back to the tracker for win and loss bookkeeping,
 * and shown as a toast. It also registers with the activity notifier, so refresh and
 * player-removed events rebuild the list. While in the foreground it holds a screen-dim wake lock,
 * acquired in onResume and released in onPause.
 */
package gdg.mtg.mtgdoctor.battlehelper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import gdg.mtg.mtgdoctor.DieRollActivity;
import gdg.mtg.mtgdoctor.FlipCoinActivity;
import gdg.mtg.mtgdoctor.R;

import mtg.pwc.utils.MTGToastManager;
import mtg.pwc.utils.eventhandlers.MTGActivityNotifier;
import mtg.pwc.utils.eventhandlers.MTGEvent;
import mtg.pwc.utils.eventhandlers.MTGReceiverActivity;
import mtg.pwc.utils.eventhandlers.events.BattleHelperListRefreshEvent;
import mtg.pwc.utils.eventhandlers.events.BattleHelperPlayerRemovedEvent;

public class BattleHelperNeoActivity extends MTGReceiverActivity implements View.OnClickListener, View.OnLongClickListener,
                                                                            PlayerGameInfoListener {

    /**
     * Holds no players itself; every row count and row view is read from the tracker when the list
     * asks.
     */
    private BattleHelperPlayerListAdapter m_aPlayersAdapter;
    /**
     * A new lock object is created on each onResume, and onPause releases the one created last.
     */
    private PowerManager.WakeLock m_wlWakeLock;
    private PowerManager m_pmPowerMan;
    /**
     * Built lazily by displayTextToast and then reused, so later messages only swap the text.
     */
    private Toast m_myToast = null;
    private ListView m_lvPlayerList;
    private TextView m_myToastTextView;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.battle_helper_neo);

        ActivityID = "BattleHelperNeoActivity";

        View v = findViewById(R.id.battle_helper_reset);
        v.setOnClickListener(this);
        // The reset button has two actions: a tap resets counters and a long press clears the
        // whole game.
        v.setOnLongClickListener(this);

        v = findViewById(R.id.battle_helper_coin);
        v.setOnClickListener(this);

        v = findViewById(R.id.battle_helper_die);
        v.setOnClickListener(this);

        v = findViewById(R.id.battle_helper_add_player);
        v.setOnClickListener(this);

        m_lvPlayerList = (ListView)findViewById(R.id.battle_helper_list_players);

        m_aPlayersAdapter = new BattleHelperPlayerListAdapter(this);

        m_lvPlayerList.setAdapter(m_aPlayersAdapter);

        PlayerGameInfoTracker playerTracker = PlayerGameInfoTracker.getInstance();
        // getInstance creates the tracker when absent, so it is not null here. Setting the
        // listener also rewires every existing player so their losses reach this activity.
        playerTracker.setPlayerGameInfoListener(this);

        if (playerTracker != null) {
            // A new two-player game is created only when the tracker has no players; reopening the
            // screen keeps the existing game.
            if (playerTracker.GetActivePlayers() <= 0) {
                clearGame();
            }
        }

        MTGActivityNotifier eventer = MTGActivityNotifier.getInstance();
        if (eventer != null) {
            eventer.registerActvity(this);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        m_pmPowerMan = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        m_wlWakeLock = m_pmPowerMan.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        if (m_wlWakeLock != null) m_wlWakeLock.acquire();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (m_wlWakeLock != null) m_wlWakeLock.release();
    }

    /**
     * Removing all players also restarts the name numbering, so the two new players are named
     * "Player 1" and "Player 2".
     */
    private void clearGame()
    {
        PlayerGameInfoTracker playerGameInfoTracker = PlayerGameInfoTracker.getInstance();

        if (playerGameInfoTracker == null) {
            return;
        }

        playerGameInfoTracker.removeAllPlayers();

        playerGameInfoTracker.addNewPlayer();

        playerGameInfoTracker.addNewPlayer();
        refreshList();
    }

    /**
     * Keeps players, names and decks; only counters go back to 20 life and 0 for the rest.
     */
    private void resetGame()
    {
        PlayerGameInfoTracker playerGameInfoTracker = PlayerGameInfoTracker.getInstance();

        if (playerGameInfoTracker == null) {
            return;
        }

        playerGameInfoTracker.resetAllPlayers();
        refreshList();
    }

    private void refreshList()
    {
        // Setting the same adapter again makes the ListView drop its rows and call getCount and
        // getView anew, rebuilding every row from the tracker.
        m_lvPlayerList.setAdapter(m_aPlayersAdapter);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.battle_helper_reset) {
            resetGame();
        } else if (id == R.id.battle_helper_coin) {
            Intent intent = null;

            intent = new Intent(this, FlipCoinActivity.class);
            this.startActivity(intent);
        } else if (id == R.id.battle_helper_die) {
            Intent intent = null;

            intent = new Intent(this, DieRollActivity.class);
            this.startActivity(intent);
        } else if (id == R.id.battle_helper_add_player) {
            PlayerGameInfoTracker playerGameInfoTracker = PlayerGameInfoTracker.getInstance();

            if (playerGameInfoTracker == null) {
                return;
            }

            playerGameInfoTracker.addNewPlayer();

            displayTextToast("Player Added");

            refreshList();
        }
    }

    /**
     * Inflates the mtg_toast layout once and shows it along the bottom at full width. Repeated
     * calls reuse that Toast and change only its text.
     */
    public void displayTextToast(CharSequence cs)
    {
        if (m_myToast == null) {
            m_myToast = new Toast(getApplicationContext());
            m_myToast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);

            LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.mtg_toast, (ViewGroup) findViewById(R.id.toast_layout_root));

            m_myToastTextView = (TextView) layout.findViewById(R.id.toast_text);

            m_myToast.setView(layout);
        }

        m_myToastTextView.setText(cs);
        m_myToast.show();
    }

    @Override
    public void handleEvent(MTGEvent event)
    {
        // Both event kinds rebuild the list; only a removal also names the removed player in a
        // toast.
        if (event instanceof BattleHelperListRefreshEvent) {
            refreshList();
        } else if (event instanceof BattleHelperPlayerRemovedEvent) {
            BattleHelperPlayerRemovedEvent bprm = (BattleHelperPlayerRemovedEvent)event;

            refreshList();

            MTGToastManager toastManager = MTGToastManager.getInstance();

            if (toastManager != null) {
                toastManager.displayTextToast(bprm.getPlayerRemoved().getPlayerName() + " - Removed", this);
            }
        }
    }

    @Override
    public boolean onLongClick(View v)
    {
        int id = v.getId();

        if (id == R.id.battle_helper_reset) {
            clearGame();

            MTGToastManager toastManager = MTGToastManager.getInstance();
            if (toastManager != null) {
                toastManager.displayTextToast("Game Cleared", this);
            }

            // Returning true consumes the long press, so the tap action (reset) does not also run.
            return true;
        }

        return false;
    }

    /**
     * Called by a PlayerGameInfo when its life drops to 0 or below, or its poison reaches 10. The
     * tracker records the loss and, if only one player is left, the win.
     */
    @Override
    public void playerLost(PlayerGameInfo whoLost) {
        PlayerGameInfoTracker playerTracker = PlayerGameInfoTracker.getInstance();

        playerTracker.playerLost(getApplicationContext(), whoLost);

        MTGToastManager toastManager = MTGToastManager.getInstance();
        if (toastManager != null) {
            toastManager.displayTextToast(whoLost.getPlayerName() + " Lost", this);

        }

    }

    /**
     * Nothing is done here; the tracker detects and records the winner inside playerLost.
     */
    @Override
    public void playerWon(PlayerGameInfo whoWon) {

    }
}
