/*
 * Holds the process-wide IronSource demand-only setup shared by the interstitial and
 * rewarded-video adapters, and routes IronSource's callbacks back to them. initAd registers one
 * listener per ad unit and initializes both units once, guarded by ironSourceInitialized. Each
 * callback receives only an instance id, so getAdData rebuilds the config key from the network
 * name, that id and the ad type to find the AdBase, and AdManager returns the adapter created for
 * it. The callback then updates that adapter's loading and ready flags and forwards the event to
 * its adsListener; when no adapter is found it does nothing.
 */
package com.ew.sdk.nads.ad.ironsource;

import android.app.Activity;
import android.text.TextUtils;

import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.AdManager;
import com.ew.sdk.nads.ad.AdAdapter;
import com.ew.sdk.nads.ad.VideoAdAdapter;
import com.ew.sdk.nads.service.AdConfigService;
import com.zenratra.core.common.ActivityHolder;
import com.zenratra.utils.Logger;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

public class IronSourceSDK {
    /**
     * Set only after both units initialize without an exception; read by the adapters before
     * loading and by onPause and onResume before forwarding.
     */
    public static boolean ironSourceInitialized = false;

    /**
     * Every rewarded-video callback looks up its config with ad type "video", so only entries
     * keyed with that suffix are found.
     */
    private static ISDemandOnlyRewardedVideoListener createRewardedVideoListener() {
        return new ISDemandOnlyRewardedVideoListener() {
            public void onRewardedVideoAdClosed(String instanceId) {
                Logger.logInfo("InronSrc-onRewardedVideoAdClosed");
                AdBase adBase = IronSourceSDK.getAdData("video", instanceId);
                AdAdapter ad = AdManager.getInstance().getCreatedAdAdapter(adBase);
                if (ad != null) {
                    ad.adsListener.onAdClosed(adBase);
                }
            }

            public void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError error) {
                AdBase adBase = IronSourceSDK.getAdData("video", instanceId);
                AdAdapter ad = AdManager.getInstance().getCreatedAdAdapter(adBase);
                if (ad != null) {
                    // Clearing ready makes isReady report false, so a failed ad is not offered for
                    // showing.
                    ad.loading = false;
                    ad.ready = false;

                    if (error != null) {
                        // The error text joins code and message with "_", e.g. code 12 and message
                        // "abc" give "12_abc".
                        ad.adsListener.onAdError(adBase, error.getErrorCode() + "_" + error.getErrorMessage(), null);
                    } else {
                        ad.adsListener.onAdError(adBase, "ironSource load error!", null);
                    }
                }
            }

            public void onRewardedVideoAdLoadSuccess(String instanceId) {
                AdBase adBase = IronSourceSDK.getAdData("video", instanceId);
                AdAdapter ad = AdManager.getInstance().getCreatedAdAdapter(adBase);
                if (ad != null) {
                    ad.loading = false;
                    // This is the only place a video's ready becomes true, which is what isReady
                    // returns.
                    ad.ready = true;

                    ad.adsListener.onAdLoadSucceeded(adBase);
                }
            }

            public void onRewardedVideoAdOpened(String instanceId) {
                Logger.logInfo("InronSrc-onRewardedVideoAdOpened");
                AdBase adBase = IronSourceSDK.getAdData("video", instanceId);
                AdAdapter ad = AdManager.getInstance().getCreatedAdAdapter(adBase);
                if (ad != null) {
                    ad.adsListener.onAdShow(adBase);

                    // Once shown, the loaded video is spent; ready stays false until another load
                    // succeeds.
                    ad.loading = false;
                    ad.ready = false;
                }
            }

            public void onRewardedVideoAdRewarded(String instanceId) {
                Logger.logInfo("InronSrc-onRewardedVideoAdRewarded");
                AdBase adBase = IronSourceSDK.getAdData("video", instanceId);
                AdAdapter ad = AdManager.getInstance().getCreatedAdAdapter(adBase);
                if (ad != null) {
                    // The cast requires the adapter found for a video config to be a
                    // VideoAdAdapter; the reward is forwarded only when its needRewarded flag is
                    // set.
                    if(((VideoAdAdapter) ad).needRewarded){
                        ad.adsListener.onRewarded(adBase);
                    }
                }
            }

            public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError error) {
                Logger.logInfo("InronSrc-onRewardedVideoAdShowFailed");
                AdBase adBase = IronSourceSDK.getAdData("video", instanceId);
                AdAdapter ad = AdManager.getInstance().getCreatedAdAdapter(adBase);
                if (ad != null) {
                    ad.loading = false;
                    ad.ready = false;

                    if (error != null) {
                        ad.adsListener.onAdError(adBase, error.getErrorCode() + "_" + error.getErrorMessage(), null);
                    } else {
                        ad.adsListener.onAdError(adBase, "show ad error!", null);
                    }
                }
            }

            public void onRewardedVideoAdClicked(String instanceId) {
                Logger.logInfo("InronSrc-onRewardedVideoAdClicked");
                AdBase adBase = IronSourceSDK.getAdData("video", instanceId);
                AdAdapter ad = AdManager.getInstance().getCreatedAdAdapter(adBase);
                if (ad != null) {
                    ad.adsListener.onAdClicked(adBase);
                }
            }
        };
    }

    /**
     * Mirrors the rewarded-video listener with ad type "interstitial"; there is no reward
     * callback, and opening clears ready but leaves loading as it was.
     */
    private static ISDemandOnlyInterstitialListener createInterstitialListener() {
        return new ISDemandOnlyInterstitialListener() {
            public void onInterstitialAdReady(String instanceId) {
                AdBase adBase = IronSourceSDK.getAdData("interstitial", instanceId);
                AdAdapter ad = AdManager.getInstance().getCreatedAdAdapter(adBase);
                if (ad != null) {
                    ad.loading = false;
                    ad.ready = true;
                    ad.adsListener.onAdLoadSucceeded(adBase);
                }
            }

            public void onInterstitialAdLoadFailed(String instanceId, IronSourceError error) {
                AdBase adBase = IronSourceSDK.getAdData("interstitial", instanceId);
                AdAdapter ad = AdManager.getInstance().getCreatedAdAdapter(adBase);
                if (ad != null) {
                    ad.loading = false;
                    ad.ready = false;

                    if (error != null) {
                        ad.adsListener.onAdError(adBase, error.getErrorCode() + "_" + error.getErrorMessage(), null);
                    } else {
                        ad.adsListener.onAdError(adBase, "ironSource load error!", null);
                    }
                }
            }

            public void onInterstitialAdOpened(String instanceId) {
                AdBase adBase = IronSourceSDK.getAdData("interstitial", instanceId);
                AdAdapter ad = AdManager.getInstance().getCreatedAdAdapter(adBase);
                if (ad != null) {
                    ad.adsListener.onAdShow(adBase);
                    ad.ready = false;
                }
            }

            public void onInterstitialAdClosed(String instanceId) {
                AdBase adBase = IronSourceSDK.getAdData("interstitial", instanceId);
                AdAdapter ad = AdManager.getInstance().getCreatedAdAdapter(adBase);
                if (ad != null) {
                    ad.adsListener.onAdClosed(adBase);
                }
            }

            public void onInterstitialAdShowFailed(String instanceId, IronSourceError error) {
                AdBase adBase = IronSourceSDK.getAdData("interstitial", instanceId);
                AdAdapter ad = AdManager.getInstance().getCreatedAdAdapter(adBase);
                if (ad != null) {
                    ad.loading = false;
                    ad.ready = false;

                    if (error != null) {
                        ad.adsListener.onAdError(adBase, error.getErrorCode() + "_" + error.getErrorMessage(), null);
                    } else {
                        ad.adsListener.onAdError(adBase, "ironSource interstitial show error!", null);
                    }
                }
            }

            public void onInterstitialAdClicked(String instanceId) {
                AdBase adBase = IronSourceSDK.getAdData("interstitial", instanceId);
                AdAdapter ad = AdManager.getInstance().getCreatedAdAdapter(adBase);
                if (ad != null) {
                    ad.adsListener.onAdClicked(adBase);
                }
            }
        };
    }

    /**
     * Returns without touching the flag when already initialized or when no app key is configured;
     * in the latter case every later loadAd calls this again. An exception in any step leaves the
     * flag false, so the next load retries.
     */
    public static void initAd() {
        if (ironSourceInitialized) return;
        String appKey = AdConfigService.getInstance().ironsourceAppKey;
        if (TextUtils.isEmpty(appKey)) return;
        if (Logger.isDebug()) {
            Logger.logInfo("NGAds_IronSourceSDK_Start init!");
        }
        try {
            // Both listeners are set before either unit is initialized, so they are in place
            // before any load request is made.
            IronSource.setISDemandOnlyRewardedVideoListener(createRewardedVideoListener());
            IronSource.setISDemandOnlyInterstitialListener(createInterstitialListener());
            // Each unit gets its own init call with the same app key and the Activity held by
            // ActivityHolder at that moment.
            IronSource.initISDemandOnly(ActivityHolder.activity, appKey, IronSource.AD_UNIT.REWARDED_VIDEO);
            IronSource.initISDemandOnly(ActivityHolder.activity, appKey, IronSource.AD_UNIT.INTERSTITIAL);
            ironSourceInitialized = true;
        } catch (Exception e) {
            ironSourceInitialized = false;
            Logger.logErr("NGAds_IronSourceSDK_init failed!");
        }
    }

    /**
     * Lifecycle events are forwarded only after initAd has succeeded; failures are logged rather
     * than thrown, as in onResume.
     */
    public static void onPause(Activity activity) {
        try {
            if (ironSourceInitialized) {
                IronSource.onPause(activity);
            }
        } catch (Exception e) {
            Logger.logThrowable(e);
        }
    }

    public static void onResume(Activity activity) {
        try {
            if (ironSourceInitialized) {
                IronSource.onResume(activity);
            }
        } catch (Exception e) {
            Logger.logThrowable(e);
        }
    }

    // The instance id is the second "_"-separated part of the ad id.
    protected static String getInstanceId(String adId) {
        String instanceId = null;
        if (!TextUtils.isEmpty(adId)) {
            String[] adIds = adId.split("_");
            // Examples: "key_12_x" gives "12"; "key" gives null; "key__x" gives an empty string,
            // which the adapters treat like null and replace with "0".
            if (adIds.length >= 2) {
                instanceId = adIds[1];
            }
        }
        return instanceId;
    }

    /**
     * The key is the hashCode of "ironsrc" + instanceId + adType, e.g. instance "12" with "video"
     * hashes "ironsrc12video". A null or empty instance id returns null without any lookup.
     */
    protected static AdBase getAdData(String adType, String instanceId) {
        if (Logger.isDebug()) {
            Logger.logInfo("NGAds_IronsrcSdk_getAdData_instanceId: " + instanceId);
        }
        return !TextUtils.isEmpty(instanceId) ? AdConfigService.getInstance().adDatas_AdIds.get(("ironsrc" + instanceId + adType).hashCode()) : null;
    }
}
