/*
 * Stand-in for ironSource's demand-only IronSource API (6.17): answers its listeners on the main looper.
 * A load for an instance id of an initialised ad unit loads it; a load before init or without an id fails.
 * Showing a loaded instance opens, (for video) rewards and closes it; showing another fails. Without a
 * listener set, nothing is told.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

public class IronSource {
    public static final int ERROR_NOT_INITIALIZED = 508;
    public static final int ERROR_NO_INSTANCE = 509;
    public static final int ERROR_NOT_LOADED = 520;

    public enum AD_UNIT {
        REWARDED_VIDEO, INTERSTITIAL
    }

    private static final Set<AD_UNIT> initialized = EnumSet.noneOf(AD_UNIT.class);
    private static final Set<String> interstitials = new HashSet<>();
    private static final Set<String> rewardedVideos = new HashSet<>();
    private static ISDemandOnlyInterstitialListener interstitialListener;
    private static ISDemandOnlyRewardedVideoListener rewardedVideoListener;

    /**
     * The activity is ignored here, unlike in the SDK, and an empty app key marks no unit as
     * initialised without any error, so later loads fail with ERROR_NOT_INITIALIZED.
     */
    public static void initISDemandOnly(Activity activity, String appKey, AD_UNIT... adUnits) {
        if (!TextUtils.isEmpty(appKey)) {
            for (AD_UNIT unit : adUnits) {
                initialized.add(unit);
            }
        }
    }

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    /** The stand-in keeps no activity state. */
    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void loadISDemandOnlyInterstitial(String instanceId) {
        post(() -> {
            if (interstitialListener == null) {
                return;
            }
            IronSourceError error = loadError(AD_UNIT.INTERSTITIAL, instanceId);
            if (error != null) {
                interstitialListener.onInterstitialAdLoadFailed(instanceId, error);
            } else {
                interstitials.add(instanceId);
                interstitialListener.onInterstitialAdReady(instanceId);
            }
        });
    }

    public static void showISDemandOnlyInterstitial(String instanceId) {
        post(() -> {
            if (interstitialListener == null) {
                return;
            }
            // Opening and closing come one straight after the other, and no click is ever
            // reported, whereas the SDK shows a real ad and calls onInterstitialAdClicked when it
            // is tapped.
            if (interstitials.remove(instanceId)) {
                interstitialListener.onInterstitialAdOpened(instanceId);
                interstitialListener.onInterstitialAdClosed(instanceId);
            } else {
                interstitialListener.onInterstitialAdShowFailed(instanceId, new IronSourceError(ERROR_NOT_LOADED, "no ad loaded"));
            }
        });
    }

    public static void loadISDemandOnlyRewardedVideo(String instanceId) {
        post(() -> {
            if (rewardedVideoListener == null) {
                return;
            }
            IronSourceError error = loadError(AD_UNIT.REWARDED_VIDEO, instanceId);
            if (error != null) {
                rewardedVideoListener.onRewardedVideoAdLoadFailed(instanceId, error);
            } else {
                rewardedVideos.add(instanceId);
                rewardedVideoListener.onRewardedVideoAdLoadSuccess(instanceId);
            }
        });
    }

    public static void showISDemandOnlyRewardedVideo(String instanceId) {
        post(() -> {
            if (rewardedVideoListener == null) {
                return;
            }
            // The reward follows opening at once, and onRewardedVideoAdClicked is never called,
            // whereas the SDK plays a real video first.
            if (rewardedVideos.remove(instanceId)) {
                rewardedVideoListener.onRewardedVideoAdOpened(instanceId);
                rewardedVideoListener.onRewardedVideoAdRewarded(instanceId);
                rewardedVideoListener.onRewardedVideoAdClosed(instanceId);
            } else {
                rewardedVideoListener.onRewardedVideoAdShowFailed(instanceId, new IronSourceError(ERROR_NOT_LOADED, "no ad loaded"));
            }
        });
    }

    private static IronSourceError loadError(AD_UNIT unit, String instanceId) {
        if (!initialized.contains(unit)) {
            return new IronSourceError(ERROR_NOT_INITIALIZED, unit + " not initialized");
        }
        return TextUtils.isEmpty(instanceId) ? new IronSourceError(ERROR_NO_INSTANCE, "no instance id") : null;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
