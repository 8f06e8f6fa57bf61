package com.dallevik.easysync.dispatch;

import com.dallevik.easysync.tasks.ISynchroTask;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

class SynchWaiterImpl implements SynchWaiter {

    /**
     * Holds release signals; an item put before execute begins is cleared and so lost.
     */
    private BlockingQueue queue = new LinkedBlockingQueue<>();
    private ISynchroTask task;

    public SynchWaiterImpl( ISynchroTask task ) {
        this.task = task;
    }

    @Override
    public void cancel() {

        try {
            queue.put( "" );
        } catch( InterruptedException iEx  ) {

        }
    }

    @Override
    public void complete() {

        try {
            queue.put( "" );
        } catch( InterruptedException iEx  ) {

        }
    }

    @Override
    public void execute() {

        try {
            // Clear out any pending notifications
            queue.clear();
            // The task runs on the calling thread; cancel or complete must come from elsewhere, or
            // after the task returns, to unblock take.
            task.execute();
            // Blocks until one signal arrives; an exception from the task passes to the caller, and
            // an interrupt ends the wait with the thread's interrupt status restored.
            queue.take();
        }
        catch( InterruptedException iEx ) {
            Thread.currentThread().interrupt();
        }
    }
}
