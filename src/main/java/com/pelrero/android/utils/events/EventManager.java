/*
 * Process-wide observable event bus whose notifyObservers marks the state changed first, so every
 * call reaches all registered observers instead of being skipped as plain Observable does without
 * setChanged.
 */
package com.pelrero.android.utils.events;

import java.util.Observable;

public class EventManager extends Observable {

    private EventManager() {
        // nothing to do
    }

    public static EventManager getInstance() {
        return EventManager.Holder.INSTANCE;
    }

    @Override
    public void notifyObservers( Object arg ) {
        setChanged();
        super.notifyObservers( arg );
    }

    private static final class Holder {
        public static final EventManager INSTANCE = new EventManager();
    }
}
