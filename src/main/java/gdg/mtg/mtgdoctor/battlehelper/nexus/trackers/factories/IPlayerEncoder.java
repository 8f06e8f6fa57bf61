/*
 * Two-way conversion between a player and a serialized form of type T.
 */
package gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.factories;

import gdg.mtg.mtgdoctor.battlehelper.nexus.players.IMtgBattleHelperPlayer;

public interface IPlayerEncoder<T> {
    T encode(IMtgBattleHelperPlayer player);
    IMtgBattleHelperPlayer decode(T t);
}
