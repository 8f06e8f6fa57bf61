/*
 * Process-wide holder of the active logger, which writes to Logcat until setLogger replaces it.
 */
package com.pelrero.android.utils.loggers;

public class LoggerManager {

    private ILogger mCurrLogger;

    private LoggerManager(){
        mCurrLogger = new LogcatLogger();
    }

    public static LoggerManager getInstance(){
        return Holder.INSTANCE;
    }

    public void setLogger(ILogger nLogger){
        mCurrLogger = nLogger;
    }

    public ILogger getLogger(){
        return mCurrLogger;
    }

    /**
     * The singleton is built when getInstance first touches this class, and class initialization
     * runs only once.
     */
    private static final class Holder{
        public static final LoggerManager INSTANCE = new LoggerManager();
    }

}
