package com.pelrero.android.utils.context;

import android.content.Context;

/**
 * <code>IContextProvider</code> defines methods to support the mediation of an application context objects.
 *
 */
public interface IContextProvider {

    /**
     * Sets the context.
     *
     * @param context A <code>Context</code> object.
     */
    void setContext( Context context );

    /**
     * Gets the context.
     *
     * @return A <code>Context</code> object or <code>null</code> if none has been declared.
     */
    Context getContext();
}
