/*
 * Stand-in for the Aliyun Log Service Android SDK's SLSLog: the SDK's own log switch; errors go to the Android
 * log under the tag "SLS" while it is on.
 */
package com.aliyun.sls.android.sdk;

import android.util.Log;

public class SLSLog {
    private static boolean enabled;

    public static void enableLog() {
        enabled = true;
    }

    public static void disableLog() {
        enabled = false;
    }

    public static void logError(String message) {
        if (enabled) Log.e("SLS", message);
    }
}
