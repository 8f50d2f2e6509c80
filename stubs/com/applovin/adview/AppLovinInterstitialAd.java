/*
 * Stand-in for the AppLovin SDK's AppLovinInterstitialAd (9.12): its dialog shows an ad by displaying and
 * hiding it on the main looper.
 */
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {
    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new AppLovinInterstitialAdDialog() {
            private AppLovinAdDisplayListener displayListener;

            public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
                displayListener = listener;
            }

            // The click and video playback listeners are dropped here, unlike the real SDK, which
            // calls them on clicks and playback.
            public void setAdClickListener(AppLovinAdClickListener listener) {
            }

            public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
            }

            public void showAndRender(AppLovinAd ad) {
                final AppLovinAdDisplayListener l = displayListener;
                new Handler(Looper.getMainLooper()).post(() -> {
                    l.adDisplayed(ad);
                    l.adHidden(ad);
                });
            }
        };
    }
}
