package com.zenratra.core.internal;

import com.zenratra.utils.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The core's worker thread: runs tasks one after another, off the main thread.
 */
public class TaskExecutor {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void execute(final TaskCallback task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.onCall();
                } catch (Throwable e) {
                    Logger.logThrowable(e);
                }
            }
        });
    }
}
