package com.pelrero.android.utils.fsm.interfaces;

/**
 * An object that holds a state machine and can receive its events.
 */
public interface IFsmOwner {

    public IFsm getFsm();

    public boolean onEvent(IFsmEvent event); // tried to add event, return true if handled

}
