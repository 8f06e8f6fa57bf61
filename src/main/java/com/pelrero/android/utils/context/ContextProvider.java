/*
 * Process-wide holder for one Android Context: getContext returns whatever setContext last stored,
 * and null until it is first set.
 */
package com.pelrero.android.utils.context;

import android.content.Context;

/**
 * <code>ContextProvider</code> provides a reference to an application context object.
 *
 */
public class ContextProvider implements IContextProvider {

    private Context mContext;

    private ContextProvider() {
        // Do nothing
    }

    public static IContextProvider getInstance() {
        return ContextProvider.Holder.INSTANCE;
    }

    @Override
    public void setContext( Context context ) {
        mContext = context;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    /**
     * The nested class makes the JVM create the instance on the first getInstance() call, with no
     * explicit locking.
     */
    private static class Holder {
        public static final ContextProvider INSTANCE = new ContextProvider();
    }
}
