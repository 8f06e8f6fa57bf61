/*
 * Callbacks a player uses to report results; PlayerGameInfo calls playerLost on crossing a loss
 * threshold.
 */
package gdg.mtg.mtgdoctor.battlehelper;

public interface PlayerGameInfoListener
{

    void playerLost(PlayerGameInfo whoLost);

    void playerWon(PlayerGameInfo whoWon);
}
