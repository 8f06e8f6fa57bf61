package gdg.mtg.mtgdoctor.battlehelper.nexus.players;

import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.TrackerCommanderCastTimes;
import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.TrackerDeck;
import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.TrackerEnergy;
import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.TrackerLife;
import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.TrackerPlaneswalker;
import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.TrackerPoison;

/**
 * A player for the Brawl format, starting at 30 life and with a commander cast counter.
 */
public class PlayerBrawl extends AMtgBattleHelperPlayer {

    public PlayerBrawl(int id, String name) {
        super(id, name);

        // Life starts at 30 and becomes the active tracker. It is added first, so it stays first
        // in the tracker order.
        TrackerLife life = new TrackerLife(30);
        addTracker(life);
        setActiveTracker(life);

        // Add tracker for planeswalkers
        addTracker(new TrackerPlaneswalker(0));
        addTracker(new TrackerCommanderCastTimes(0));
        // Add tracker for energy
        addTracker(new TrackerEnergy(0));
        addTracker(new TrackerPoison(10));
        // The deck tracker built here with 60 is a local only and is never added to the player's
        // trackers.
        TrackerDeck deckTracker = new TrackerDeck(60);
    }
}
