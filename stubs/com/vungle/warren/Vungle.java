/*
 * Stand-in for Vungle (6.7): answers on the main looper. init with an app id succeeds (without one it fails
 * with MISSING_REQUIRED_ARGUMENTS). Once initialised, loading a placement id caches its ad (before, the load
 * fails with VUNGLE_NOT_INTIALIZED; without an id, with NO_SERVE); playing a cached ad starts and ends it
 * once, playing another fails with AD_UNABLE_TO_PLAY.
 */
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

public class Vungle {
    private static boolean initialized;
    static Context context;
    static final Set<String> cached = new HashSet<>();

    public static void init(String appId, Context appContext, InitCallback callback) {
        context = appContext.getApplicationContext();
        post(() -> {
            if (TextUtils.isEmpty(appId)) {
                callback.onError(new VungleException(VungleException.MISSING_REQUIRED_ARGUMENTS));
            } else {
                initialized = true;
                callback.onSuccess();
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean canPlayAd(String placementId) {
        return cached.contains(placementId);
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        post(() -> {
            if (!initialized) {
                callback.onError(placementId, new VungleException(VungleException.VUNGLE_NOT_INTIALIZED));
            } else if (TextUtils.isEmpty(placementId)) {
                callback.onError(placementId, new VungleException(VungleException.NO_SERVE));
            } else {
                cached.add(placementId);
                callback.onAdLoad(placementId);
            }
        });
    }

    /**
     * The config is ignored, and no ad here is rewarded or clicked.
     */
    public static void playAd(String placementId, AdConfig config, PlayAdCallback callback) {
        post(() -> {
            if (!cached.remove(placementId)) {
                callback.onError(placementId, new VungleException(VungleException.AD_UNABLE_TO_PLAY));
                return;
            }
            callback.onAdStart(placementId);
            callback.onAdEnd(placementId);
        });
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
