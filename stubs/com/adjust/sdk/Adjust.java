/*
 * Stand-in for Adjust's SDK facade: records each tracked event in the Android log under the tag "Adjust";
 * nothing is sent anywhere. Adjust gives a device its id (adid) only once the SDK has been started with a
 * config, which nothing in the app does, so getAdid() has none to give.
 */
package com.adjust.sdk;

import android.util.Log;

public class Adjust {
    public static void trackEvent(AdjustEvent event) {
        Log.i("Adjust", "trackEvent " + event.eventToken);
    }

    public static String getAdid() {
        return null;
    }
}
