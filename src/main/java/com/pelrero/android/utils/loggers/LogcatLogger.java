/*
 * Implements the logger by passing each call straight to the matching Android Log method: debug
 * goes to Log.d, warn to Log.w and error to Log.e, along with the throwable when one is given.
 */
package com.pelrero.android.utils.loggers;

import android.util.Log;

public class LogcatLogger implements ILogger {

    @Override
    public void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    @Override
    public void debug(String tag, String msg, Throwable tr) {
        Log.d(tag, msg, tr);
    }

    @Override
    public void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    @Override
    public void warn(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

    @Override
    public void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    @Override
    public void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
