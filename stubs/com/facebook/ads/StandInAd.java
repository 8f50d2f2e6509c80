/*
 * Part of the Facebook Audience Network stand-in (not an SDK class): the full-screen ads' load. On the main
 * looper, a load with a placement id succeeds and one without fails with NO_FILL_ERROR_CODE; a loaded ad
 * shows once; a destroyed ad is invalidated.
 */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

abstract class StandInAd implements Ad {
    final String placementId;
    AdListener listener;
    private boolean loaded;
    private boolean destroyed;

    StandInAd(String placementId) {
        this.placementId = placementId;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    void load() {
        final AdListener l = listener;
        post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                l.onError(this, new AdError(AdError.NO_FILL_ERROR_CODE, "no placement id"));
            } else {
                loaded = true;
                l.onAdLoaded(this);
            }
        });
    }

    /** Uses up a loaded ad: true when there was one to show. */
    boolean takeLoaded() {
        boolean was = loaded && !destroyed;
        loaded = false;
        return was;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return destroyed;
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
