/*
 * Stand-in for Umeng's UMConfigure (common SDK): records what it is given in the Android log under the tag
 * "Umeng"; nothing is sent anywhere.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void setLogEnabled(boolean enabled) {
        Log.i("Umeng", "setLogEnabled " + enabled);
    }

    public static void init(Context context, int deviceType, String pushSecret) {
        Log.i("Umeng", "init " + context.getPackageName() + " deviceType=" + deviceType + " pushSecret=" + pushSecret);
    }
}
