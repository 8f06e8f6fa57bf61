package gdg.mtg.mtgdoctor.battlehelper.nexus.events;

/**
 * A marker interface for all events occurring within the battler helper app.
 */
public interface IEventNexusBattlerHelper {
}
