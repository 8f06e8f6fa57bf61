/*
 * Seeds six PlayerCommander entries with ids 1 to 6, and only players 1 and 2 start selected.
 */
package gdg.mtg.mtgdoctor.battlehelper.nexus.players;

public class PlayerManagerCommander extends APlayerManager {

    public PlayerManagerCommander() {
        for (int i = 1; i <= 6; i++) {
            addPlayer(new PlayerCommander(i, "Player " + i), i < 3);
        }
    }
}
