/*
 * Builds a six-player Two-Headed Giant table, creating one player per slot from 1 to 6 and
 * registering each.
 */
package gdg.mtg.mtgdoctor.battlehelper.nexus.players;

public class PlayerManagerTwoHeadedGiant extends APlayerManager {

    public PlayerManagerTwoHeadedGiant() {
        for (int i = 1; i <= 6; i++) {
            IMtgBattleHelperPlayer tPlayer = new PlayerTwoHeadedGiant(i, "Player " + i);
            // The second argument is true only for slots 1 and 2.
            addPlayer(tPlayer, (i < 3));
        }
    }


}
