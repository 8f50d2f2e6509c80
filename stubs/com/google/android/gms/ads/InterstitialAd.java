/*
 * Stand-in for Google Mobile Ads' InterstitialAd (play-services-ads 19): a load answers as StandInAds says;
 * showing a loaded ad opens and closes it on the main looper, once.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private AdListener adListener;
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * The SDK throws without an ad unit id; here the load fails.
     */
    public void loadAd(AdRequest request) {
        StandInAds.load(adUnitId, () -> {
            loaded = true;
            adListener.onAdLoaded();
        }, code -> adListener.onAdFailedToLoad(code));
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        StandInAds.post(() -> {
            adListener.onAdOpened();
            adListener.onAdClosed();
        });
    }
}
