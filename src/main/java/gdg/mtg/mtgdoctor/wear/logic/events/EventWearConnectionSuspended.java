/*
 * Event holding the int cause of a suspended connection; each wear state only logs it and reports
 * it unhandled.
 */
package gdg.mtg.mtgdoctor.wear.logic.events;

import gdg.mtg.mtgdoctor.wear.IWearEvent;

public class EventWearConnectionSuspended implements IWearEvent{
    private int mCause;

    public EventWearConnectionSuspended(int cause) {
        mCause = cause;
    }

    public int getCause() {
        return mCause;
    }
}
