/*
 * A Runnable that Prefs.putValue hands to TaskExecutor; when run, it puts its key and value into
 * Prefs.store, which initStore must already have set.
 */
package com.zenratra.analytics.common;

import java.io.Serializable;

final class PrefWriteTask implements Runnable {

    final String key;
    final Serializable value;

    PrefWriteTask(String key, Serializable value) {
        this.key = key;
        this.value = value;
    }

    @Override public void run() {
        Prefs.store.put(key, value);
    }
}
