/*
 * Decides whether one tracker's count means a basic-format player has lost: poison at or above 10,
 * or life or deck at or below 0. Null inputs return false. A player that is not a PlayerBasic also
 * returns false, after an error is logged under the shared TAG.
 */
package gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.checkers;

import android.util.Log;

import gdg.mtg.mtgdoctor.battlehelper.nexus.players.IMtgBattleHelperPlayer;
import gdg.mtg.mtgdoctor.battlehelper.nexus.players.PlayerBasic;
import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.IMtgTracker;
import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.TrackerDeck;
import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.TrackerLife;
import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.TrackerPoison;

@Deprecated
public class BasicPlayerDefeatChecker implements IDefeatChecker {

    /**
     * The poison threshold is inclusive, so a count of 10 returns true and 9 returns false.
     */
    private static final int POISON_LIMIT = 10;
    private static final int LIFE_LIMIT = 0;
    private static final int DECK_LIMIT = 0;

    public boolean checkPlayerLoss(IMtgBattleHelperPlayer player, IMtgTracker tracker){
        if(null == player) return false;
        if(null == tracker) return false;
        if(!(player instanceof PlayerBasic)){
            Log.e(TAG, getClass().getSimpleName() + " - Incompatible Player Type: " + player.getClass().getSimpleName());
            return false;
        }
        // Each check pairs a tracker type with its own limit, so a life tracker at 10 is never
        // judged against the poison limit. Any other tracker type falls through to false.
        if(tracker instanceof TrackerPoison && tracker.getCount() >= POISON_LIMIT) return true;
        if(tracker instanceof TrackerLife && tracker.getCount() <= LIFE_LIMIT) return true;
        if(tracker instanceof TrackerDeck && tracker.getCount() <= DECK_LIMIT) return true;
        return false;
    }
}
