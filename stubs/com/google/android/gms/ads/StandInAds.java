/*
 * Part of the Google Mobile Ads stand-in (not an SDK class): how every stand-in load answers. On the main
 * looper, a load with an ad unit id succeeds and one without fails with ERROR_CODE_INVALID_REQUEST.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.function.IntConsumer;

public class StandInAds {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void load(String adUnitId, Runnable loaded, IntConsumer failed) {
        post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                failed.accept(ERROR_CODE_INVALID_REQUEST);
            } else {
                loaded.run();
            }
        });
    }
}
