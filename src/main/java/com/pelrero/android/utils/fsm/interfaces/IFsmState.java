package com.pelrero.android.utils.fsm.interfaces;

/**
 * One state, told when it is entered, updated, exited and sent events.
 */
public interface IFsmState<T extends IFsmOwner> {

    void onEnter(T owner);

    void onUpdate(T owner, long lastFrameTimeMs);

    void onExit(T owner);

    /**
     * Returns true when this state handled the event.
     */
    boolean onEvent(T owner, IFsmEvent event); // tried to add event, return true if handled
}
