/*
 * Wraps one private SharedPreferences file named by the caller. Typed getters return fixed
 * defaults for absent keys, and writes go through apply. Objects are Java-serialized and kept as
 * Base64 text under their key.
 */
package com.zenratra.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The SDK's persistent key/value store over SharedPreferences. Objects are kept as serialized bytes,
 * so they must be Serializable.
 */
public class LocalCache {
    private final SharedPreferences prefs;

    public LocalCache(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** null when absent */
    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after a write sees the new value.
        prefs.edit().putString(key, value).apply();
    }

    /** 0 when absent */
    public long getLong(String key) {
        return prefs.getLong(key, 0);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    /** -1 when absent (e.g. "is_eu" not known yet) */
    public int getInt(String key) {
        // -1 lets callers tell an unknown value from a stored 0.
        return prefs.getInt(key, -1);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    /** false when absent */
    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /** The stored object, or null when absent or unreadable. */
    public Object getObject(String key) {
        String data = prefs.getString(key, null);
        if (data == null) return null;
        try {
            // Reverses putObject by turning the Base64 text back into bytes and then deserializing
            // them. Text that putObject did not write, or a class that has changed incompatibly,
            // gives null.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.DEFAULT)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Logger.logError("getObject " + key, e);
            return null;
        }
    }

    /** Stores a Serializable value; null removes the key. */
    public void putObject(String key, Object value) {
        if (value == null) {
            prefs.edit().remove(key).apply();
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // A value that is not Serializable fails the cast here and is logged, and the old
            // stored value stays in place.
            out.writeObject((Serializable) value);
            out.close();
            // The bytes go through Base64 because SharedPreferences stores only text and
            // primitives, not byte arrays.
            prefs.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).apply();
        } catch (Exception e) {
            Logger.logError("putObject " + key, e);
        }
    }
}
