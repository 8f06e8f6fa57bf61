/*
 * Contract for judging whether one tracker's value defeats a player; implementations log errors
 * under the shared TAG.
 */
package gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.checkers;

import gdg.mtg.mtgdoctor.battlehelper.nexus.players.IMtgBattleHelperPlayer;
import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.IMtgTracker;

@Deprecated
public interface IDefeatChecker {
    String TAG = "DefeatChecker";

    boolean checkPlayerLoss(IMtgBattleHelperPlayer player, IMtgTracker tracker);
}
