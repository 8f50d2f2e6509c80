/*
 * Interstitial adapter for Vungle. loadAd checks that Vungle is initialized and requests the ad
 * for the placement id resolved from adData.adId. Readiness is found later by isReady(page)
 * through Vungle.canPlayAd, and a ready check may replace adData with the AdBase configured for
 * that placement. show plays the ad with a default AdConfig, and playAdCallback reports show,
 * click, close and errors to the listener. Both callbacks start initialization again when Vungle
 * reports it is not initialized.
 */
package com.ew.sdk.nads.ad.vungle;

import android.text.TextUtils;

import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.ad.InterstitialAdAdapter;
import com.zenratra.utils.Logger;
import com.vungle.warren.AdConfig;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

public class VungleInterstitial extends InterstitialAdAdapter {

    @Override
    public String getName() {
        return "vungle";
    }

    @Deprecated
    @Override
    public boolean isReady() {
        // The deprecated variant always reports not ready; isReady(page) is the real check.
        return false;
    }

    @Override
    public boolean isReady(String page) {

        boolean isReady = false;

        try {
            // The placement is resolved from the page argument, not from adData.adId as in loadAd
            // and show.
            String placementId = VungleSDK.getPlacementId(page);

            if (!TextUtils.isEmpty(placementId)) {
                isReady = Vungle.canPlayAd(placementId);
                if (isReady) {

                    // When playable, adData becomes the interstitial AdBase for that placement, so
                    // later events are reported against it.
                    AdBase ab = VungleSDK.getAdBase("interstitial", placementId);

                    if (ab != null) {
                        adData = ab;
                    }
                }
            } else {
                if (Logger.isDebug()) {
                    Logger.logInfo("VungleInterstitial_show error, placementId is null");
                }
            }
        } catch (Exception e) {
            // Exceptions are only logged, and the result stays false.
            Logger.logInfo("VungleInterstitial_ready Exception!");
        }

        return isReady;
    }

    @Override
    public void loadAd() {

        if (adData == null) {
            loading = false;

            return;
        }

        // If Vungle is not initialized, an error is reported, initialization is started and the
        // method returns, so loadAd must be called again.
        if (!Vungle.isInitialized()) {
            if (Logger.isDebug()) {
                Logger.logDetail("VungleInterstitial", "load ad", "vungle", "all", "", "not init");
            }

            loading = false;
            adsListener.onAdError(adData, "VungleSdk not init", null);
            VungleSDK.initAd();

            return;
        }

        String placementId = VungleSDK.getPlacementId(adData.adId);
        if (Logger.isDebug()) {
            Logger.logInfo("VungleInterstitial_loadAd_placementId: " + placementId);
        }

        if (!TextUtils.isEmpty(placementId)) {
            loading = true;

            adsListener.onAdStartLoad(adData);

            // Errors come back through loadAdCallback.
            Vungle.loadAd(placementId, loadAdCallback);
        } else {

            loading = false;

            adsListener.onAdError(adData, "VungleInterstitial AdStartLoad error, placementId is null", null);
        }
    }

    private final LoadAdCallback loadAdCallback = new LoadAdCallback() {
        // A successful load changes no state here; only Vungle.canPlayAd in isReady reflects it.
        @Override
        public void onAdLoad(String placementId) {

        }

        @Override
        public void onError(String placementId, VungleException exception) {
            // A not-initialized error starts initialization again, and the error is still reported
            // below.
            if (exception != null && exception.getExceptionCode() == VungleException.VUNGLE_NOT_INTIALIZED) {
                VungleSDK.initAd();
            }

            loading = false;
            ready = false;

            adsListener.onAdError(adData, exception.getLocalizedMessage(), null);
        }
    };

    @Override
    public void show(String page) {

        // A new default AdConfig is built for each show.
        AdConfig config = new AdConfig();

        String placementId = VungleSDK.getPlacementId(adData.adId);
        if (Logger.isDebug()) {
            Logger.logInfo("VungleInterstitial_show_placementId: " + placementId);
        }

        if (!TextUtils.isEmpty(placementId)) {
            try {
                Vungle.playAd(placementId, config, playAdCallback);
            } catch (Exception e) {
                // Play exceptions are only logged; the listener gets no error for them.
                Logger.logThrowable(e);
            }
        } else {

            adsListener.onAdError(adData, "VungleInterstitial_show error, placementId is null", null);
        }

    }

    protected final PlayAdCallback playAdCallback = new PlayAdCallback() {
        @Override
        public void onAdStart(String placementId) {
            // ready is cleared as soon as playback begins.
            ready = false;

            adsListener.onAdShow(adData);
        }

        @Override
        public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {
            // This overload only logs; the close event is reported by the one-argument onAdEnd.
            Logger.logInfo("VungleInterstitial onAdEnd completed: " + completed + " isCTAClicked: " + isCTAClicked);

        }

        @Override
        public void onAdEnd(String placementId) {
            ready = false;

            adsListener.onAdClosed(adData);
        }

        @Override
        public void onAdClick(String placementId) {

            adsListener.onAdClicked(adData);
        }

        @Override
        public void onAdLeftApplication(String placementId) {
            Logger.logInfo("VungleInterstitial _onAdLeftApplication");
        }

        @Override
        public void onAdRewarded(String placementId) {
            Logger.logInfo("VungleInterstitial _onAdRewarded");
        }

        @Override
        public void onError(String placementId, VungleException exception) {

            // A not-initialized error during play starts initialization again before resetting
            // state and reporting the error.
            if (exception != null && exception.getExceptionCode() == VungleException.VUNGLE_NOT_INTIALIZED) {
                VungleSDK.initAd();
            }

            loading = false;
            ready = false;

            adsListener.onAdError(adData, exception.getLocalizedMessage(), null);
        }
    };
}
