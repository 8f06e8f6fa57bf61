/*
 * Base player holding a name, an id, deck history, win and defeat marks, a selected deck index and
 * an ordered tracker list with an optional active tracker. addTracker and removeTracker keep
 * ownership and the active choice in step, while the setters replace state without checks.
 * resetPlayer builds on resetTrackers and also restores the constructor name and clears the deck
 * choice.
 */
package gdg.mtg.mtgdoctor.battlehelper.nexus.players;

import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.IMtgTracker;

import java.util.ArrayList;
import java.util.List;

import mtg.pwc.utils.MTGDeckHistory;

public class AMtgBattleHelperPlayer implements IMtgBattleHelperPlayer {

    protected int mPlayerId;
    protected String mPlayerName;
    /**
     * Copy of the constructor name that resetPlayer restores after setPlayerName has changed
     * mPlayerName.
     */
    protected final String mOriginalName;
    protected List<IMtgTracker> mPlayerTrackers;
    protected IMtgTracker mActiveTracker;
    protected MTGDeckHistory mDeckHistory;
    protected boolean mIsMarkedDefeated;
    protected boolean mIsMarkedWinner;
    protected int mSelectedDeckIndex;

    public AMtgBattleHelperPlayer(int id, String name) {
        mPlayerName = name;
        mPlayerId = id;
        mOriginalName = name;
        mPlayerTrackers = new ArrayList<>();
        mIsMarkedDefeated = false;
        mIsMarkedWinner = false;
        mSelectedDeckIndex = 0;
    }

    @Override
    public IMtgTracker getActiveTracker() {
        return mActiveTracker;
    }

    @Override
    public void setActiveTracker(IMtgTracker activeTracker) {
        mActiveTracker = activeTracker;
    }

    @Override
    public List<IMtgTracker> getTrackers() {
        // Returns the live list, so adding or removing through it skips the owner and
        // active-tracker handling of addTracker and removeTracker.
        return mPlayerTrackers;
    }

    @Override
    public void setTrackers(List<IMtgTracker> trackers) {
        // Replaces the list reference as given; trackers in it get no owner set, and the active
        // tracker is not changed.
        mPlayerTrackers = trackers;
    }

    @Override
    public boolean addTracker(IMtgTracker tracker) {
        boolean wasAdded = mPlayerTrackers.add(tracker);
        // With an ArrayList, add always returns true, so a tracker added twice is listed twice.
        if (wasAdded) {
            tracker.setOnwer(this);
        }
        return wasAdded;
    }

    @Override
    public boolean removeTracker(IMtgTracker tracker) {
        boolean wasRemoved = mPlayerTrackers.remove(tracker);
        // When the removed tracker was active, the first remaining tracker becomes active, or null
        // when none remain. With no active tracker set, the active tracker is left as it is.
        if (mActiveTracker != null && mActiveTracker.equals(tracker)) {
            if (mPlayerTrackers.size() > 0) {
                setActiveTracker(mPlayerTrackers.get(0));
            } else {
                setActiveTracker(null);
            }
        }
        return wasRemoved;
    }

    @Override
    public String getPlayerName() {
        return mPlayerName;
    }

    @Override
    public void setPlayerName(String playerName) {
        mPlayerName = playerName;
    }

    @Override
    public int getPlayerID() {
        return mPlayerId;
    }

    @Override
    public void removeTrackerByType(Class trackerType) {

        IMtgTracker trackerToRemove = null;
        for (IMtgTracker tracker : mPlayerTrackers) {
            // Matches the exact runtime class, so subclasses of trackerType do not count, and only
            // the first match is taken. With no match, null is passed to removeTracker.
            if (tracker.getClass().equals(trackerType)) {
                trackerToRemove = tracker;
                break;
            }
        }
        removeTracker(trackerToRemove);
    }

    @Override
    public void setDeckHistory(MTGDeckHistory deck) {
        mDeckHistory = deck;
    }

    @Override
    public MTGDeckHistory getDeckHistory() {
        return mDeckHistory;
    }

    @Override
    public void resetTrackers() {
        List<IMtgTracker> trackers = getTrackers();
        for (int i = 0; i < trackers.size(); i++) {
            IMtgTracker tracker = trackers.get(i);
            if (tracker != null) {
                tracker.resetTracker();
            }
        }
        // After the reset the first tracker becomes active again; with an empty list the current
        // active tracker is kept.
        if (trackers.size() > 0) {
            setActiveTracker(mPlayerTrackers.get(0));
        }
        mIsMarkedDefeated = false;
        mIsMarkedWinner = false;
    }

    @Override
    public void resetPlayer() {
        // Trackers and marks are reset first, then the name, deck index and deck history return to
        // their starting state.
        resetTrackers();
        mPlayerName = mOriginalName;
        mSelectedDeckIndex = 0;
        mDeckHistory = null;
    }

    @Override
    public boolean isDefeated() {
        return mIsMarkedDefeated;
    }

    @Override
    public void setDefeated(boolean isDefeated) {
        mIsMarkedDefeated = isDefeated;
    }

    @Override
    public boolean isWinner() {
        return mIsMarkedWinner;
    }

    @Override
    public void setWinner(boolean isWinner) {
        mIsMarkedWinner = isWinner;
    }

    @Override
    public boolean evaluateDefeat() {
        boolean isDefeated = false;
        // The |= operator calls isDefeatReached on every tracker; any true result makes the
        // outcome true, and an empty list gives false. The stored defeat mark is neither read nor
        // changed.
        for (IMtgTracker tracker : getTrackers()) {
            isDefeated |= tracker.isDefeatReached();
        }
        return isDefeated;
    }

    @Override
    public void setSelectedDeckIndex(int selectedDeckIndex) {
        mSelectedDeckIndex = selectedDeckIndex;
    }

    @Override
    public int getSelectedDeckIndex() {
        return mSelectedDeckIndex;
    }
}
