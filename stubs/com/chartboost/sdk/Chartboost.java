/*
 * Stand-in for the Chartboost SDK (8.0): static calls answered through the delegate on the main looper.
 * Start reports didInitialize; caching a location caches its ad (an empty location fails with
 * INVALID_LOCATION); showing a cached ad displays, (for video) completes with a reward of 1, and dismisses it.
 */
package com.chartboost.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
    private static final Set<String> interstitials = new HashSet<>();
    private static final Set<String> rewardedVideos = new HashSet<>();
    private static ChartboostDelegate delegate = new ChartboostDelegate() {
    };

    public enum CBPIDataUseConsent {
        YES_BEHAVIORAL
    }

    public static String getSDKVersion() {
        return "8.0.2";
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    /** The stand-in's ads are the same with or without consent, so it is not kept. */
    public static void setPIDataUseConsent(Context context, CBPIDataUseConsent consent) {
    }

    public static void startWithAppId(Context context, String appId, String appSignature) {
        post(() -> delegate.didInitialize());
    }

    /** Ads close at once in the stand-in, so none is open to take the back press. */
    public static boolean onBackPressed() {
        return false;
    }

    public static boolean hasInterstitial(String location) {
        return interstitials.contains(location);
    }

    public static void cacheInterstitial(String location) {
        post(() -> {
            if (TextUtils.isEmpty(location)) {
                delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.INVALID_LOCATION);
            } else if (delegate.shouldRequestInterstitial(location)) {
                interstitials.add(location);
                delegate.didCacheInterstitial(location);
            }
        });
    }

    public static void showInterstitial(String location) {
        post(() -> {
            if (interstitials.contains(location) && delegate.shouldDisplayInterstitial(location)) {
                interstitials.remove(location);
                delegate.didDisplayInterstitial(location);
                delegate.didDismissInterstitial(location);
            }
        });
    }

    public static boolean hasRewardedVideo(String location) {
        return rewardedVideos.contains(location);
    }

    public static void cacheRewardedVideo(String location) {
        post(() -> {
            if (TextUtils.isEmpty(location)) {
                delegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.INVALID_LOCATION);
            } else {
                rewardedVideos.add(location);
                delegate.didCacheRewardedVideo(location);
            }
        });
    }

    public static void showRewardedVideo(String location) {
        post(() -> {
            if (rewardedVideos.contains(location) && delegate.shouldDisplayRewardedVideo(location)) {
                rewardedVideos.remove(location);
                delegate.didDisplayRewardedVideo(location);
                delegate.didCompleteRewardedVideo(location, 1);
                delegate.didDismissRewardedVideo(location);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
