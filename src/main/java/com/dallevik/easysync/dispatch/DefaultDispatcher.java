/*
 * Process-wide dispatcher that maps each executor to a waiter holding its task and forwards
 * execute, complete and cancel to that waiter. Calls for an executor that was never registered, or
 * whose entry was dropped, return without effect.
 */
package com.dallevik.easysync.dispatch;

import com.dallevik.easysync.ISynchExecutor;
import com.dallevik.easysync.tasks.ISynchroTask;

import java.util.WeakHashMap;

public class DefaultDispatcher implements Dispatcher {

    private static final Dispatcher INSTANCE = new DefaultDispatcher();
    /**
     * Weak keys let an executor that is no longer referenced drop its waiter; executors call
     * in from several threads, so every access to the map holds the map's own lock.
     */
    private WeakHashMap<ISynchExecutor, SynchWaiter> handles = new WeakHashMap<>();

    private DefaultDispatcher() {

    }

    public static Dispatcher getInstance() {
        return INSTANCE;
    }

    @Override
    public void cancel( final ISynchExecutor handle ) {

        SynchWaiter waiter;
        // The waiter is looked up under the lock but used outside it, so a thread blocked in
        // execute() holds no lock and complete() or cancel() from another thread can still reach
        // the same waiter.
        synchronized( handles ) {
            if( handles.containsKey( handle ) == false ) {
                return;
            }

            waiter = handles.get( handle );
        }
        waiter.cancel();
    }

    @Override
    public void register( final ISynchExecutor handle, ISynchroTask task ) {
        synchronized( handles ) {
            // Registering again for the same executor replaces its waiter and task; later complete
            // or cancel calls reach only the new waiter.
            handles.put( handle, new SynchWaiterImpl( task ) );
        }
    }

    @Override
    public void execute(final ISynchExecutor handle) {

        SynchWaiter waiter;
        synchronized( handles ) {
            if( handles.containsKey( handle ) == false ) {
                return;
            }

            waiter = handles.get( handle );
        }
        // Blocks the calling thread here until the waiter receives a complete or cancel signal.
        waiter.execute();
    }

    @Override
    public void complete( final ISynchExecutor handle ) {

        SynchWaiter waiter;
        synchronized( handles ) {
            if( handles.containsKey( handle ) == false ) {
                return;
            }

            waiter = handles.get( handle );
        }
        waiter.complete();
    }
}
