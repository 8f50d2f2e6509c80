package com.zenratra.core.internal;

/**
 * Runs the core's tasks off the main thread, on the SDK's task pool
 * (com.zenratra.analytics.statistics.TaskExecutor).
 */
public class TaskExecutor {

    public static void execute(final TaskCallback task) {
        // Nothing catches here, so an exception from onCall goes to the pool's thread.
        com.zenratra.analytics.statistics.TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                task.onCall();
            }
        });
    }
}
