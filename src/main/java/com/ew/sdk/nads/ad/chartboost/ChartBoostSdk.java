/*
 * Starts Chartboost with ids read from the app manifest and routes Chartboost's interstitial and
 * rewarded-video callbacks to the adapters the ad manager created. Each callback rebuilds a lookup
 * key from the Chartboost location and an ad type, finds the ad config in AdConfigService's map
 * and then the adapter through AdManager. It then updates that adapter's ready and loading flags
 * and forwards the event to the adapter's listener. When no config or adapter is found, the
 * callback only logs. The init flag is set only when Chartboost reports through didInitialize,
 * which needs initAd to have installed the delegate and started the SDK.
 */
package com.ew.sdk.nads.ad.chartboost;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.AdManager;
import com.ew.sdk.nads.ad.AdAdapter;
import com.ew.sdk.nads.service.AdConfigService;
import com.zenratra.core.common.ActivityHolder;
import com.zenratra.core.common.CtrlConfig;
import com.zenratra.utils.Logger;

/**
 * @description: the entrance of Chartboost sdk init
 */
public class ChartBoostSdk {

    /**
     * Becomes true only in the delegate's didInitialize; it stays false if initAd skips
     * startWithAppId or Chartboost never finishes starting.
     */
    public static boolean init = false;

    /**
     * Passes a back press to Chartboost, which closes its own view if one is open.
     * @return true if Chartboost did not consume the back press
     */
    public static boolean canBackPressed() {
        return !Chartboost.onBackPressed();
    }

    /**
     * 获取Chartboost的错误信息
     */
    public static String getErrorMsg(Object chartboostError) {
        // Returns the enum constant's name, for example NO_HOST_ACTIVITY for that impression
        // error, and an empty string for null or any other type, so callers can call contains on
        // the result without a null check.
        String msg = "";
        if (chartboostError != null) {
            if (chartboostError instanceof CBError.CBImpressionError) {
                CBError.CBImpressionError error = (CBError.CBImpressionError) chartboostError;
                msg = error.name();
            } else if (chartboostError instanceof CBError.CBClickError) {
                CBError.CBClickError error = (CBError.CBClickError) chartboostError;
                msg = error.name();
            }
        }
        return msg;
    }

    /*
     * @description 获取配置id的location,去除开头广告平台名称,例如chartboost_inview,获取到 inview
     * @param adId 广告id
     * @return placement
     */
    public static String getPlacement(String adId) {
        String placement = "";
        if (!TextUtils.isEmpty(adId)) {
            try {
                // Only the part before the first underscore is cut: chartboost_a_b gives a_b. With
                // no underscore, indexOf returns -1 and substring(0) keeps the whole id.
                placement = adId.substring(adId.indexOf("_") + 1);
            } catch (Exception e) {
                Logger.logThrowable(e);
                placement = "";
            }
        }
        return placement;
    }

    /**
     * @description Chartboost 初始化加载广告
     * @param context
     */
    public static void initAd(Context context) {
        try {
            // The delegate is installed before startWithAppId so that didInitialize and every
            // later callback have a receiver.
            Chartboost.setDelegate(createDelegate());// 初始化代理回调接口

            // Both values are read through ActivityHolder.activity rather than the context
            // parameter; if reading fails, readManifestMetaData returns null, which sends control
            // to the else branch below.
            final String appId = readManifestMetaData(ActivityHolder.activity, "ChartboostAppId");
            final String signature = readManifestMetaData(ActivityHolder.activity, "ChartboostAppSignature");

            // The user's consent to have their personal data used to target ads.
            // 用户授权
            if (CtrlConfig.isGdprRegion) {
                // Consent is passed to Chartboost only for users in a GDPR region who agreed; in
                // every other case no consent call is made.
                if (CtrlConfig.agreePolicy) {
                    Chartboost.setPIDataUseConsent(context, Chartboost.CBPIDataUseConsent.YES_BEHAVIORAL);// GDPR consent
                }
            }

            // Both ids are required. If either is missing, Chartboost is never started, so init
            // stays false and none of the delegate callbacks fire.
            if (!TextUtils.isEmpty(signature) && !TextUtils.isEmpty(appId)) {
                // 初始化
                Chartboost.startWithAppId(context, appId, signature);
            } else {
                Logger.logInfo("ChartBoostSdk init error: signature or ");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logErr("ChartBoostSdk init error:" + e.getMessage());
        }
    }

    /**
     * @description 获取AndroidManifest配置的信息
     * @param name metaValue所对应的名称
     */
    private static String readManifestMetaData(Activity activity, String name) {
        try {
            final String pkgName = activity.getPackageName();
            final ApplicationInfo app = activity.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            // If the manifest declares no meta-data, app.metaData is null and the resulting
            // exception is caught below, so the caller gets null, the same as for a missing key.
            final String metaValue = app.metaData.getString(name);
            if (Logger.isDebug()) {
                Logger.logInfo("ChartBoostSdk " + name + " present:" + !TextUtils.isEmpty(metaValue));
            }
            return metaValue;
        } catch (Exception e) {
            Logger.logErr("ChartBoostSdk getManifestInfo:" + e.getMessage());
        }
        return null;
    }

    /**
     * Creates the Chartboost delegate that receives the callbacks from Chartboost.
     * 创建chartboost的回调接口
     *
     * @return Delegate for Chartboost to call back in response to certain events.
     */
    private static ChartboostDelegate createDelegate() {
        // Interstitial callbacks look up the ad type interstitial and rewarded-video callbacks
        // look up video, so one location can map to two different adapters.
        return new ChartboostDelegate() {

            /**
             * interstitial
             */
            @Override
            public boolean shouldRequestInterstitial(String location) {
                if (Logger.isDebug()) {
                    Logger.logInfo("ChartBoostSdk" + location + " interstitial shouldRequestInterstitial");
                }
                // Only logs; the answer to whether Chartboost may request the ad comes from the
                // default delegate behaviour.
                return super.shouldRequestInterstitial(location);
            }

            @Override
            public boolean shouldDisplayInterstitial(String location) {
                if (Logger.isDebug()) {
                    Logger.logInfo("ChartBoostSdk" + location + " interstitial shouldDisplayInterstitial");
                }
                return super.shouldDisplayInterstitial(location);
            }

            @Override
            public void didCacheInterstitial(String location) {
                super.didCacheInterstitial(location);
                AdBase adData = findAdData(location, "interstitial");
                final AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(adData);
                if (adapter != null) {
                    // The cache is checked again, so a cache callback for which Chartboost reports
                    // no interstitial is passed on as no fill. The listener is notified before the
                    // flags change, so a listener that checks isReady inside onAdLoadSucceeded
                    // still sees the previous value.
                    if (Chartboost.hasInterstitial(location)) {
                        adapter.adsListener.onAdLoadSucceeded(adData);
                        adapter.loading = false;
                        adapter.ready = true;
                    } else {
                        adapter.adsListener.onAdNoFound(adData);
                        adapter.loading = false;
                        adapter.ready = false;
                    }
                }
                if (Logger.isDebug()) {
                    Logger.logInfo("ChartBoostSdk" + location + " interstitial didCacheInterstitial" + "_" + (adapter != null));
                }
            }

            @Override
            public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
                super.didFailToLoadInterstitial(location, error);

                String msg = getErrorMsg(error);
                AdBase adData = findAdData(location, "interstitial");
                final AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(adData);
                if (adapter != null) {
                    // The message is prefixed with error: followed by the enum name, for example
                    // error: NO_HOST_ACTIVITY.
                    adapter.adsListener.onAdError(adData, "error: " + msg, null);
                    adapter.loading = false;
                    adapter.ready = false;

                    // 没有可显示广告的Activity时，同时回调关闭
                    if (msg.contains("NO_HOST_ACTIVITY")) {
                        adapter.adsListener.onAdClosed(adData);
                    }
                }
                // Unlike the other callbacks, this failure is logged whether or not debug logging
                // is on.
                Logger.logErr("ChartBoostSdk" + location + " interstitial didFailToLoadInterstitial,error:" + msg + "_" + (adapter != null));
            }

            @Override
            public void willDisplayInterstitial(String location) {
                super.willDisplayInterstitial(location);
                if (Logger.isDebug()) {
                    Logger.logInfo("ChartBoostSdk" + location + " interstitial willDisplayInterstitial");
                }
            }

            @Override
            public void didDismissInterstitial(String location) {
                super.didDismissInterstitial(location);

                AdBase adData = findAdData(location, "interstitial");
                final AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(adData);
                if (adapter != null) {
                    adapter.adsListener.onAdClosed(adData);
                    // Only ready is cleared on dismiss; loading is left as it was.
                    adapter.ready = false;
                }
                if (Logger.isDebug()) {
                    Logger.logInfo("ChartBoostSdk" + location + " interstitial didDismissInterstitial " + "_" + (null != adapter));
                }
            }

            @Override
            public void didCloseInterstitial(String location) {
                super.didCloseInterstitial(location);
                if (Logger.isDebug()) {
                    Logger.logInfo("ChartBoostSdk" + location + " interstitial didCloseInterstitial");
                }
            }

            @Override
            public void didClickInterstitial(String location) {
                super.didClickInterstitial(location);

                AdBase adData = findAdData(location, "interstitial");
                final AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(adData);
                if (adapter != null) {
                    adapter.adsListener.onAdClicked(adData);
                }
                if (Logger.isDebug()) {
                    Logger.logInfo("ChartBoostSdk" + location + " interstitial didClickInterstitial" + "_" + (null != adapter));
                }
            }

            @Override
            public void didDisplayInterstitial(String location) {
                super.didDisplayInterstitial(location);

                AdBase adData = findAdData(location, "interstitial");
                final AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(adData);
                if (adapter != null) {
                    // Interstitials report onAdShow here, after Chartboost has displayed the ad,
                    // and not when show is called.
                    adapter.ready = false;
                    adapter.loading = false;
                    adapter.adsListener.onAdShow(adData);
                }
                if (Logger.isDebug()) {
                    Logger.logInfo("ChartBoostSdk" + location + " interstitial didDisplayInterstitial" + "_" + (null != adapter));
                }
            }

            /**
             * rewarded video
             */
            @Override
            public boolean shouldDisplayRewardedVideo(String location) {
                // For rewarded video, onAdShow fires here, when Chartboost asks whether to
                // display, before didDisplayRewardedVideo. The flags are cleared whatever the
                // default answer returned below.
                AdBase adData = findAdData(location, "video");
                final AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(adData);
                if (adapter != null) {
                    adapter.loading = false;
                    adapter.ready = false;
                    adapter.adsListener.onAdShow(adData);
                }
                if (Logger.isDebug()) {
                    Logger.logInfo("ChartBoostSdk" + location + " video shouldDisplayRewardedVideo");
                }
                return super.shouldDisplayRewardedVideo(location);
            }

            /**
             * Called after a rewarded video has been cached and is ready to display with {@link Chartboost#showRewardedVideo(String)}
             */
            @Override
            public void didCacheRewardedVideo(String location) {
                super.didCacheRewardedVideo(location);
                AdBase adData = findAdData(location, "video");
                final AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(adData);
                if (adapter != null) {
                    // As with interstitials, the cache is checked again, and a missing video is
                    // reported through onAdNoFound.
                    if (Chartboost.hasRewardedVideo(location)) {
                        adapter.adsListener.onAdLoadSucceeded(adData);
                        adapter.loading = false;
                        adapter.ready = true;
                    } else {
                        adapter.adsListener.onAdNoFound(adData);
                        adapter.loading = false;
                        adapter.ready = false;
                    }
                }
                if (Logger.isDebug()) {
                    Logger.logInfo("ChartBoostSdk" + location + " video didCacheRewardedVideo" + "_" + (null != adapter));
                }
            }

            @Override
            public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
                super.didFailToLoadRewardedVideo(location, error);

                String msg = getErrorMsg(error);
                AdBase adData = findAdData(location, "video");
                final AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(adData);
                if (adapter != null) {
                    // Unlike the interstitial path, the message is the bare enum name without a
                    // prefix, and the failure is logged only in debug mode.
                    adapter.adsListener.onAdError(adData, msg, null);
                    adapter.loading = false;
                    adapter.ready = false;
                }
                if (Logger.isDebug()) {
                    Logger.logErr("ChartBoostSdk" + location + " video didFailToLoadRewardedVideo,error:" + msg + "_" + (null != adapter));
                }
            }

            @Override
            public void didDismissRewardedVideo(String location) {
                super.didDismissRewardedVideo(location);

                AdBase adData = findAdData(location, "video");
                final AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(adData);
                if (adapter != null) {
                    adapter.adsListener.onAdClosed(adData);
                    // As with interstitials, loading is left unchanged when the video is
                    // dismissed.
                    adapter.ready = false;
                }
                if (Logger.isDebug()) {
                    Logger.logInfo("ChartBoostSdk" + location + " video didDismissRewardedVideo" + "_" + (null != adapter));
                }
            }

            @Override
            public void didCloseRewardedVideo(String location) {
                super.didCloseRewardedVideo(location);
                if (Logger.isDebug()) {
                    Logger.logInfo("ChartBoostSdk" + location + " video didCloseRewardedVideo");
                }
            }

            @Override
            public void didClickRewardedVideo(String location) {
                super.didClickRewardedVideo(location);

                AdBase adData = findAdData(location, "video");
                final AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(adData);
                if (adapter != null) {
                    adapter.adsListener.onAdClicked(adData);
                }
                if (Logger.isDebug()) {
                    Logger.logInfo("ChartBoostSdk" + location + " video didClickRewardedVideo" + "_" + (null != adapter));
                }
            }

            @Override
            public void willDisplayVideo(String location) {
                super.willDisplayVideo(location);
                if (Logger.isDebug()) {
                    Logger.logInfo("ChartBoostSdklocation + video willDisplayVideo");
                }
            }

            @Override
            public void didDisplayRewardedVideo(String location) {
                super.didDisplayRewardedVideo(location);

                AdBase adData = findAdData(location, "video");
                final AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(adData);
                if (adapter != null) {
                    // This fires onAdView rather than onAdShow, because onAdShow was already sent
                    // from shouldDisplayRewardedVideo.
                    adapter.adsListener.onAdView(adData);
                }
                if (Logger.isDebug()) {
                    Logger.logInfo("ChartBoostSdk" + location + " video didDisplayRewardedVideo" + "_" + (null != adapter));
                }
            }

            @Override
            public void didCompleteRewardedVideo(String location, int reward) {
                super.didCompleteRewardedVideo(location, reward);
                AdBase adData = findAdData(location, "video");
                final AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(adData);
                if (adapter != null) {
                    // The reward amount from Chartboost is only logged; the listener's onRewarded
                    // receives just the ad config.
                    adapter.adsListener.onRewarded(adData);
                }
                if (Logger.isDebug()) {
                    Logger.logInfo("ChartBoostSdk" + location + " video didCompleteRewardedVideo,rewards:" + reward + "_" + (null != adapter));
                }
            }

            @Override
            public void didInitialize() {
                super.didInitialize();
                // This is the only place the shared init flag becomes true.
                init = true;
                if (Logger.isDebug()) {
                    Logger.logInfo("ChartBoostSdk init");
                }
            }

            @Override
            protected void finalize() throws Throwable {
                if (Logger.isDebug()) {
                    Logger.logInfo("ChartBoostSdk finalize");
                }
                super.finalize();
            }

            @Override
            public void didFailToRecordClick(String location, CBError.CBClickError error) {
                super.didFailToRecordClick(location, error);
                String msg = getErrorMsg(error);
                // The click error carries a location, but it is not used. String concatenation
                // turns the null type into the text null, so the key is always built from
                // chartboost, chartboost and null, which points to one fixed config entry.
                AdBase adData = findAdData("chartboost", null);
                final AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(adData);
                if (adapter != null) {
                    adapter.adsListener.onAdError(adData, msg, null);
                    adapter.loading = false;
                    adapter.ready = false;
                }
                Logger.logErr("ChartBoostSdk didFailToRecordClick,error:" + msg + "_" + (null != adapter));
            }
        };
    }

    /**
     * The key is the hash of chartboost plus location plus type. For example, location inview with
     * type video hashes chartboostinviewvideo. A null or empty location returns null without
     * touching the map.
     */
    static AdBase findAdData(String location, String adType) {
        AdBase adData = null;
        if (!TextUtils.isEmpty(location)) {
            adData = AdConfigService.getInstance().adDatas_AdIds.get(("chartboost" + location + adType).hashCode());
        }
        return adData;
    }
}
