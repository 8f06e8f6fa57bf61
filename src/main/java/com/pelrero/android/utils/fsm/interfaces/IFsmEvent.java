/*
 * Marks events meant for state machines and adds nothing to the base event type.
 */
package com.pelrero.android.utils.fsm.interfaces;

import com.pelrero.android.utils.events.IEvent;

public interface IFsmEvent extends IEvent {
}
