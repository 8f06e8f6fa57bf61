/*
 * Event signalling that the API client connected; it carries a Bundle that the connecting state
 * does not read.
 */
package gdg.mtg.mtgdoctor.wear.logic.events;

import android.os.Bundle;

import gdg.mtg.mtgdoctor.wear.IWearEvent;

public class EventWearConnected implements IWearEvent{
    private Bundle mBundle;

    public EventWearConnected(Bundle bundle) {
        mBundle = bundle;
    }

    public Bundle getBundle() {
        return mBundle;
    }
}
