/*
 * Gets and replaces the default player manager that the factory hands out.
 */
package gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.factories;

import gdg.mtg.mtgdoctor.battlehelper.nexus.players.IPlayerManager;

public interface IPlayerManagerFactory {
    IPlayerManager getDefault();
    void setDefault(IPlayerManager playerManager);
}
