package gdg.mtg.mtgdoctor.battlehelper.nexus.events;

/**
 * This event is just for notifying observers that the player selection has changed in number. This does not say which
 * player was selected, only that the selection count changed.
 */
public class EventPlayerSelectionChanged implements IEventNexusBattlerHelper {
}
