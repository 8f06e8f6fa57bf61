package com.pelrero.android.utils.fsm.interfaces;

/**
 * A state machine bound to one owner, which is handed to every state callback.
 */
public interface IFsm<T extends IFsmOwner> {

    void changeState(IFsmState<T> state);

    /**
     * Returns true only when the current state handled the event.
     */
    boolean onEvent(IFsmEvent event); // tried to add event, return true if handled

    void onUpdate(long lastFrameTimeMs);

    IFsmState<T> getCurrentState();

    T getOwner();
}
