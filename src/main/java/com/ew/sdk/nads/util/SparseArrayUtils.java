/*
 * A null array counts as empty and as holding no key.
 */
package com.ew.sdk.nads.util;

import android.util.SparseArray;

/**
 * Null-safe SparseArray checks.
 */
public class SparseArrayUtils {
    public static <T> boolean containsKey(SparseArray<T> array, int key) {
        // indexOfKey is negative when the key is absent.
        return array != null && array.indexOfKey(key) >= 0;
    }

    public static boolean isEmpty(SparseArray<?> array) {
        return array == null || array.size() == 0;
    }
}
