/*
 * Lets a background thread run a task and then block until another thread calls complete() or
 * cancel() on the same executor. Each instance is the key for its entry in the shared dispatcher,
 * which holds the task and the wait state; a task must be registered, through the constructor or
 * execute(task), before execute() does anything.
 */
package com.dallevik.easysync;

import android.os.Looper;

import com.dallevik.easysync.impl.DefaultSynchProvider;
import com.dallevik.easysync.dispatch.Dispatcher;
import com.dallevik.easysync.tasks.ISynchroTask;

public class SynchExecutor implements ISynchExecutor {

    private Dispatcher dispatcher = null;

    public SynchExecutor() {
        dispatcher = DefaultSynchProvider.create().getDispatcher();
    }

    public SynchExecutor( ISynchroTask task ){
        dispatcher = DefaultSynchProvider.create().getDispatcher();
        this.dispatcher.register( this, task );
    }

    @Override
    public void cancel() {
        dispatcher.cancel( this );
    }

    @Override
    public void complete() {
        dispatcher.complete( this );
    }

    @Override
    public void execute() {

        // execute() blocks, so calling it on the main looper's thread is refused with an
        // exception.
        if(Looper.myLooper() == Looper.getMainLooper()) {
            throw new RuntimeException( "Call not allowed on the UI thread" );
        }

        dispatcher.execute( this );
    }

    @Override
    public void execute( final ISynchroTask task ) {

        dispatcher.register( this, task );
        dispatcher.execute( this );
    }
}
