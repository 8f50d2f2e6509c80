/*
 * Stand-in for the AppLovin SDK's AppLovinAdService (9.12): on the main looper, a load for a zone id
 * receives an ad and one without fails with ERROR_INVALID_ZONE.
 */
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class AppLovinAdService {
    public static final int ERROR_INVALID_ZONE = -7;

    public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(zoneId)) {
                listener.failedToReceiveAd(ERROR_INVALID_ZONE);
            } else {
                listener.adReceived(new AppLovinAd() {
                });
            }
        });
    }
}
