/*
 * Supplies the dispatcher for executors; each create() returns a new provider, but every provider
 * hands out the same process-wide DefaultDispatcher, so all executors share one registry.
 */
package com.dallevik.easysync.impl;

import com.dallevik.easysync.api.SynchProvider;
import com.dallevik.easysync.dispatch.DefaultDispatcher;
import com.dallevik.easysync.dispatch.Dispatcher;

public class DefaultSynchProvider implements SynchProvider {

    private DefaultSynchProvider() {
    }

    public static SynchProvider create() {
        return new DefaultSynchProvider();
    }

    @Override
    public Dispatcher getDispatcher() {
        return DefaultDispatcher.getInstance();
    }
}
