package com.zenratra.core.common;

/**
 * Called once on the main thread when the core has started and its online config is in.
 */
public interface CoreCallback {
    /**
     * Runs on the main thread, so long work here delays the UI.
     */
    void onCall();
}
