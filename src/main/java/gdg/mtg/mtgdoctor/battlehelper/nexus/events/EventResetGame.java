package gdg.mtg.mtgdoctor.battlehelper.nexus.events;

/**
 * This command is for telling all observers the game has been reset and all players should be reset if possible.
 */
public class EventResetGame implements IEventNexusBattlerHelper {
}
