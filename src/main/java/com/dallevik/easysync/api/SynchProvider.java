package com.dallevik.easysync.api;

import com.dallevik.easysync.dispatch.Dispatcher;

/**
 * <code>SynchProvider</code> is responsible for providing a Dispatcher.
 *
 */
public interface SynchProvider {

    /**
     * Supplies the dispatcher that routes executor calls to their waiters.
     */
    public Dispatcher getDispatcher();
}
