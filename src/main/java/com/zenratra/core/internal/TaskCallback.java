package com.zenratra.core.internal;

/**
 * Work that TaskExecutor runs off the main thread.
 */
public interface TaskCallback {
    /**
     * Runs on a pool thread; post to CoreAgent.handler for UI work.
     */
    void onCall();
}
