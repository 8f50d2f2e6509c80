/*
 * Answers whether a named ad platform's SDK is usable, through the single entry point
 * isPlatformSdkIn. Each call first re-reads the LOAD_ADS_PLATFORM app metadata through AdManager
 * and rebuilds listedPlatforms from it. It then dispatches on the name to a per-platform static
 * int that caches the answer: 0 unchecked, 1 present, -1 absent. On the first check, a platform
 * missing from a non-empty list is marked absent without reflection; otherwise a marker class is
 * probed with Class.forName. Once a field is 1 or -1, later calls return it unchanged even if the
 * metadata changes.
 */
package com.ew.sdk.nads;

import android.text.TextUtils;

import com.zenratra.core.common.CoreContext;
import com.zenratra.utils.Logger;

import java.util.ArrayList;

/**
 * 广告平台名称及其SDK检测
 */
public class AdPlatform {
    /**
     * Names are matched against the argument and against the trimmed metadata tokens with
     * case-sensitive equals, so "AdMob" in the metadata does not match NAME_ADMOB.
     */
    public static final String NAME_ADMOB = "admob";
    public static final String NAME_FACEBOOK = "facebook";
    public static final String NAME_FBIDDING = "fbidding";
    public static final String NAME_VUNGLE = "vungle";
    public static final String NAME_NVUNGLE = "nvungle";
    public static final String NAME_UNITY = "unityads";
    public static final String NAME_IRONSOURCE = "ironsrc";
    public static final String NAME_CHARTBOOST = "chartboost";
    public static final String NAME_INMOBI = "inmobi";
    public static final String NAME_ZENRATRA = "zenratra";
    public static final String NAME_APPLOVIN = "applovin";
    public static final String NAME_SMAATO = "smaato";
    public static final String NAME_TOUTIAO = "toutiao";
    public static final String NAME_ADNATIVE = "adnative";
    public static final String NAME_DATA = "fine_data";
    public static final String NAME_ADBOOST = "fineadboost";
    /**
     * String.hashCode is defined by the language from the characters alone, so this value is fixed
     * and is computed once at class load.
     */
    public static final int NAME_ADBOOST_HASH = NAME_ADBOOST.hashCode();

    /**
     * Last value read from LOAD_ADS_PLATFORM. When it is null or empty there is no restricting
     * list, and every platform goes to reflection. If the metadata read throws, the value from the
     * previous call is kept.
     */
    private static String loadAdsPlatform;

    // 检测状态: 0 未检测, 1 已集成, -1 未集成
    private static int adBoostDetected = 0;
    /**
     * Only reflection sets fineDataDetected and adBoostDetected; the metadata list never marks
     * them absent.
     */
    private static int fineDataDetected = 0;
    /**
     * Shared by NAME_ADMOB and NAME_ADNATIVE, so whichever name is checked first decides the
     * answer for both.
     */
    private static int admobDetected = 0;
    private static int facebookDetected = 0;
    private static int fbiddingDetected = 0;
    /**
     * Shared by NAME_VUNGLE and NAME_NVUNGLE in the same way.
     */
    private static int vungleDetected = 0;
    private static int unityAdsDetected = 0;
    private static int ironSourceDetected = 0;
    private static int chartboostDetected = 0;
    private static int inmobiDetected = 0;
    private static int zenraTraDetected = 0;
    private static int appLovinDetected = 0;

    /**
     * Same tri-state encoding as the fields above: 0, 1 or -1.
     */
    private static int smaatoDetected = 0;
    private static int toutiaoDetected = 0;

    /**
     * Rebuilt from LOAD_ADS_PLATFORM on each call. Tokens are trimmed, so "admob, vungle" yields
     * "vungle" and matches NAME_VUNGLE.
     */
    public static ArrayList<String> listedPlatforms = new ArrayList<String>();

    /**
     * Class.forName also runs static initializers; a class that is missing, fails to link or fails
     * to initialize counts as not available.
     */
    private static boolean isClassAvailable(String className) {
        // Only ClassNotFoundException and LinkageError are caught here; any other exception
        // reaches the caller's catch, and the detected field is then left at 0, so the next call
        // probes again.
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    /**
     * Returns true only when the platform's cached state is 1. The metadata list is refreshed on
     * every call, but it only matters on a platform's first check, while its field is still 0.
     */
    public static boolean isPlatformSdkIn(String name) {
        try {
            // The metadata is read before the switch, so the exclusion checks below see the
            // current list and not one from an earlier call.
            loadAdsPlatform = AdManager.getInstance().getAppMetaData(CoreContext.context, "LOAD_ADS_PLATFORM");
            // A null or empty value skips the rebuild, and listedPlatforms keeps its previous
            // contents. The exclusion checks then ignore that list, because they also require
            // loadAdsPlatform to be non-empty.
            if (loadAdsPlatform != null && !TextUtils.isEmpty(loadAdsPlatform)) {
                // String.split drops trailing empty strings but keeps inner ones. For example,
                // "admob,,vungle" gives "admob", "" and "vungle", and "admob,vungle," gives just
                // two tokens.
                String[] platforms = loadAdsPlatform.split(",");
                if (platforms != null) {
                    // The list is cleared before refilling so it mirrors the current metadata;
                    // without this, tokens would pile up as duplicates across calls.
                    if (!listedPlatforms.isEmpty()) {
                        listedPlatforms.clear();
                    }
                    for (String platform : platforms) {
                        // Trimming lets space-separated entries match the bare constants.
                        listedPlatforms.add(platform.trim());
                    }
                }
            }
        } catch (Exception e) {
            // A failure here leaves listedPlatforms as it was before the call, and detection still
            // runs below.
            Logger.logThrowable(e);
        }

        // A null name makes the String switch throw NullPointerException; the catch below turns
        // that into a false result and leaves every cache untouched.
        try {
            switch (name) {
                case NAME_ADMOB:
                // The NAME_ADNATIVE alias uses the AdMob check and cache. Only the token "admob"
                // in the list counts, so listing only "adnative" marks both names absent.
                case NAME_ADNATIVE:
                    // The block runs only on the first check. Afterwards the cached value answers
                    // directly, even if the metadata list changes.
                    if (admobDetected == 0) {
                        // For example, with LOAD_ADS_PLATFORM = "vungle,unityads", "admob" is
                        // missing and the string is non-empty, so the state becomes -1 with no
                        // class lookup. With the metadata unset, the else branch probes the class
                        // instead.
                        if (!listedPlatforms.contains(NAME_ADMOB) && loadAdsPlatform != null && !loadAdsPlatform.equals("")) {
                            //不用反射检测的
                            if (Logger.isDebug()) {
                                Logger.logInfo("AndroidManifest.xml There is no configuration required to detect the list in the file: admob(adnative)  No reflection detection is required.....");
                            }
                            // The -1 is cached, so a later metadata change that adds admob does
                            // not flip this answer during the process.
                            admobDetected = -1;
                        } else {
                            //需要反射检测的
                            if (Logger.isDebug()) {
                                Logger.logInfo("AndroidManifest.xml There is no need to detect that the list is not configured in the file: admob(adnative)  Start reflection detection.....");
                            }
                            if (admobDetected == 0) {
                                // The answer hinges on whether AdActivity can be loaded and
                                // initialized.
                                admobDetected = isClassAvailable("com.google.android.gms.ads.AdActivity") ? 1 : -1;
                            }
                        }
                        // The else branch always sets the field to 1 or -1 before this return, so
                        // the result is final.
                        return admobDetected == 1;

                    }
                    return admobDetected == 1;

                // NAME_FACEBOOK and NAME_FBIDDING keep separate caches and list checks. For
                // example, listing "facebook" alone leaves fbidding excluded.
                case NAME_FACEBOOK:
                    if (facebookDetected == 0) {
                        if (!listedPlatforms.contains(NAME_FACEBOOK) && loadAdsPlatform != null && !loadAdsPlatform.equals("")) {
                            if (Logger.isDebug()) {
                                Logger.logInfo("AndroidManifest.xml There is no configuration required to detect the list in the file: facebook No reflection detection is required.....");
                            }
                            facebookDetected = -1;
                        } else {
                            if (Logger.isDebug()) {
                                Logger.logInfo("AndroidManifest.xml There is no need to detect that the list is not configured in the file: facebook Start reflection detection.....");
                            }
                            if (facebookDetected == 0) {
                                // The presence of com.facebook.ads.Ad decides the Facebook answer.
                                facebookDetected = isClassAvailable("com.facebook.ads.Ad") ? 1 : -1;
                            }
                        }
                        return facebookDetected == 1;

                    }
                    return facebookDetected == 1;
                // The fbidding case needs its own "fbidding" token and probes a bidding-kit class,
                // not the Facebook ads class.
                case NAME_FBIDDING:
                    if (fbiddingDetected == 0) {
                        if (!listedPlatforms.contains(NAME_FBIDDING) && loadAdsPlatform != null && !loadAdsPlatform.equals("")) {
                            if (Logger.isDebug()) {
                                Logger.logInfo("AndroidManifest.xml There is no configuration required to detect the list in the file: fbidding No reflection detection is required.....");
                            }
                            fbiddingDetected = -1;
                        } else {
                            if (Logger.isDebug()) {
                                Logger.logInfo("AndroidManifest.xml There is no need to detect that the list is not configured in the file: fbidding Start reflection detection.....");
                            }
                            if (fbiddingDetected == 0) {
                                fbiddingDetected = isClassAvailable("com.facebook.biddingkit.bidders.BidderWithNotifier") ? 1 : -1;
                            }
                        }
                        return fbiddingDetected == 1;
                    }
                    return fbiddingDetected == 1;
                case NAME_VUNGLE:
                // As with adnative, the NAME_NVUNGLE alias shares the Vungle cache. Only the
                // "vungle" token is looked up in the list.
                case NAME_NVUNGLE:
                    if (vungleDetected == 0) {
                        // For example, with LOAD_ADS_PLATFORM = "nvungle", "vungle" is absent, so
                        // both vungle and nvungle resolve to false without reflection.
                        if (!listedPlatforms.contains(NAME_VUNGLE) && loadAdsPlatform != null && !loadAdsPlatform.equals("")) {
                            if (Logger.isDebug()) {
                                Logger.logInfo("AndroidManifest.xml There is no configuration required to detect the list in the file: vungle(nvungle) No reflection detection is required.....");
                            }
                            vungleDetected = -1;
                        } else {
                            if (Logger.isDebug()) {
                                Logger.logInfo("AndroidManifest.xml There is no need to detect that the list is not configured in the file: vungle(nvungle) Start reflection detection.....");
                            }
                            if (vungleDetected == 0) {
                                // The Vungle answer hinges on com.vungle.warren.Vungle loading.
                                vungleDetected = isClassAvailable("com.vungle.warren.Vungle") ? 1 : -1;
                            }
                        }
                        return vungleDetected == 1;
                    }
                    return vungleDetected == 1;
                // The list token must be "unityads", matching NAME_UNITY, and not "unity".
                case NAME_UNITY:
                    if (unityAdsDetected == 0) {
                        if (!listedPlatforms.contains(NAME_UNITY) && loadAdsPlatform != null && !loadAdsPlatform.equals("")) {
                            if (Logger.isDebug()) {
                                Logger.logInfo("AndroidManifest.xml There is no configuration required to detect the list in the file: unityads No reflection detection is required.....");
                            }
                            unityAdsDetected = -1;
                        } else {
                            if (Logger.isDebug()) {
                                Logger.logInfo("AndroidManifest.xml There is no need to detect that the list is not configured in the file: unityads Start reflection detection.....");
                            }
                            if (unityAdsDetected == 0) {
                                // The probe loads com.unity3d.ads.UnityAds.
                                unityAdsDetected = isClassAvailable("com.unity3d.ads.UnityAds") ? 1 : -1;
                            }
                        }
                        return unityAdsDetected == 1;
                    }
                    return unityAdsDetected == 1;
                // The list token must be the short form "ironsrc".
                case NAME_IRONSOURCE:
                    if (ironSourceDetected == 0) {
                        if (!listedPlatforms.contains(NAME_IRONSOURCE) && loadAdsPlatform != null && !loadAdsPlatform.equals("")) {
                            if (Logger.isDebug()) {
                                Logger.logInfo("AndroidManifest.xml There is no configuration required to detect the list in the file: ironsrc No reflection detection is required.....");
                            }
                            ironSourceDetected = -1;
                        } else {
                            if (Logger.isDebug()) {
                                Logger.logInfo("AndroidManifest.xml There is no need to detect that the list is not configured in the file: ironsrc Start reflection detection.....");
                            }
                            if (ironSourceDetected == 0) {
                                // The presence of the IronSource adapter config class decides
                                // availability, rather than a core SDK entry class.
                                ironSourceDetected = isClassAvailable("com.ironsource.adapters.supersonicads.SupersonicConfig") ? 1 : -1;
                            }
                        }
                        return ironSourceDetected == 1;
                    }
                    return ironSourceDetected == 1;
                // Chartboost follows the same pattern: list exclusion first, then a lookup of the
                // Chartboost main class.
                case NAME_CHARTBOOST:
                    if (chartboostDetected == 0) {
                        if (!listedPlatforms.contains(NAME_CHARTBOOST) && loadAdsPlatform != null && !loadAdsPlatform.equals("")) {
                            if (Logger.isDebug()) {
                                Logger.logInfo("AndroidManifest.xml There is no configuration required to detect the list in the file: chartboost No reflection detection is required.....");
                            }
                            chartboostDetected = -1;
                        } else {
                            if (Logger.isDebug()) {
                                Logger.logInfo("AndroidManifest.xml There is no need to detect that the list is not configured in the file: chartboost Start reflection detection.....");
                            }
                            if (chartboostDetected == 0) {
                                chartboostDetected = isClassAvailable("com.chartboost.sdk.Chartboost") ? 1 : -1;
                            }
                        }
                        return chartboostDetected == 1;
                    }
                    return chartboostDetected == 1;
                // InMobi is excluded when the list omits "inmobi"; otherwise
                // com.inmobi.sdk.InMobiSdk is probed.
                case NAME_INMOBI:
                    if (inmobiDetected == 0) {
                        if (!listedPlatforms.contains(NAME_INMOBI) && loadAdsPlatform != null && !loadAdsPlatform.equals("")) {
                            if (Logger.isDebug()) {
                                Logger.logInfo("AndroidManifest.xml There is no configuration required to detect the list in the file: inmobi No reflection detection is required.....");
                            }
                            inmobiDetected = -1;
                        } else {
                            if (Logger.isDebug()) {
                                Logger.logInfo("AndroidManifest.xml There is no need to detect that the list is not configured in the file: inmobi Start reflection detection.....");
                            }
                            if (inmobiDetected == 0) {
                                inmobiDetected = isClassAvailable("com.inmobi.sdk.InMobiSdk") ? 1 : -1;
                            }
                        }
                        return inmobiDetected == 1;
                    }
                    return inmobiDetected == 1;
                // The zenratra state is keyed on the "zenratra" token and on
                // com.zenratra.ads.FineSdk loading.
                case NAME_ZENRATRA:
                    if (zenraTraDetected == 0) {
                        if (!listedPlatforms.contains(NAME_ZENRATRA) && loadAdsPlatform != null && !loadAdsPlatform.equals("")) {
                            if (Logger.isDebug()) {
                                Logger.logInfo("AndroidManifest.xml There is no configuration required to detect the list in the file: zenratra No reflection detection is required.....");
                            }
                            zenraTraDetected = -1;
                        } else {
                            if (Logger.isDebug()) {
                                Logger.logInfo("AndroidManifest.xml There is no need to detect that the list is not configured in the file: zenratra Start reflection detection.....");
                            }
                            if (zenraTraDetected == 0) {
                                zenraTraDetected = isClassAvailable("com.zenratra.ads.FineSdk") ? 1 : -1;
                            }
                        }
                        return zenraTraDetected == 1;
                    }
                    return zenraTraDetected == 1;
                // The AppLovin answer comes from the "applovin" token and a lookup of AppLovinSdk.
                case NAME_APPLOVIN:
                    if (appLovinDetected == 0) {
                        if (!listedPlatforms.contains(NAME_APPLOVIN) && loadAdsPlatform != null && !loadAdsPlatform.equals("")) {
                            if (Logger.isDebug()) {
                                Logger.logInfo("AndroidManifest.xml There is no configuration required to detect the list in the file: applovin No reflection detection is required.....");
                            }
                            appLovinDetected = -1;
                        } else {
                            if (Logger.isDebug()) {
                                Logger.logInfo("AndroidManifest.xml There is no need to detect that the list is not configured in the file: applovin Start reflection detection.....");
                            }
                            if (appLovinDetected == 0) {
                                appLovinDetected = isClassAvailable("com.applovin.sdk.AppLovinSdk") ? 1 : -1;
                            }
                        }
                        return appLovinDetected == 1;
                    }
                    return appLovinDetected == 1;

                // Smaato is excluded when "smaato" is not listed; otherwise the core SmaatoSdk
                // class is probed.
                case NAME_SMAATO:
                    if (smaatoDetected == 0) {
                        if (!listedPlatforms.contains(NAME_SMAATO) && loadAdsPlatform != null && !loadAdsPlatform.equals("")) {
                            if (Logger.isDebug()) {
                                Logger.logInfo("AndroidManifest.xml There is no configuration required to detect the list in the file: smaato No reflection detection is required.....");
                            }
                            smaatoDetected = -1;
                        } else {
                            if (Logger.isDebug()) {
                                Logger.logInfo("AndroidManifest.xml There is no need to detect that the list is not configured in the file: smaato Start reflection detection.....");
                            }
                            if (smaatoDetected == 0) {
                                smaatoDetected = isClassAvailable("com.smaato.sdk.core.SmaatoSdk") ? 1 : -1;
                            }
                        }
                        return smaatoDetected == 1;
                    }
                    return smaatoDetected == 1;
                // The toutiao check needs the "toutiao" token, then probes the TTAdSdk class.
                case NAME_TOUTIAO:
                    if (toutiaoDetected == 0) {
                        if (!listedPlatforms.contains(NAME_TOUTIAO) && loadAdsPlatform != null && !loadAdsPlatform.equals("")) {
                            if (Logger.isDebug()) {
                                Logger.logInfo("AndroidManifest.xml There is no configuration required to detect the list in the file: toutiao No reflection detection is required.....");
                            }
                            toutiaoDetected = -1;
                        } else {
                            if (Logger.isDebug()) {
                                Logger.logInfo("AndroidManifest.xml There is no need to detect that the list is not configured in the file: toutiao Start reflection detection.....");
                            }
                            if (toutiaoDetected == 0) {
                                toutiaoDetected = isClassAvailable("com.bytedance.sdk.openadsdk.TTAdSdk") ? 1 : -1;
                            }
                        }
                        return toutiaoDetected == 1;
                    }
                    return toutiaoDetected == 1;
                // Unlike the ad networks, fine_data ignores LOAD_ADS_PLATFORM entirely. It is
                // always decided by reflection, even when the metadata lists other platforms.
                case NAME_DATA:
                    if (fineDataDetected == 0) {
                        if (Logger.isDebug()) {
                            Logger.logInfo("AndroidManifest.xml There is no need to detect that the list is not configured in the file: fine_data Start reflection detection.....");
                        }
                        if (fineDataDetected == 0) {
                            // The answer depends on whether com.ew.sdk.data.DataAgent is on the
                            // classpath.
                            fineDataDetected = isClassAvailable("com.ew.sdk.data.DataAgent") ? 1 : -1;
                        }
                        return fineDataDetected == 1;
                    }
                    return fineDataDetected == 1;
                // fineadboost also skips the metadata list and depends only on the SelfAgent
                // class.
                case NAME_ADBOOST:
                    if (adBoostDetected == 0) {
                        if (Logger.isDebug()) {
                            Logger.logInfo("AndroidManifest.xml There is no need to detect that the list is not configured in the file: fineadboost Start reflection detection.....");
                        }
                        if (adBoostDetected == 0) {
                            adBoostDetected = isClassAvailable("com.ew.sdk.adboost.SelfAgent") ? 1 : -1;
                        }
                        return adBoostDetected == 1;
                    }
                    return adBoostDetected == 1;
            }
        } catch (Exception e) {
            // Reached for a null name or for an exception from a class probe; the method then
            // falls through to return false.
            Logger.logThrowable(e);
        }
        // Names with no matching case also end here. For example, "mopub" returns false and caches
        // nothing, so each call repeats only the metadata read.
        return false;
    }

}
