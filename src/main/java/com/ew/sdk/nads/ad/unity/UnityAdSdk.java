/*
 * Shares one Unity Ads initialization and one extended Unity Ads listener between the Unity
 * interstitial and video adapters. Each adapter calls init with a zone id parsed from its ad id.
 * The first call registers the listener and starts Unity Ads, and later calls made while that
 * start is pending only count toward a retry limit. Unity then reports placement events to the
 * inner listener. The listener maps each placement id back to its AdBase through the config map,
 * finds the created adapter through AdManager, and forwards ready, start, click, finish and reward
 * events to that adapter's listener. The initializing flag and retry counter live in the lazily
 * created singleton, so every adapter shares them.
 */
package com.ew.sdk.nads.ad.unity;

import android.text.TextUtils;

import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.AdManager;
import com.ew.sdk.nads.ad.AdAdapter;
import com.ew.sdk.nads.ad.VideoAdAdapter;
import com.ew.sdk.nads.listener.AdsListener;
import com.ew.sdk.nads.service.AdConfigService;
import com.zenratra.core.common.ActivityHolder;
import com.zenratra.utils.Logger;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

public class UnityAdSdk {

    public static String interstitialZoneID = "interstitial";
    public static String rewardedZoneID = "rewardedVideo";

    private final String logPrefix = "NGads_UnityAdSdk ";
    private final UnityAdsListener unityAdsListener;

    private String currentZoneId = null;
    /**
     * Set before a start attempt. It is cleared when Unity answers (ready, start, click or error),
     * when an exception is thrown, or after the retry limit is passed.
     */
    private boolean initializing = false;
    /**
     * Counts init calls made while initializing is true; it is reset to 0 once it passes 3.
     */
    private int initRetryCount = 0;

    public static UnityAdSdk getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The holder class defers building the instance until the first getInstance call, and Java
     * class initialization runs it only once.
     */
    private static class SingletonHolder {
        private static final UnityAdSdk instance = new UnityAdSdk();
    }

    private UnityAdSdk() {
        unityAdsListener = new UnityAdsListener();
    }

    // The zone id is the second "_"-separated part of the ad id.
    protected String parseZoneId(String adId) {
        if (TextUtils.isEmpty(adId)) {
            return null;
        }
        // For example, "unity_video" gives "video" and "a__b" gives an empty string. An id with no
        // "_", such as "unity", gives null.
        String[] splitStr = adId.split("_");
        String zoneId = null;
        if (splitStr.length >= 2) {
            zoneId = splitStr[1];
        }
        return zoneId;
    }

    public void init(final AdAdapter adapter, final AdBase ab, String zoneId, final AdsListener listener) {

        // Without an adapter or a zone, nothing starts and the remembered zone is cleared; no
        // listener callback is made.
        if (adapter == null || TextUtils.isEmpty(zoneId)) {

            currentZoneId = null;
            return;

        }

        currentZoneId = zoneId;

        initUnityAds(ab, listener);
    }

    private void initUnityAds(final AdBase ab, final AdsListener listener) {

        try {
            if (!initializing) {
                // Marked pending before any work, so loads arriving during the start take the
                // retry branch.
                initializing = true;

                if (!UnityAds.isInitialized()) {

                    final String gameId = AdConfigService.getInstance().unityGameId;

                    if (Logger.isDebug()) {
                        Logger.logInfo(logPrefix + "UnityAds start Init gameId: " + gameId);
                    }

                    // With no game id the method returns before onAdStartLoad. initializing stays
                    // true, so the next calls go through the retry counter until it passes 3.
                    if (TextUtils.isEmpty(gameId)) {

                        listener.onAdError(ab, "init unity error, gameId is null", null);

                        return;

                    }

                    // Registered before initialize so that placement events raised during startup
                    // reach the inner listener.
                    UnityAds.addListener(unityAdsListener);

                    UnityAds.initialize(ActivityHolder.activity, gameId, false);

                    // onAdInit reports only that a start was requested; readiness arrives later
                    // through onUnityAdsReady.
                    listener.onAdInit(ab);

                } else {

                    if (Logger.isDebug()) {
                        Logger.logInfo(logPrefix + "UnityAds.isInitialized: true");
                    }

                }
            } else {

                // Trace: while a start is pending, calls raise the count to 1, 2, 3, then 4. At 4
                // the count resets to 0 and initializing clears, so the following call runs the
                // start branch again.
                initRetryCount += 1;

                // After several loads during a pending init, allow initialization to be attempted again.
                if (initRetryCount > 3) {
                    initRetryCount = 0;

                    initializing = false;
                }

                if (Logger.isDebug()) {
                    Logger.logInfo(logPrefix + "unity initIng loadCount:" + initRetryCount);
                }

            }

            // Reached on every path that does not throw, except the empty game id return, and also
            // when Unity was already initialized.
            listener.onAdStartLoad(ab);

        } catch (Exception e) {
            // Clearing the flag lets the next load try initialization again at once.
            initializing = false;

            listener.onAdError(ab, "Unity Init Exception!", e);
        }
    }

    protected AdBase getAdBaseByZoneId(String zoneId) {

        if (!TextUtils.isEmpty(zoneId)) {

            // The key is the hash code of "unityads" plus the zone id, e.g. "unityadsvideo" for
            // zone "video". The result is whatever the map holds for that key, possibly null.
            return AdConfigService.getInstance().adDatas_AdIds.get(("unityads" + zoneId).hashCode());

        } else {

            return null;
        }
    }

    /**
     * Each callback resolves placement to AdBase to created adapter; events for placements with no
     * created adapter are dropped.
     */
    private class UnityAdsListener implements IUnityAdsExtendedListener {
        @Override
        public void onUnityAdsClick(String placementId) {
            initializing = false;
            AdBase adData = getAdBaseByZoneId(placementId);

            AdManager mgr = AdManager.getInstance();
            AdAdapter adapter = mgr.getCreatedAdAdapter(adData);

            if (adapter != null) {
                adapter.adsListener.onAdClicked(adData);
            }
        }

        @Override
        public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {

        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            if (Logger.isDebug()) {
                Logger.logInfo(logPrefix + "onUnityAdsError:" + message);
            }
            initializing = false;
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {

            AdBase adData = getAdBaseByZoneId(placementId);

            AdManager mgr = AdManager.getInstance();
            AdAdapter adapter = mgr.getCreatedAdAdapter(adData);

            if (adapter != null) {
                if (Logger.isDebug()) {
                    Logger.logDetail(logPrefix + "UnityAdsListener", "onUnityAdsFinish", adData.name, adData.type, adData.page, "zoneId=" + placementId);
                }

                // A reward is given only for type "video", an adapter that wants one, and a
                // COMPLETED finish. The type test comes first, so the cast runs only for video
                // ads. Skipped or errored finishes close without a reward.
                if ("video".equals(adData.type) && ((VideoAdAdapter) adapter).needRewarded
                        && finishState == UnityAds.FinishState.COMPLETED) {

                    adapter.adsListener.onRewarded(adData);
                }

                adapter.loading = false;

                adapter.adsListener.onAdClosed(adData);
            }
        }

        @Override
        public void onUnityAdsReady(String placementId) {
            initializing = false;
            // Remembers the placement that most recently became ready.
            currentZoneId = placementId;
            AdBase adData = getAdBaseByZoneId(placementId);

            AdManager mgr = AdManager.getInstance();
            AdAdapter adapter = mgr.getCreatedAdAdapter(adData);

            if (adapter != null) {
                if (Logger.isDebug()) {
                    Logger.logDetail(logPrefix + "UnityAdsListener", "onUnityAdsReady", adData.name, adData.type, adData.page, "zoneId=" + placementId);
                }

                // loading is cleared before the success callback, so listeners see the finished
                // state.
                adapter.loading = false;

                adapter.adsListener.onAdLoadSucceeded(adData);
            }
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            initializing = false;

            AdBase adData = getAdBaseByZoneId(placementId);

            AdManager mgr = AdManager.getInstance();
            AdAdapter adapter = mgr.getCreatedAdAdapter(adData);

            if (adapter != null) {

                adapter.adsListener.onAdShow(adData);
            }
        }
    }
}
