package gdg.mtg.mtgdoctor.battlehelper.nexus.players;

import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.TrackerDeck;
import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.TrackerEnergy;
import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.TrackerLife;
import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.TrackerPlaneswalker;
import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.TrackerPoison;

/**
 * This is the default player that will be available in the player list. It starts with life, planeswalker, energy
 * and poison trackers.
 */
public class PlayerBasic extends AMtgBattleHelperPlayer {

    public PlayerBasic(int id, String name) {
        super(id, name);

        // Life starts at 20 and becomes the active tracker. The order of the addTracker calls sets
        // the tracker order, so life is first and resetTrackers makes it active again.
        TrackerLife life = new TrackerLife(20);
        addTracker(life);
        setActiveTracker(life);

        // Add tracker for planeswalkers
        addTracker(new TrackerPlaneswalker(0));
        // Add tracker for energy
        addTracker(new TrackerEnergy(0));
        addTracker(new TrackerPoison(10));
        // This deck tracker is created but never added to the player's trackers.
        TrackerDeck deckTracker = new TrackerDeck();
    }
}
