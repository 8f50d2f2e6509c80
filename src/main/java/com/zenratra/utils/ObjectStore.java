/*
 * Gives one process-wide LocalCache on the "zenratra_objects" file for Serializable values.
 */
package com.zenratra.utils;

import android.content.Context;

import java.io.Serializable;

/**
 * Persistent store of Serializable values for the analytics prefs.
 */
public class ObjectStore {
    private static ObjectStore instance;
    private final LocalCache cache;

    private ObjectStore(Context context) {
        cache = new LocalCache(context, "zenratra_objects");
    }

    public static synchronized ObjectStore getInstance(Context context) {
        if (instance == null) {
            // Only the first call's context is used, reduced to its application context so that no
            // activity is held.
            instance = new ObjectStore(context.getApplicationContext());
        }
        return instance;
    }

    public Object get(String key) {
        return cache.getObject(key);
    }

    public void put(String key, Serializable value) {
        cache.putObject(key, value);
    }
}
