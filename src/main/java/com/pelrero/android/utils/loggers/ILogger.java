/*
 * Logging sink with debug, warn and error levels, each taking a tag, a message and optionally a
 * throwable.
 */
package com.pelrero.android.utils.loggers;

public interface ILogger {

    public void debug(String tag, String msg);

    public void debug(String tag, String msg, Throwable tr);

    public void warn(String tag, String msg);

    public void warn(String tag, String msg, Throwable tr);

    public void error(String tag, String msg);

    public void error(String tag, String msg, Throwable tr);
}
