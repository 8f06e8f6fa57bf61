/*
 * Maps a tracker to the drawable resource ID shown for it. getIconRest returns the _128_128
 * drawables and getIconThumbResource the _64_64 ones for life, poison, loyalty, commander, deck
 * and energy, while mana trackers use the same drawable in both methods. Both methods test the
 * tracker's runtime class in the same order. Anything unmatched, including null because instanceof
 * is false for it, falls back to one shared drawable. One lazily created instance is shared
 * through getInstance.
 */
package gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.factories;

import gdg.mtg.mtgdoctor.R;
import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.IMtgTracker;
import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.TrackerCommanderCastTimes;
import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.TrackerDeck;
import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.TrackerEnergy;
import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.TrackerLife;
import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.TrackerManaBlack;
import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.TrackerManaBlue;
import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.TrackerManaGreen;
import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.TrackerManaRed;
import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.TrackerManaSnow;
import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.TrackerManaWhite;
import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.TrackerPlaneswalker;
import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.TrackerPoison;

public class TrackerResourceFactory implements ITrackerResourceFactory {

    /**
     * Returns the concrete class rather than the interface, so callers reach both methods without
     * a cast.
     */
    public static TrackerResourceFactory getInstance(){
        return Holder.INSTANCE;
    }

    /**
     * The class has no fields, so the shared instance carries no state between calls.
     */
    private TrackerResourceFactory(){
    }

    @Override
    public int getIconRest(IMtgTracker tracker) {
        // The first instanceof that matches decides the icon, so if a listed tracker class ever
        // extends another, the subclass must be tested before its parent.
        int retVal;
        if(tracker instanceof TrackerLife){
            retVal = R.drawable.ic_tracker_life_128_128;
        } else if(tracker instanceof TrackerPoison){
            retVal = R.drawable.ic_tracker_posion_128_128;
        } else if(tracker instanceof TrackerPlaneswalker){
            retVal = R.drawable.ic_tracker_loyalty_128_128;
        } else if(tracker instanceof TrackerCommanderCastTimes){
            retVal = R.drawable.ic_tracker_commander_128_128;
        } else if(tracker instanceof TrackerDeck){
            retVal = R.drawable.ic_tracker_deck_128_128;
        } else if(tracker instanceof TrackerEnergy){
            retVal= R.drawable.ic_tracker_energy_128_128;
        } else if(tracker instanceof TrackerManaWhite){
            retVal = R.drawable.ic_tracker_mana_white;
        } else if(tracker instanceof TrackerManaRed){
            retVal = R.drawable.ic_tracker_mana_red;
        } else if(tracker instanceof TrackerManaBlue){
            retVal = R.drawable.ic_tracker_mana_blue;
        } else if(tracker instanceof TrackerManaGreen){
            retVal = R.drawable.ic_tracker_mana_green;
        } else if(tracker instanceof TrackerManaBlack){
            retVal = R.drawable.ic_tracker_mana_black;
        } else if(tracker instanceof TrackerManaSnow){
            retVal = R.drawable.ic_tracker_mana_snow;
        } else {
            retVal = R.drawable.stolen_icon_life;
        }
        return retVal;
    }

    @Override
    public int getIconThumbResource(IMtgTracker tracker){
        // Mirrors getIconRest branch for branch; a new tracker type needs a branch in both methods
        // or the full icon and the thumbnail will disagree.
        int retVal;
        if(tracker instanceof TrackerLife){
            retVal = R.drawable.ic_tracker_life_64_64;
        } else if(tracker instanceof TrackerPoison){
            retVal = R.drawable.ic_tracker_posion_64_64;
        } else if(tracker instanceof TrackerPlaneswalker){
            retVal = R.drawable.ic_tracker_loyalty_64_64;
        } else if(tracker instanceof TrackerCommanderCastTimes){
            retVal = R.drawable.ic_tracker_commander_64_64;
        } else if(tracker instanceof TrackerDeck){
            retVal = R.drawable.ic_tracker_deck_64_64;
        } else if(tracker instanceof TrackerEnergy){
            retVal= R.drawable.ic_tracker_energy_64_64;
        } else if(tracker instanceof TrackerManaWhite){
            retVal = R.drawable.ic_tracker_mana_white;
        } else if(tracker instanceof TrackerManaRed){
            retVal = R.drawable.ic_tracker_mana_red;
        } else if(tracker instanceof TrackerManaBlue){
            retVal = R.drawable.ic_tracker_mana_blue;
        } else if(tracker instanceof TrackerManaGreen){
            retVal = R.drawable.ic_tracker_mana_green;
        } else if(tracker instanceof TrackerManaBlack){
            retVal = R.drawable.ic_tracker_mana_black;
        } else if(tracker instanceof TrackerManaSnow){
            retVal = R.drawable.ic_tracker_mana_snow;
        } else {
            // Same fallback as getIconRest, used for null and unlisted trackers.
            retVal = R.drawable.stolen_icon_life;
        }
        return retVal;
    }

    /**
     * The holder creates the instance on the first getInstance call.
     */
    private static class Holder {
        private static final TrackerResourceFactory INSTANCE = new TrackerResourceFactory();
    }


}
