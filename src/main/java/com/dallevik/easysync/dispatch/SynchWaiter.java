/*
 * Per-executor wait state: execute runs the task, then blocks until complete or cancel signals.
 */
package com.dallevik.easysync.dispatch;

interface SynchWaiter {

    void cancel();
    void complete();
    void execute();
}
