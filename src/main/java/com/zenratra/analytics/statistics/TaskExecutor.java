/*
 * Provides one shared pool of three scheduled threads, created with the holder on first
 * getInstance(); execute() submits a task and logs, rather than throws, any exception raised by
 * submission.
 */
package com.zenratra.analytics.statistics;

import com.zenratra.utils.Logger;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Task Executor
 */
public class TaskExecutor {

    private ScheduledExecutorService executor;

    public static TaskExecutor getInstance() {
        return TaskExecutorHolder.INSTANCE;
    }

    static class TaskExecutorHolder {
        static TaskExecutor INSTANCE = new TaskExecutor();
    }

    private TaskExecutor() {
        executor = Executors.newScheduledThreadPool(3);
    }

    public void execute(Runnable runnable) {
        try {
            // The Future returned by submit is discarded, so exceptions thrown inside the task are
            // not logged here.
            executor.submit(runnable);
        } catch (Exception e) {
            Logger.logThrowable(e);
        }
    }

}
