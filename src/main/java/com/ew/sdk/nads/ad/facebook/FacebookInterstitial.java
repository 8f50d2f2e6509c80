/*
 * Loads and shows full-screen Audience Network interstitials. Each loadAd call builds a new
 * InterstitialAd, reports init and start-load to adsListener, and loads it with all cache flags.
 * It uses one listener, which is created on the first load and reused afterwards. isReady needs
 * the ad to exist, be loaded and not be invalidated, and it also needs the ready flag that
 * onAdLoaded sets. show clears that flag and records the placement in adData.page before it
 * displays the ad. onDestroy releases the ad.
 */
package com.ew.sdk.nads.ad.facebook;

import android.text.TextUtils;

import com.ew.sdk.ads.common.Constant;
import com.ew.sdk.nads.ad.InterstitialAdAdapter;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.zenratra.core.common.CoreContext;
import com.zenratra.utils.Logger;

public class FacebookInterstitial extends InterstitialAdAdapter {

    InterstitialAd interstitialAd;
    /**
     * Created lazily in loadAd and kept for all later loads, so every InterstitialAd built by this
     * adapter reports to the same callbacks.
     */
    private InterstitialAdListener interstitialListener;

    @Override
    public boolean isReady() {

        // Each check logs why it fails. The SDK's own loaded and invalidated state is checked
        // before the local flag, so an expired ad is not reported as ready even if ready is still
        // true.
        if (interstitialAd == null) {
            Logger.logInfo("facebook interstitial is null！ ready-> false!");
            return false;
        }

        if (!interstitialAd.isAdLoaded()) {
            Logger.logInfo("facebook interstitial isAdLoaded is false ready-> false!!");
            return false;
        }

        if (interstitialAd.isAdInvalidated()) {
            Logger.logInfo("facebook interstitial isAdInvalidated() is false ready-> false!!!");
            return false;
        }

        return ready;
    }

    @Override
    public void loadAd() {


        try {
            if(!TextUtils.isEmpty(Constant.fbTestId)){
                AdSettings.addTestDevice(Constant.fbTestId);
            }

            if (Constant.childDirected) {
                AdSettings.setMixedAudience(true);
            }

            if(!AudienceNetworkAds.isInitialized(CoreContext.context)){
                AudienceNetworkAds.initialize(CoreContext.context);
            }
            if (interstitialListener == null) {
                interstitialListener = createAdListener();
            }
			adsListener.onAdInit(adData);
            adsListener.onAdStartLoad(adData);
            // Replaces any earlier instance in the field, so isReady and show refer only to the
            // most recent load.
            interstitialAd = new InterstitialAd(CoreContext.context, adData.adId);

            InterstitialAd.InterstitialLoadAdConfig loadAdConfig =
                    interstitialAd.buildLoadAdConfig().withAdListener(interstitialListener)
                            .withCacheFlags(CacheFlag.ALL)
                            .build();
            interstitialAd.loadAd(loadAdConfig);

        } catch (Exception e) {
            Logger.logError("loadAd error", e);
        }
    }

    /**
     * Releases the SDK ad and nulls the field, so later isReady calls return false until loadAd
     * runs again.
     */
    @Override
    public void onDestroy() {
        if (interstitialAd != null){
            interstitialAd.destroy();
            interstitialAd = null;
        }

        super.onDestroy();
    }
    @Override
    public void show(String place) {

        try {
            // Cleared before the null check, so even a show call with no ad leaves the adapter not
            // ready.
            ready = false;
            if (interstitialAd != null) {
                // Records the placement so later callbacks, which pass adData, carry the place the
                // ad was shown from.
                adData.page = place;
                InterstitialAd.InterstitialShowAdConfigBuilder  config = interstitialAd.buildShowAdConfig();
                interstitialAd.show(config.build());

            }
        } catch (Exception e) {
            Logger.logError("show error",e);
        }
    }

    private InterstitialAdListener createAdListener() {
        return new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Logger.logEvent("FaceBook Interstitial -> onDisplayed", "-> AD ID ", adData.adId, "");
            }


            @Override
            public void onInterstitialDismissed(Ad ad) {
                Logger.logEvent("FaceBook Interstitial -> onDismissed", "-> AD ID ", adData.adId, "");
				if(null != adsListener)
                adsListener.onAdClosed(adData);
                ready = false;

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Logger.logInfo("loadAd error " + adError.getErrorMessage());
				if(null != adsListener)
                adsListener.onAdError(adData, adError.getErrorCode() + "", null);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Logger.logEvent("FaceBook Interstitial -> onAdLoaded", "-> AD ID ", adData.adId, "");
                ready = true;
				if(null != adsListener)
                adsListener.onAdLoadSucceeded(adData);
            }

            @Override
            public void onAdClicked(Ad ad) {
				if(null != adsListener)
                adsListener.onAdClicked(adData);
                Logger.logEvent("FaceBook Interstitial -> onAdClicked", "-> AD ID ", adData.adId, "");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
				if(null != adsListener)
                adsListener.onAdShow(adData);
                Logger.logEvent("FaceBook Interstitial -> onLoggingImpression", "-> AD ID ", adData.adId, "");
            }



        };
    }

    @Override
    public String getName() {
        return "facebook";
    }


}
