/*
 * Gets and replaces the shared default defeat checker that callers receive.
 */
package gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.factories;

import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.checkers.IDefeatChecker;

public interface IDefeatCheckerFactory {
    IDefeatChecker getDefault();
    void setDefault(IDefeatChecker defeatChecker);
}
