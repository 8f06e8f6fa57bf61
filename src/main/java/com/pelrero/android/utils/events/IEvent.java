package com.pelrero.android.utils.events;

/**
 * <code>IEvent</code> interface to support event based features like Publish/Subscribe, etc.
 *
 */
public interface IEvent {
}
