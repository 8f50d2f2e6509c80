/*
 * Stand-in for Unity Ads (3.4): answers its listeners on the main looper. initialize with a game id
 * succeeds (without one it reports INITIALIZE_FAILED). Once started, a placement that is asked for with
 * isReady(id) is cached and reported ready; showing a ready placement starts it and finishes it COMPLETED.
 * Showing nothing ready reports SHOW_ERROR.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class UnityAds {
    /** The stand-in reports no state changes, so no state is named. */
    public enum PlacementState {
    }

    public enum UnityAdsError {
        INITIALIZE_FAILED, SHOW_ERROR
    }

    public enum FinishState {
        COMPLETED
    }

    private static final List<IUnityAdsListener> listeners = new ArrayList<>();
    private static final Set<String> ready = new LinkedHashSet<>();
    private static final Set<String> caching = new LinkedHashSet<>();
    private static boolean started;
    private static boolean initialized;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void addListener(IUnityAdsListener listener) {
        listeners.add(listener);
    }

    public static void initialize(Activity activity, String gameId, boolean testMode) {
        if (TextUtils.isEmpty(gameId)) {
            post(() -> {
                for (IUnityAdsListener l : listeners) {
                    l.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "no game id");
                }
            });
            return;
        }
        started = true;
        post(() -> initialized = true);
    }

    public static boolean isReady(String placementId) {
        if (ready.contains(placementId)) {
            return true;
        }
        // Unity Ads readies placements by itself after initialize; here a placement is cached only
        // once isReady asks for it.
        if (started && !TextUtils.isEmpty(placementId) && caching.add(placementId)) {
            post(() -> {
                caching.remove(placementId);
                ready.add(placementId);
                for (IUnityAdsListener l : listeners) {
                    l.onUnityAdsReady(placementId);
                }
            });
        }
        return false;
    }

    public static boolean isReady() {
        return !ready.isEmpty();
    }

    public static void show(Activity activity, String placementId) {
        post(() -> {
            if (!ready.remove(placementId)) {
                for (IUnityAdsListener l : listeners) {
                    l.onUnityAdsError(UnityAdsError.SHOW_ERROR, placementId + " not ready");
                }
                return;
            }
            for (IUnityAdsListener l : listeners) {
                l.onUnityAdsStart(placementId);
            }
            for (IUnityAdsListener l : listeners) {
                l.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            }
        });
    }

    /**
     * Unity Ads shows the default placement here; this stub shows the first ready one.
     */
    public static void show(Activity activity) {
        show(activity, ready.isEmpty() ? null : ready.iterator().next());
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
