package com.dallevik.easysync;

import com.dallevik.easysync.tasks.ISynchroTask;

/**
 * <code>ISynchExecutor</code> provides methods to control sequential
 * execution of threads.
 *
 */
public interface ISynchExecutor {

    /**
     * Executes the task associated with this <code>ISynchExecutor</code>.
     * Blocks execution of this thread until <code>complete()</code> or
     * <code>cancel()</code> is called from another thread.
     */
    void execute();

    /**
     * Registers the task with this executor and then runs it, blocking like execute().
     */
    void execute(ISynchroTask task);

    /**
     * Cancels execution of the task running in the wait state.
     */
    void cancel();

    /**
     * Releases execution of the task running in the wait state.
     */
    void complete();
}
