/*
 * Unit of work that a waiter runs once per execute() call before blocking for a signal.
 */
package com.dallevik.easysync.tasks;

public interface ISynchroTask {

    void execute();
}
