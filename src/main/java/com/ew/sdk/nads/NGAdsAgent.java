/*
 * A static entry point that applications call for all ad work: most methods forward to the
 * AdManager singleton, BannerManager or AdConfigService, and the setters write flags into
 * Constant, CtrlConfig or UnityAdSdk static fields for other classes to read. initData starts
 * AdManager and then runs a one-time comparison of each present ad SDK's version against an
 * expected value. The lifecycle methods share interstitialOnResume and homeWatcher. onCreate
 * clears the flag, a home press seen by the watcher during onResume sets it, and the next onResume
 * consumes it to offer a "switchin" interstitial. onPause detaches the watcher.
 */
package com.ew.sdk.nads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.applovin.sdk.AppLovinSdk;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.chartboost.sdk.Chartboost;
import com.ew.sdk.AdListener;
import com.ew.sdk.ads.common.AdType;
import com.ew.sdk.ads.common.Constant;
import com.ew.sdk.nads.ad.AdAdapter;
import com.ew.sdk.nads.ad.facebook.FacebookBanner;
import com.ew.sdk.nads.ad.unity.UnityAdSdk;
import com.ew.sdk.nads.listener.TimeCallBack;
import com.ew.sdk.nads.manager.BannerManager;
import com.ew.sdk.nads.model.AdsData;
import com.ew.sdk.nads.service.AdConfigService;
import com.ew.sdk.nads.view.HomeWatcher;
import com.zenratra.core.common.CoreContext;
import com.zenratra.core.common.CoreAgent;
import com.zenratra.core.common.CtrlConfig;
import com.zenratra.core.ctrl.CtrlMatcher;
import com.zenratra.utils.AppInfo;
import com.zenratra.utils.Logger;
import com.inmobi.sdk.InMobiSdk;
import com.ironsource.mediationsdk.utils.IronSourceUtils;
import com.smaato.sdk.core.SmaatoSdk;

import java.util.ArrayList;

public class NGAdsAgent {

    /**
     * Set on the first pass that has checking enabled, so repeated initData calls compare versions
     * at most once per process. If checkVersionEnable is false at that call, this stays false and
     * a later call can still check.
     */
    private static boolean versionChecked = false;
    /**
     * Replaced with a new watcher on every onResume. onPause detaches only the most recent one.
     */
    private static HomeWatcher homeWatcher;
    /**
     * Package-visible flag set by the home-press listener, read and cleared by onResume, and also
     * cleared by onCreate.
     */
    static boolean interstitialOnResume;

    /**
     * For each platform present, hands AdManager.checkVersion a found version and an expected one.
     * The first three calls pass a class name and field name instead of a version string.
     */
    private static void checkSdkVersions() {
        if (Constant.checkVersionEnable && !versionChecked) {
            versionChecked = true;

            if (AdPlatform.isPlatformSdkIn("zenratra")) {
                AdManager.checkVersion("com.zenratra.ads.BuildConfig", "VERSION_NAME", "1.0.8", "zenratra");
            }

            if (AdPlatform.isPlatformSdkIn("facebook")) {
                AdManager.checkVersion("com.facebook.ads.BuildConfig", "VERSION_NAME", "5.10.1", "facebook");
            }

            if (AdPlatform.isPlatformSdkIn("unityads")) {
                AdManager.checkVersion("com.unity3d.ads.BuildConfig", "VERSION_NAME", "3.4.8", "unityads");
            }

            if (AdPlatform.isPlatformSdkIn("vungle")) {
                String adVersion = "6.7.0";
                AdManager.checkVersion(adVersion, "6.7.0", "vungle");
                Logger.logInfo("平台：vungle 版本检测：版本是否一致...Version:" + adVersion + " ---> " + "6.7.0");
            }

            if (AdPlatform.isPlatformSdkIn("admob")) {
                // The admob check reads an integer manifest meta-data value, so it is compared as
                // its decimal string, e.g. 12451000 becomes "12451000".
                int version = AppInfo.getMetaDataInt(CoreContext.context, "com.google.android.gms.version");
                AdManager.checkVersion(String.valueOf(version), "12451000", "admob");
                Logger.logInfo("平台：admob 版本检测：版本是否一致...Version:" + version + " ---> 12451000");
            }

            if (AdPlatform.isPlatformSdkIn("inmobi")) {
                String adVersion = InMobiSdk.getVersion();
                // String.valueOf on a String returns the literal "null" for a null version, so a
                // missing version reaches checkVersion as text rather than null.
                AdManager.checkVersion(String.valueOf(adVersion), "9.0.7", "inmobi");
                Logger.logInfo("平台：inmobi 版本检测：版本是否一致...Version:" + adVersion + " ---> 9.0.7");
            }

            if (AdPlatform.isPlatformSdkIn("ironsrc")) {
                String adVersion = IronSourceUtils.getSDKVersion();
                AdManager.checkVersion(String.valueOf(adVersion), "6.17.0", "ironsrc");
                Logger.logInfo("平台：ironsrc 版本检测：版本是否一致...Version:" + adVersion + " ---> 6.17.0");
            }

            if (AdPlatform.isPlatformSdkIn("chartboost")) {
                String adVersion = Chartboost.getSDKVersion();
                AdManager.checkVersion(String.valueOf(adVersion), "8.0.2", "chartboost");
                Logger.logInfo("平台：chartboost 版本检测：版本是否一致...Version:" + adVersion + " ---> 8.0.2");
            }

            if (AdPlatform.isPlatformSdkIn("smaato")) {
                String adVersion = SmaatoSdk.getVersion();
                AdManager.checkVersion(String.valueOf(adVersion), "21.3.6", "smaato");
                Logger.logInfo("平台：smaato 版本检测：版本是否一致...Version:" + adVersion + " ---> 21.3.6");
            }

            if (AdPlatform.isPlatformSdkIn("applovin")) {
                String adVersion = AppLovinSdk.VERSION;
                AdManager.checkVersion(String.valueOf(adVersion), "9.12.8", "applovin");
                Logger.logInfo("平台：applovin 版本检测：版本是否一致...Version:" + adVersion + " ---> 9.12.8");
            }

            if (AdPlatform.isPlatformSdkIn("toutiao")) {
                String adVersion = TTAdSdk.getAdManager().getSDKVersion();
                AdManager.checkVersion(String.valueOf(adVersion), "3.1.0.1", "toutiao");
                Logger.logInfo("平台：toutiao 版本检测：版本是否一致...Version:" + adVersion + " ---> 3.1.0.1");
            }


        }
    }

    public static void setNoActivity(boolean noActivity) {
        Constant.noActivity = noActivity;
    }

    public static void getTime(TimeCallBack timeCallBack) {
        AdManager.getInstance().getTime(timeCallBack);
    }

    /**
     * The version check runs only after AdManager.initData returns normally. Any exception from
     * either is logged and swallowed, so callers never see a failure here.
     */
    public static void initData(Context context) {
        try {
            AdManager.getInstance().initData();
            checkSdkVersions();
        } catch (Exception e) {
            Logger.logThrowable(e);
        }
    }


    public static String getAppMetaData(Context context, String key) {
        return AdManager.getInstance().getAppMetaData(context, key);
    }

    public static boolean isNewUserHowPolicy() {
        return AdManager.getInstance().isNewUserHowPolicy();
    }

    /**
     * The cached "age_policy" value defaults to true when absent, so the dialog appears until
     * something stores false. On the dialog path this method returns without calling initData. On
     * the other path it initializes at once, using CoreContext.context rather than the activity.
     */
    public static void showAgePolicy(Activity activity) {
        try {
            CtrlConfig.agePolicy = CoreContext.cache.getBoolean("age_policy", true);
            if (CtrlConfig.agePolicy) {
                // The dialog is built and shown when the handler runs this runnable, not inline in
                // this call.
                CoreAgent.handler.post(new Runnable() {
                    public void run() {
                        new AgePolicyDialog(activity).show();
                    }
                });
                return;
            }
            initData(CoreContext.context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setDelayLoadVideoTime(int delayLoadVideoTime) {
        AdManager.getInstance().setDelayLoadVideoTime(delayLoadVideoTime);
    }

    public static void setTransparentNavBar(boolean transparentNavBar) {
        Constant.transparentNavBar = transparentNavBar;
    }

    public static void setNativeBackgroundColor(int nativeBackgroundColor) {
        Constant.nativeBackgroundColor = nativeBackgroundColor;
    }

    public static void setVersionEnable(boolean enable) {
        Constant.checkVersionEnable = enable;
    }

    /**
     * Also persisted under "isChildDirected" so onCreate can restore the flag in a later session.
     */
    public static void setIsChildDirected(boolean isChildDirected) {
        Constant.childDirected = isChildDirected;
        CoreContext.cache.putBoolean("isChildDirected", isChildDirected);
    }

    /**
     * Always passes true as the second argument to AdManager.showVideo.
     */
    public static void showVideo(String adLabel) {
        AdManager.getInstance().showVideo(adLabel, true);
    }

    public static boolean hasVideo(String adLabel) {
        return AdManager.getInstance().hasVideo(adLabel);
    }

    public static int hasVideoOrTask(String adLabel) {
        return AdConfigService.getInstance().hasVideoOrTask(adLabel);
    }

    /**
     * Walks the banner configs stored under TYPE_BANNER_HASH and loads every entry named
     * "facebook" that already has a created adapter. A null adapter is skipped. The cast assumes
     * such an adapter is a FacebookBanner, and any exception, including a failed cast, is printed
     * and swallowed.
     */
    public static void loadFbBanner() {
        try {
            if (AdPlatform.isPlatformSdkIn("facebook")) {
                ArrayList<AdsData> bannerDatas = AdConfigService.getInstance().allAdDatas.get(AdType.TYPE_BANNER_HASH);
                if (bannerDatas != null) {
                    for (AdsData bannerData : bannerDatas) {
                        if ("facebook".equals(bannerData.name)) {
                            AdAdapter fb = AdManager.getInstance().getCreatedAdAdapter(bannerData);
                            if (fb != null) {
                                FacebookBanner facebookBanner = (FacebookBanner) fb;
                                facebookBanner.loadAdBanner();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void showInterstitial(String adLabel) {
        AdManager.getInstance().showInterstitial(adLabel);
    }

    public static boolean hasInterstitial(String adLabel) {
        return AdManager.getInstance().hasInterstitial(adLabel);
    }

    public static void showBanner(Activity activity) {
        AdManager.getInstance().showBanner(activity);
    }

    public static void showBanner(Activity activity, int gravity) {
        AdManager.getInstance().showBanner(activity, gravity);
    }

    public static void showBanner(Activity activity, int gravity, float scale) {
        AdManager.getInstance().showBanner(activity, gravity, scale);
    }

    public static void hideBanner(Activity activity) {
        AdManager.getInstance().hideBanner();
    }

    public static boolean hasBanner(String adLabel) {
        return BannerManager.getInstance().hasBanner();
    }

    public static void showNative(Activity activity, int width, int height, int left, int top, String adLabel) {
        AdManager.getInstance().showNative(activity, width, height, left, top, adLabel);
    }

    public static boolean hasNative(String adLabel) {
        return AdManager.getInstance().hasNative(adLabel);
    }

    public static void showNative(ViewGroup viewGroup, int defaultTemplId, String adLabel) {
        AdManager.getInstance().showNative(viewGroup, defaultTemplId, adLabel);
    }

    /**
     * The height argument picks the ad kind: 1 asks hasNative, 2 asks hasBanner, and any other
     * value returns false. For example, hasNative(2, "main") returns hasBanner("main").
     */
    public static boolean hasNative(int height, String adLabel) {
        if (height == 1) {
            return hasNative(adLabel);
        }
        if (height == 2) {
            return hasBanner(adLabel);
        }
        return false;
    }

    public static void hideNative() {
        AdManager.getInstance().hideNative();
    }

    public static void hideInterstitial() {
        AdManager.getInstance().hideInterstitial();
    }

    public static void setFullScreenCtrl(boolean fullScreenCtrl) {
        Constant.fullscreenCtrl = fullScreenCtrl;
    }

    public static void setHomeShowInterstitial(boolean homeShowInterstitial) {
        Constant.homeShowInterstitial = homeShowInterstitial;
    }

    public static void setScreenDirection(int screenDirection) {
        Constant.screenDirection = screenDirection;
    }

    public static String getSDKVersion() {
        return AdManager.getInstance().getSDKVersion();
    }

    public static void onCreateViewAd(final Activity activity) {
        AdManager.getInstance().onCreateViewAd(activity);
    }

    /**
     * When the cache is null, childDirected keeps whatever value it already holds. The resume flag
     * is cleared so a home press from before this creation does not trigger an interstitial.
     */
    public static void onCreate(Activity activity) {
        if (CoreContext.cache != null) Constant.childDirected = CoreContext.cache.getBoolean("isChildDirected");
        AdManager.getInstance().onCreate(activity);
        interstitialOnResume = false;
    }

    public static void setAdListener(final AdListener adListener) {
        AdManager.getInstance().setDevAdListener(adListener);
    }

    /**
     * AdManager sees the resume first. After that a fresh watcher is attached, so a home press
     * during this foreground period arms the interstitial for the next resume.
     */
    public static void onResume(Activity activity) {
        try {
            AdManager.getInstance().onResume(activity);
            homeWatcher = new HomeWatcher(activity);
            homeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
                @Override
                public void onHomePressed() {
                    // remember to offer an interstitial when the app comes back
                    interstitialOnResume = true;
                }
            });
            homeWatcher.startWatch();

            // With no adBoostModule this counts as "exit not shown", so the interstitial path
            // stays open.
            boolean exitNotShown = AdManager.getInstance().adBoostModule != null ? !AdManager.getInstance().adBoostModule.hasShowExit() : true;
            if (exitNotShown) {
                if (Constant.homeShowInterstitial && interstitialOnResume) {
                    // The flag is cleared before the control check, so a suppressed interstitial
                    // is dropped, not retried on a later resume.
                    interstitialOnResume = false;

                    // A true result from the control rules for the interstitial/switchin page
                    // skips showing it.
                    boolean isControl = CtrlMatcher.isPageControlled("interstitial", "switchin", null);
                    if (isControl) {
                        return;
                    }

                    if (Logger.isDebug()) {
                        Logger.logDetail("NGAdsAdsAgent", "onResume", null, "interstitial", "switchin", "interstitial page==>switch action==>show");
                    }

                    showInterstitial("switchin");
                }
            }
        } catch (Exception e) {
            // Any exception from resume handling, including from the watcher, is logged and not
            // rethrown.
            Logger.logError("AdsAgent onResume error==>", e);
        }
    }

    /**
     * The listener is cleared as well as the watch stopped. homeWatcher itself stays non-null
     * until onResume replaces it.
     */
    public static void onPause(Activity activity) {
        AdManager.getInstance().onPause(activity);
        if (homeWatcher != null) {
            homeWatcher.setOnHomePressedListener(null);
            homeWatcher.stopWatch();
        }
    }

    public static void onDestroy(Activity activity) {
        AdManager.getInstance().onDestroy(activity);
    }

    public static boolean canBackPressed() {
        return AdManager.getInstance().canBackPressed();
    }


    public static void resetAd() {
        AdManager.getInstance().resetAd();
    }


    public static void setAdmobTestId(String admobTestId) {
        Constant.admobTestId = admobTestId;
    }

    public static void setFacebookTestId(String facebookTestId) {
        Constant.fbTestId = facebookTestId;
    }

    public static void setLevel(int level) {
        CtrlConfig.level = level;
    }

    public static void setAdmobMaxRating(String maxRating) {
        Constant.admobMaxRating = maxRating;
    }

    public static void setMobvistaRewardId(String rewardId) {
        Constant.mobvistaRewardID = rewardId;
    }

    /**
     * Writes UnityAdSdk's static field directly, with no check of the value.
     */
    public static void setUnityRewardedZoneId(String rewardZoneId) {
        UnityAdSdk.rewardedZoneID = rewardZoneId;
    }

    public static void setUnityIntersZoneID(String interZoneId) {
        UnityAdSdk.interstitialZoneID = interZoneId;
    }
}
