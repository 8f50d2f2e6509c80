/*
 * Stand-in for the Aliyun Log Service Android SDK's Log: one log entry, its fields in the order they were put.
 */
package com.aliyun.sls.android.sdk.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class Log {
    final Map<String, String> content = new LinkedHashMap<String, String>();

    /** A null value is kept as an empty string. */
    public void PutContent(String key, String value) {
        content.put(key, value == null ? "" : value);
    }
}
