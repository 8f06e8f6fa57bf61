/*
 * Runs the same loss test as the basic checker but accepts only PlayerCommander instances and
 * raises the poison threshold to 15. Life and deck still lose at zero or below. An incompatible
 * player is logged and reported as not defeated.
 */
package gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.checkers;

import android.util.Log;

import gdg.mtg.mtgdoctor.battlehelper.nexus.players.IMtgBattleHelperPlayer;
import gdg.mtg.mtgdoctor.battlehelper.nexus.players.PlayerCommander;
import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.IMtgTracker;
import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.TrackerDeck;
import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.TrackerLife;
import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.TrackerPoison;

@Deprecated
public class CommanderPlayerDefeatChecker implements IDefeatChecker {

    /**
     * The threshold is inclusive: poison 15 is a loss and 14 is not.
     */
    private static final int POISON_LIMIT = 15;
    private static final int LIFE_LIMIT = 0;
    private static final int DECK_LIMIT = 0;

    @Override
    public boolean checkPlayerLoss(IMtgBattleHelperPlayer player, IMtgTracker tracker) {
        if(null == player) return false;
        if(null == tracker) return false;
        if(!(player instanceof PlayerCommander)){
            Log.e(TAG, getClass().getSimpleName() + " - Incompatible Player Type: " + player.getClass().getSimpleName());
            return false;
        }
        // Only the one tracker passed in is examined, so covering every loss condition takes one
        // call per tracker. Unknown tracker types return false.
        if(tracker instanceof TrackerPoison && tracker.getCount() >= POISON_LIMIT) return true;
        if(tracker instanceof TrackerLife && tracker.getCount() <= LIFE_LIMIT) return true;
        if(tracker instanceof TrackerDeck && tracker.getCount() <= DECK_LIMIT) return true;
        return false;
    }
}
