/*
 * Shows one player's active tracker count, tracker list, name and deck choice in a rotatable
 * panel, and turns taps, swipes and list selections into changes on the player model. Counter
 * changes go through incrementCurrentCounter or decrementCurrentCounter. Each one updates the
 * tracker, refreshes the label and list, runs handlePlayerDefeat and posts an event on the shared
 * EventDispatcher. handlePlayerDefeat sets or clears the player's defeated flag, adjusts and saves
 * the deck history loss count, and repaints the background. The fragment registers with the
 * dispatcher in onAttach and unregisters in onDetach, and of the dispatched events it reacts only
 * to EventResetGame.
 */
package gdg.mtg.mtgdoctor.battlehelper.nexus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import gdg.mtg.mtgdoctor.DieRollActivity;
import gdg.mtg.mtgdoctor.FlipCoinActivity;
import gdg.mtg.mtgdoctor.R;
import gdg.mtg.mtgdoctor.battlehelper.DeckHistoryManager;
import gdg.mtg.mtgdoctor.battlehelper.PlayerGameInfoTracker;
import gdg.mtg.mtgdoctor.battlehelper.nexus.activities.EditPlayerNameActivity;
import gdg.mtg.mtgdoctor.battlehelper.nexus.activities.PlayerSelectActivity;
import gdg.mtg.mtgdoctor.battlehelper.nexus.adapters.RotatingAdapter;
import gdg.mtg.mtgdoctor.battlehelper.nexus.events.EventDispatcher;
import gdg.mtg.mtgdoctor.battlehelper.nexus.events.EventPlayerLoss;
import gdg.mtg.mtgdoctor.battlehelper.nexus.events.EventPlayerLossRevert;
import gdg.mtg.mtgdoctor.battlehelper.nexus.events.EventPlayerNameUpdated;
import gdg.mtg.mtgdoctor.battlehelper.nexus.events.EventPlayerTrackerSelected;
import gdg.mtg.mtgdoctor.battlehelper.nexus.events.EventPlayerTrackerUpdated;
import gdg.mtg.mtgdoctor.battlehelper.nexus.events.EventPlayerTrackersReset;
import gdg.mtg.mtgdoctor.battlehelper.nexus.events.EventResetGame;
import gdg.mtg.mtgdoctor.battlehelper.nexus.players.IMtgBattleHelperPlayer;
import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.IMtgTracker;
import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.TrackerAdapter;
import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.factories.ITrackerResourceFactory;
import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.factories.TrackerResourceFactory;

import java.util.Observable;
import java.util.Observer;

import mtg.pwc.utils.MTGDeckHistory;
import mtg.pwc.utils.MTGToastManager;

/**
 * Fragment showing a single player's trackers and options panel.
 */
public class NexusPlayerFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, TrackerAdapter.TrackerClickListener, AdapterView.OnItemSelectedListener, View.OnLongClickListener, Observer
{

    /**
     * Player whose state is shown and changed; it stays null until setFragmentPlayer is called,
     * and several handlers return early while it is null.
     */
    private IMtgBattleHelperPlayer mPlayer;
    private View                   mFragmentView;

    private TextView                    mPlayerCounterDisplay;
    private ImageView                   mTrackerIcon;
    private Button                      mPlayerNameButton;
    private TextView                    mPlayerNameView;
    private ListView                    mTrackerListView;
    /**
     * Built lazily in updateView over the player's tracker list, and set back to null in
     * setFragmentPlayer so the next update builds one over the new player's trackers.
     */
    private TrackerAdapter              mPlayerTrackerAdapter;

    private ITrackerResourceFactory mTrackerResourceFactory;

    /**
     * Request code that onActivityResult matches to pick out the name editor's result.
     */
    private static int          REQUEST_PLAYER_NAME_UPDATE = 111;
    /**
     * Angle in degrees applied to the whole panel and to the deck spinner rows, and passed to the
     * die, coin and player select activities; a value of 180 also moves the defeat toast to the
     * top.
     */
    private float               mFragmentRotation          = 0.0f;
    /**
     * Mirrors the flipper's displayed child; counter changes are ignored unless it equals
     * VIEW_INDEX_PLAYER_COUNTER, so buttons and swipes do nothing while the options panel shows.
     */
    private int                 mActivePanelIndex          = VIEW_INDEX_PLAYER_COUNTER;
    private ViewFlipper         mPanelsFlipper;
    private ImageView           mOptionsIcon;
    private View                mBtnCounterPlus;
    private View                mBtnCounterMinus;
    /**
     * Tracker shown at the last label update, used with the label text to skip the scale animation
     * when nothing visible changed.
     */
    private IMtgTracker         mPrevTracker;

    /**
     * Child positions inside the panel ViewFlipper, compared with getDisplayedChild.
     */
    private static final int    VIEW_INDEX_PLAYER_COUNTER = 0;
    private static final int    VIEW_INDEX_PLAYER_OPTIONS = 1;

    /**
     * Minimum horizontal finger travel, in the units of MotionEvent.getX, for a touch to count as
     * a swipe.
     */
    public static final float   SWIPE_DELTA               = 50.0f;
    /**
     * X position recorded on ACTION_DOWN and compared with the ACTION_UP position.
     */
    private float               mFingerStart;

    private Spinner             mDeckListSpinned;
    /**
     * Deck names whose array positions match the spinner positions and the player's selected deck
     * index.
     */
    private String[]            m_arrDecksList;

    // Create view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Factory that updateView uses to look up the icon of the active tracker.
        mTrackerResourceFactory = TrackerResourceFactory.getInstance();
        mFragmentView = inflater.inflate(R.layout.fragment_battle_helper_nexus_player, container, false);
        mFragmentView.setId(R.id.holder_player_fragment);
        // Touches on the root view feed the swipe detection in onTouch.
        mFragmentView.setOnTouchListener(this);

        // Assign listeners and loadup Panel1
        mPanelsFlipper = (ViewFlipper)mFragmentView.findViewById(R.id.flipper_player_panels);
        mPlayerCounterDisplay = (TextView)mFragmentView.findViewById(R.id.tv_counter);
        mTrackerIcon = (ImageView) mFragmentView.findViewById(R.id.img_counter_icon);
        View optIcon = mFragmentView.findViewById(R.id.btn_player_options);
        optIcon.setOnClickListener(this);
        mOptionsIcon = (ImageView)optIcon;
        mBtnCounterPlus = mFragmentView.findViewById(R.id.holder_plus);
        mBtnCounterPlus.setOnClickListener(this);
        mBtnCounterMinus = mFragmentView.findViewById(R.id.holder_minus);
        mBtnCounterMinus.setOnClickListener(this);

        mPlayerNameView = (TextView)mFragmentView.findViewById(R.id.tv_player_name);
        mTrackerListView = (ListView)mFragmentView.findViewById(R.id.lst_counters_list);

        // Assign listeners
        mFragmentView.findViewById(R.id.battle_helper_coin).setOnClickListener(this);
        mFragmentView.findViewById(R.id.battle_helper_die).setOnClickListener(this);
        View btnReset = mFragmentView.findViewById(R.id.battle_helper_reset);
        btnReset.setOnClickListener(this);
        // A short click resets only this player's trackers, while a long press broadcasts a reset
        // of the whole game.
        btnReset.setOnLongClickListener(this);
        mFragmentView.findViewById(R.id.battle_helper_add_player).setOnClickListener(this);

        // Extras
        mPlayerNameButton = (Button)mFragmentView.findViewById(R.id.player_block_player_name);
        mPlayerNameButton.setOnClickListener(this);
        mDeckListSpinned = (Spinner)mFragmentView.findViewById(R.id.bhn_deck_block_list);
        mDeckListSpinned.setOnItemSelectedListener(this);
        m_arrDecksList = PlayerGameInfoTracker.getInstance().loadDeckList(getContext());
        // The adapter takes the current rotation when it is built, so the spinner rows are drawn
        // at the panel's angle.
        ArrayAdapter<String> adapter = new RotatingAdapter<>(getContext(),
                                            R.layout.simple_choice_battle_helper,
                                            m_arrDecksList,
                                            mFragmentRotation);
        adapter.setDropDownViewResource(R.layout.black_spinner_drop_down_item);
        mDeckListSpinned.setAdapter(adapter);


        // Fills the new views from whatever player was set before the view existed, then applies
        // the stored rotation.
        updateView(mPlayer);
        ViewModifcationManager.getInstance().rotateView(mFragmentView, mFragmentRotation);
        return mFragmentView;
    }

    /**
     * Refresh for changes made outside this fragment. It redraws and then reruns the defeat check,
     * so an outside change can mark or unmark this player as defeated. It expects a player with an
     * active tracker, because handlePlayerDefeat calls methods on both.
     */
    public void notifyDataChanged()
    {
        updateView(mPlayer);
        handlePlayerDefeat(mPlayer, mPlayer.getActiveTracker());
    }

    /**
     * Ignored until onCreateView has inflated the view.
     */
    public void setVisibility(int visibility)
    {
        if( null == mFragmentView )
            return;
        mFragmentView.setVisibility(visibility);
    }

    /**
     * Pushes the player's defeat state, name, deck selection, count, tracker icon and list into
     * the views. It returns before any view is touched when the player is null, and it leaves the
     * label, name view and icon unchanged when no tracker is active.
     */
    private void updateView(IMtgBattleHelperPlayer player)
    {
        if(null == player)
            return;

        updateVisualDefeatState(mPlayer);
        mPlayerNameButton.setText(mPlayer.getPlayerName());
        mDeckListSpinned.setSelection(mPlayer.getSelectedDeckIndex());

        // The adapter is created only once per player and afterwards just notified, so the list
        // keeps using the same tracker list object.
        if(null == mPlayerTrackerAdapter)
        {
            mPlayerTrackerAdapter = new TrackerAdapter(getContext(),
                    mPlayer.getTrackers(),
                    this);
            mTrackerListView.setAdapter(mPlayerTrackerAdapter);
        }

        IMtgTracker selectedTracker = player.getActiveTracker();
        if(null == selectedTracker)
            return;

        if(null != mPlayerCounterDisplay)
        {
            // Format label; animate only when the value or tracker changed
            boolean applyAnimation = true;
            String trackerText = ViewModifcationManager.getInstance().formatTrackerCount(selectedTracker);

            // Animates only on change. For example, a label already showing "20" for the same
            // tracker gets no animation when the new text is "20", but switching to another
            // tracker that also shows 20 still animates.
            if(trackerText.endsWith(mPlayerCounterDisplay.getText().toString()) && selectedTracker.equals(mPrevTracker))
                applyAnimation = false;

            mPlayerCounterDisplay.setText(trackerText);
            if(applyAnimation)
                animateView(mPlayerCounterDisplay, R.anim.view_scale_up);

            mPrevTracker = selectedTracker;
        }

        if( null != mPlayerNameView )
            mPlayerNameView.setText(mPlayer.getPlayerName());

        mTrackerIcon.setImageResource(mTrackerResourceFactory.getIconRest(selectedTracker));

        if(null != mPlayerTrackerAdapter)
            mPlayerTrackerAdapter.notifyDataSetChanged();
    }

    /**
     * RotatingAdapter receives the angle only when it is built, so a new adapter replaces the old
     * one. The spinner's parent and the root view are then rotated to the same angle.
     */
    public void rotatePlayerPanel(float viewRotation)
    {
        mFragmentRotation = viewRotation;
        ArrayAdapter<String> adapter = new RotatingAdapter<>(getContext(),
                R.layout.simple_choice_battle_helper,
                m_arrDecksList,
                mFragmentRotation);
        adapter.setDropDownViewResource(R.layout.black_spinner_drop_down_item);
        mDeckListSpinned.setAdapter(adapter);

        ViewModifcationManager.getInstance().rotateView((View)mDeckListSpinned.getParent(),
                mFragmentRotation);
        ViewModifcationManager.getInstance().rotateView(mFragmentView, mFragmentRotation);
    }

    private void animateView(View viewToAnimate, int animationId)
    {
        // Load animation and animate view
        final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.view_scale_up);
        // Cancels any scale still running so each rapid tap restarts the effect from the
        // beginning.
        viewToAnimate.clearAnimation();
        viewToAnimate.startAnimation(animation);
    }

    @Override
    public void onClick(View v)
    {
        if(v.getId() == R.id.holder_plus)
        {
            // Buttons move the count by the active tracker's own step, whereas swipes in onTouch
            // always move it by 5.
            incrementCurrentCounter(mPlayer.getActiveTracker().getTrackerStep());
        }
        else if(v.getId() == R.id.holder_minus)
        {
            decrementCurrentCounter(mPlayer.getActiveTracker().getTrackerStep());
        }
        // Options Panel
        else if(v.getId() == R.id.btn_player_options)
        {
            // The animations are chosen from the child shown before showNext. Going from counter
            // to options slides in from the right and changes the icon to the player icon as the
            // way back, and the reverse slides in from the left.
            if(mPanelsFlipper.getDisplayedChild() == VIEW_INDEX_PLAYER_COUNTER)
            {
                mPanelsFlipper.setInAnimation(getActivity(), R.anim.view_transition_in_right);
                mPanelsFlipper.setOutAnimation(getActivity(), R.anim.view_transition_out_left);
                mOptionsIcon.setImageResource(R.drawable.ic_player_64_64);
            }
            else if(mPanelsFlipper.getDisplayedChild() == VIEW_INDEX_PLAYER_OPTIONS)
            {
                mPanelsFlipper.setInAnimation(getActivity(), R.anim.view_transition_in_left);
                mPanelsFlipper.setOutAnimation(getActivity(), R.anim.view_transition_out_right);
                mOptionsIcon.setImageResource(R.drawable.ic_tracker_settings_64_64);
            }

            // Moves to the following child, which wraps back to the first after the last, then
            // records the new index that the counter handlers check.
            mPanelsFlipper.showNext();
            mActivePanelIndex = mPanelsFlipper.getDisplayedChild();
        }
        else if(v.getId() == R.id.battle_helper_die)
        {
            // New activity so we don't have special cases for overlays
            DieRollActivity.openActivity(getContext(), mFragmentRotation);
        }
        else if(v.getId() == R.id.battle_helper_coin)
        {
            // New activity so we don't have special cases for overlays
            FlipCoinActivity.openActivity(getContext(), mFragmentRotation);
        }
        else if(v.getId() == R.id.player_block_player_name)
        {
            // The current name goes out under "PLAYER_NAME", and onActivityResult reads the edited
            // name back under the same key.
            Intent intent = new Intent(getContext(), EditPlayerNameActivity.class);
            intent.putExtra("PLAYER_NAME", mPlayer.getPlayerName());
            startActivityForResult(intent, REQUEST_PLAYER_NAME_UPDATE);
        }
        else if(v.getId() == R.id.battle_helper_reset)
        {
            // After the reset the first tracker becomes active, so the player's tracker list must
            // not be empty here because get(0) throws on an empty list.
            resetPlayerCounters(mPlayer);
            mPlayer.setActiveTracker(mPlayer.getTrackers().get(0));
            updateView(mPlayer);

            // Notification for observers or listeners
            EventDispatcher.getInstance().notifyObservers(new EventPlayerTrackersReset(mPlayer));
        }
        else if(v.getId() == R.id.battle_helper_add_player)
        {
            Intent intent = new Intent(getContext(), PlayerSelectActivity.class);
            intent.putExtra("EXTRA_VIEW_ROTATION", mFragmentRotation);
            startActivity(intent);

        }
    }

    private void resetPlayerCounters(IMtgBattleHelperPlayer player)
    {
        if(null == player)
            return;

        player.resetTrackers();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // The result is ignored when there is no data, no player, or the editor did not return
        // RESULT_OK, for example after a cancel.
        if(null == data)
            return;

        if(null == mPlayer)
            return;

        if(Activity.RESULT_OK != resultCode)
            return;

        // Handle result from the various activities
        if(requestCode == REQUEST_PLAYER_NAME_UPDATE)
        {
            String newName = data.getStringExtra("PLAYER_NAME");
            mPlayer.setPlayerName(newName);
            updateView(mPlayer);

            // Notify observers of the new name
            EventDispatcher.getInstance().notifyObservers(new EventPlayerNameUpdated(mPlayer));
        }
    }

    /**
     * The order of steps is kept deliberately. The count is changed first, then the label and list
     * are refreshed, then defeat is checked, and finally the update event is posted, so listeners
     * see the already updated defeated flag.
     */
    private void incrementCurrentCounter(float increment)
    {
        if(VIEW_INDEX_PLAYER_COUNTER != mActivePanelIndex)
            return;

        if(null == mPlayer)
            return;

        IMtgTracker tracker = mPlayer.getActiveTracker();
        if( null == tracker)
            return;

        float newCount = tracker.getCount();
        newCount += increment;
        tracker.setCount(newCount);

        mPlayerCounterDisplay.setText(ViewModifcationManager.getInstance().formatTrackerCount(tracker));
        mPlayerTrackerAdapter.notifyDataSetChanged();

        animateView(mPlayerCounterDisplay, R.anim.view_scale_up);
        handlePlayerDefeat(mPlayer, tracker);

        EventDispatcher.getInstance().notifyObservers(new EventPlayerTrackerUpdated(mPlayer, tracker));
    }

    /**
     * Mirror of incrementCurrentCounter that subtracts instead; the count can go below zero
     * because nothing here clamps it.
     */
    private void decrementCurrentCounter(float decrement)
    {
        if(VIEW_INDEX_PLAYER_COUNTER != mActivePanelIndex)
            return;

        if(null == mPlayer)
            return;

        IMtgTracker tracker = mPlayer.getActiveTracker();
        if( null == tracker)
            return;

        float newCount = tracker.getCount();
        newCount -= decrement;
        tracker.setCount(newCount);

        // Refresh list and counter display
        mPlayerTrackerAdapter.notifyDataSetChanged();
        mPlayerCounterDisplay.setText(ViewModifcationManager.getInstance().formatTrackerCount(tracker));

        // Animate (fancy)
        animateView(mPlayerCounterDisplay, R.anim.view_scale_up);

        handlePlayerDefeat(mPlayer, tracker);

        EventDispatcher.getInstance().notifyObservers(new EventPlayerTrackerUpdated(mPlayer, tracker));
    }

    /**
     * Toggles defeat in two directions. It enters defeat when the tracker reports defeat and the
     * player is not yet flagged: it shows a toast, sets the flag, adds one saved loss and posts
     * EventPlayerLoss. It leaves defeat when evaluateDefeat is false while the flag is set: it
     * clears the flag, removes one saved loss and posts EventPlayerLossRevert. In every other case
     * it does nothing, so repeated calls at the same count do not count a loss twice.
     */
    private void handlePlayerDefeat(IMtgBattleHelperPlayer player, IMtgTracker counter)
    {
        boolean trackerDefeat = counter.isDefeatReached();
        boolean playerDefeat = mPlayer.isDefeated();
        MTGDeckHistory history = mPlayer.getDeckHistory();

        if(trackerDefeat && !playerDefeat)
        {
            int gravity = Gravity.BOTTOM;
            // For a panel rotated 180 degrees the toast sits at the top of the screen instead of
            // the bottom, and it is drawn at the panel's own angle.
            if(mFragmentRotation == 180.0f)
                gravity = Gravity.TOP;

            MTGToastManager.getInstance().displayTextToast(player.getPlayerName() + " Lost",
                    getActivity(),
                    mFragmentRotation,
                    gravity);
            mPlayer.setDefeated(trackerDefeat);

            if(null != history)
            {
                // Update history and save to preferences
                history.setLosses(history.getLosses() + 1);

                // Update and save
                DeckHistoryManager.getInstance().updateDeckHistory(getContext(), history);
            }
            EventDispatcher.getInstance().notifyObservers(new EventPlayerLoss(player, counter));
            updateVisualDefeatState(mPlayer);
        }
        else if(!mPlayer.evaluateDefeat() && mPlayer.isDefeated())
        {
            mPlayer.setDefeated(false);

            if(null != history)
            {
                // Update history and save to preferences
                int losses = history.getLosses();
                losses-=1;
                // Losses are clamped at zero, so reverting with 0 saved losses leaves 0 rather
                // than -1.
                if(losses < 0)
                    losses = 0;
                history.setLosses(losses);

                // Update and save
                DeckHistoryManager.getInstance().updateDeckHistory(getContext(), history);
            }

            EventDispatcher.getInstance().notifyObservers(new EventPlayerLossRevert(mPlayer, counter));
            updateVisualDefeatState(mPlayer);
        }
    }

    /**
     * The background colour is the only visual sign of defeat, and it uses mFragmentView, so this
     * needs the view to be inflated.
     */
    private void updateVisualDefeatState(IMtgBattleHelperPlayer player)
    {
        if(null == player)
            return;

        if(player.isDefeated())
        {
            mFragmentView.setBackgroundResource(R.color.BattleHelperDefeated);
        }
        else
        {
            mFragmentView.setBackgroundResource(R.color.BattleHelperNormal);
        }
    }

    /**
     * Dropping the adapter forces updateView to build a new one over the new player's tracker list
     * instead of showing the old player's trackers.
     */
    public void setFragmentPlayer(IMtgBattleHelperPlayer player)
    {
        mPlayer = player;
        if(null != mPlayer)
            mPlayerTrackerAdapter = null;
        updateView(mPlayer);
    }



    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Returning true for ACTION_DOWN is what makes the view keep receiving this gesture,
        // including the ACTION_UP that is read below.
        if(event.getAction() == MotionEvent.ACTION_DOWN)
        {
            mFingerStart = event.getX();
            return true;
        }
        else if(event.getAction() == MotionEvent.ACTION_UP)
        {
            float currFingerPos = event.getX();
            float delta = Math.abs(currFingerPos - mFingerStart);
            // Only the start and end X of the gesture are compared. For example, down at 100 and
            // up at 180 gives a delta of 80, which is over 50 and to the right, so the count goes
            // up by 5. Up at 130 gives a delta of 30, which changes nothing.
            if(delta > SWIPE_DELTA)
            {
                if(currFingerPos > mFingerStart)
                {
                    incrementCurrentCounter(5);
                }
                else
                {
                    decrementCurrentCounter(5);
                }
            }
            return true;
        }

        return false;
    }

    @Override
    public void onTrackerClicked(IMtgTracker tracker)
    {
        if(null == mPlayer)
            return;

        IMtgTracker prevTracker = mPlayer.getActiveTracker();
        // Selecting the tracker that is already active does nothing and posts no event.
        if(tracker.equals(prevTracker))
            return;

        mPlayer.setActiveTracker(tracker);
        updateView(mPlayer);

        // The event carries the previously active tracker; the new one is available from the
        // player.
        EventDispatcher.getInstance().notifyObservers(new EventPlayerTrackerSelected(mPlayer, prevTracker));
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // Position 0 and anything below are ignored, so selecting the first entry never changes
        // the player's deck index or history.
        if(position <= 0)
            return;

        if(null != mPlayer)
        {
            mPlayer.setSelectedDeckIndex(position);

            // Looks up the deck history for the chosen name through DeckHistoryManager. That
            // history is what handlePlayerDefeat later adjusts and saves.
            String deckName = m_arrDecksList[position];

            // GetorGenerate a deckhistory item
            MTGDeckHistory DeckStats = DeckHistoryManager.
                    getInstance().
                    getGetDeckHistory(getContext(), deckName);


            mPlayer.setDeckHistory(DeckStats);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {

    }

    @Override
    public boolean onLongClick(View v)
    {
        if(v.getId() == R.id.battle_helper_reset)
        {
            // Broadcast to every registered fragment, including this one, and each of them resets
            // its own player in update.
            EventDispatcher.getInstance().notifyObservers(new EventResetGame());
            return true;
        }
        return false;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Registration is tied to attach and detach, so a detached fragment no longer receives
        // game events.
        EventDispatcher.getInstance().addObserver(this);

    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        EventDispatcher.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object data)
    {
        // Only a game reset is handled; all other events, including those this fragment posts
        // itself, are ignored here.
        if(data instanceof EventResetGame)
        {
            if(null == mPlayer)
                return;
            mPlayer.resetPlayer();
            updateView(mPlayer);
        }
    }
}
