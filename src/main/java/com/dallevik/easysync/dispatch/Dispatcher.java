/*
 * Routes lifecycle calls for an executor handle: register binds a task, execute runs it and waits,
 * and complete or cancel release the wait.
 */
package com.dallevik.easysync.dispatch;

import com.dallevik.easysync.ISynchExecutor;
import com.dallevik.easysync.tasks.ISynchroTask;

public interface Dispatcher {
    void cancel( ISynchExecutor handle );
    void register( ISynchExecutor handle, ISynchroTask task );
    void execute(ISynchExecutor handle);
    void complete( ISynchExecutor handle );
}
