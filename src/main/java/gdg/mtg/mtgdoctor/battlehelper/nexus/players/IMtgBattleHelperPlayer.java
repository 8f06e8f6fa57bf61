/*
 * Contract for a player in the battle helper: an id and name, a list of trackers with one active
 * tracker, deck history and a selected deck index, stored win and defeat marks, and reset
 * operations. evaluateDefeat computes defeat from the trackers, separately from the mark handled
 * by isDefeated and setDefeated.
 */
package gdg.mtg.mtgdoctor.battlehelper.nexus.players;

import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.IMtgTracker;

import java.util.List;

import mtg.pwc.utils.MTGDeckHistory;

public interface IMtgBattleHelperPlayer  {

    IMtgTracker getActiveTracker();

    void setActiveTracker(IMtgTracker activeTracker);

    List<IMtgTracker> getTrackers();

    void setTrackers(List<IMtgTracker> trackers);

    boolean addTracker(IMtgTracker tracker);

    boolean removeTracker(IMtgTracker tracker);
    void removeTrackerByType(Class trackerType);

    String getPlayerName();

    void setPlayerName(String playerName);

    int getPlayerID();

    void setDeckHistory(MTGDeckHistory deck);

    MTGDeckHistory getDeckHistory();

    void resetTrackers();

    void resetPlayer();

    boolean isDefeated();

    void setDefeated(boolean isDefeated);

    boolean isWinner();

    void setWinner(boolean isWinner);

    // Check if any tracker is at defeat level
    boolean evaluateDefeat();

    void setSelectedDeckIndex(int selectedDeckIndex);
    int getSelectedDeckIndex();

}
