/*
 * Stand-in for the AppLovin SDK's AppLovinIncentivizedInterstitial (9.12): preloads its zone's ad through
 * the ad service; showing the ad displays it, verifies the reward and hides it on the main looper, once.
 */
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;

public class AppLovinIncentivizedInterstitial {
    private final String zoneId;
    private final AppLovinSdk sdk;
    private AppLovinAd ad;

    private AppLovinIncentivizedInterstitial(String zoneId, AppLovinSdk sdk) {
        this.zoneId = zoneId;
        this.sdk = sdk;
    }

    public static AppLovinIncentivizedInterstitial create(String zoneId, AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial(zoneId, sdk);
    }

    public void preload(AppLovinAdLoadListener listener) {
        sdk.getAdService().loadNextAdForZoneId(zoneId, new AppLovinAdLoadListener() {
            public void adReceived(AppLovinAd received) {
                ad = received;
                listener.adReceived(received);
            }

            public void failedToReceiveAd(int errorCode) {
                listener.failedToReceiveAd(errorCode);
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return ad != null;
    }

    /**
     * This stub ignores the context and the playback and click listeners, and opens nothing on
     * screen, unlike the real SDK, which plays a full-screen ad; it reports display, a reward with
     * an empty map, and hiding, all at once.
     */
    public void show(AppLovinAd shown, Context context, AppLovinAdRewardListener rewardListener,
                     AppLovinAdVideoPlaybackListener playbackListener, AppLovinAdDisplayListener displayListener,
                     AppLovinAdClickListener clickListener) {
        if (ad != shown) {
            return;
        }
        ad = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            displayListener.adDisplayed(shown);
            rewardListener.userRewardVerified(shown, new HashMap<>());
            displayListener.adHidden(shown);
        });
    }
}
