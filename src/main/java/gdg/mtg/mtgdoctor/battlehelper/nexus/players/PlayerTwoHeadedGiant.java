/*
 * Sets up one Two-Headed Giant player with a life tracker starting at 30, which is the tracker
 * shown as active. It also adds planeswalker and energy trackers starting at 0, and a poison
 * tracker.
 */
package gdg.mtg.mtgdoctor.battlehelper.nexus.players;

import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.TrackerDeck;
import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.TrackerEnergy;
import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.TrackerLife;
import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.TrackerPlaneswalker;
import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.TrackerPoison;

public class PlayerTwoHeadedGiant extends AMtgBattleHelperPlayer {

    public PlayerTwoHeadedGiant(int iSlotNumber, String pPlayerName) {
        super(iSlotNumber, pPlayerName);

        TrackerLife tLifeTracker = new TrackerLife(30);
        addTracker(tLifeTracker);
        // Life must be added before it is made active, so the active tracker is one the player
        // already holds.
        setActiveTracker(tLifeTracker);

        addTracker(new TrackerPlaneswalker(0));
        addTracker(new TrackerEnergy(0));
        // Here 15 is the poison defeat threshold, not a starting value. Poison starts at 0 and
        // defeat is reached at 15 or more.
        addTracker(new TrackerPoison(15));
        new TrackerDeck();
    }
}
