/*
 * Turns an ad unit's network name and ad type into a supplier of its adapter. createAdAdapter
 * calls that supplier, while hasThisPlatform only checks that one exists, without making an
 * adapter. An unknown pair or a null unit, name or type gives null, as the house ads do.
 */
package com.ew.sdk.nads.ad;

import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.ad.admob.AdMobBanner;
import com.ew.sdk.nads.ad.admob.AdMobInterstitial;
import com.ew.sdk.nads.ad.admob.AdMobNative;
import com.ew.sdk.nads.ad.admob.AdMobVideo;
import com.ew.sdk.nads.ad.admob.AdNative;
import com.ew.sdk.nads.ad.admob.AdNativeBanner;
import com.ew.sdk.nads.ad.admob.AdNativeInterstitial;
import com.ew.sdk.nads.ad.applovin.AppLovinBanner;
import com.ew.sdk.nads.ad.applovin.AppLovinInterstitial;
import com.ew.sdk.nads.ad.applovin.AppLovinVideo;
import com.ew.sdk.nads.ad.chartboost.ChartBoostInterstitial;
import com.ew.sdk.nads.ad.chartboost.ChartBoostVideo;
import com.ew.sdk.nads.ad.facebook.FacebookBanner;
import com.ew.sdk.nads.ad.facebook.FacebookInterstitial;
import com.ew.sdk.nads.ad.facebook.FacebookVideo;
import com.ew.sdk.nads.ad.fbidding.FbiddingInterstitial;
import com.ew.sdk.nads.ad.fbidding.FbiddingVideo;
import com.ew.sdk.nads.ad.ironsource.IronSourceInterstitial;
import com.ew.sdk.nads.ad.ironsource.IronSourceVideo;
import com.ew.sdk.nads.ad.unity.UnityInterstitial;
import com.ew.sdk.nads.ad.unity.UnityVideo;
import com.ew.sdk.nads.ad.vungle.VungleBanner;
import com.ew.sdk.nads.ad.vungle.VungleInterstitial;
import com.zenratra.utils.Logger;

import java.util.concurrent.Callable;

/**
 * Makes the adapter of a configured ad unit from its network name and ad type. The house ads
 * ("fineadboost") are not made here: AdManager registers them itself.
 */
public class AdAdapterFactory {

    /**
     * An exception thrown while the adapter is being made is logged, and null is returned as for
     * an unknown pair.
     */
    public static AdAdapter createAdAdapter(AdBase data) {
        Callable<AdAdapter> maker = maker(data);
        try {
            return maker != null ? maker.call() : null;
        } catch (Exception e) {
            Logger.logError("NGAds_AdAdapterFactory_createAdAdapter error", e);
            return null;
        }
    }

    /**
     * Nothing is made here, so the check has no side effects.
     */
    public static boolean hasThisPlatform(AdBase ad) {
        return maker(ad) != null;
    }

    private static Callable<AdAdapter> maker(AdBase ad) {
        if (ad == null || ad.name == null || ad.type == null) {
            return null;
        }
        // The key is the name and type joined by "_" and must match exactly, case included: name
        // "ironsrc" with type "video" gives "ironsrc_video", but "AdMob_banner" gives null.
        switch (ad.name + "_" + ad.type) {
            case "admob_banner": return AdMobBanner::new;
            case "admob_interstitial": return AdMobInterstitial::new;
            case "admob_native": return AdMobNative::new;
            case "admob_video": return AdMobVideo::new;
            case "adnative_banner": return AdNativeBanner::new;
            case "adnative_interstitial": return AdNativeInterstitial::new;
            case "adnative_native": return AdNative::new;
            case "facebook_banner": return FacebookBanner::new;
            case "facebook_interstitial": return FacebookInterstitial::new;
            case "facebook_video": return FacebookVideo::new;
            case "fbidding_interstitial": return FbiddingInterstitial::new;
            case "fbidding_video": return FbiddingVideo::new;
            case "applovin_banner": return AppLovinBanner::new;
            case "applovin_interstitial": return AppLovinInterstitial::new;
            case "applovin_video": return AppLovinVideo::new;
            // The Chartboost pairs go through getInstance instead of a constructor.
            case "chartboost_interstitial": return ChartBoostInterstitial::getInstance;
            case "chartboost_video": return ChartBoostVideo::getInstance;
            case "ironsrc_interstitial": return IronSourceInterstitial::new;
            case "ironsrc_video": return IronSourceVideo::new;
            case "unityads_interstitial": return UnityInterstitial::new;
            case "unityads_video": return UnityVideo::new;
            case "vungle_banner": return VungleBanner::new;
            case "vungle_interstitial": return VungleInterstitial::new;
            // Any other pair, including the house ads' "fineadboost" units, has no adapter here.
            default: return null;
        }
    }
}
