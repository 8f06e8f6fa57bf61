/*
 * Marker event with no data; in the connected state it triggers disconnection.
 */
package gdg.mtg.mtgdoctor.wear.logic.events;

import gdg.mtg.mtgdoctor.wear.IWearEvent;

public class EventStopWearConnection implements IWearEvent {
}
