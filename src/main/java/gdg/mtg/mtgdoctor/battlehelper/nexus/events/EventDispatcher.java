/*
 * Process-wide Observable singleton for broadcasting event objects; the holder class creates the
 * one instance on first use of getInstance.
 */
package gdg.mtg.mtgdoctor.battlehelper.nexus.events;

import java.util.Observable;

/**
 * A simple observer class for dispatching event across many observers.
 */
public class EventDispatcher extends Observable {

    private EventDispatcher() {
        super();
    }

    private static class Holder {
        private static final EventDispatcher INSTANCE = new EventDispatcher();
    }

    public static EventDispatcher getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public void notifyObservers(Object data) {
        // Observable only notifies observers when it is marked changed, so each broadcast marks it
        // first.
        setChanged();
        super.notifyObservers(data);
    }
}
