/*
 * Loads a Vungle banner and holds its view. loadAd checks that Vungle is initialized, picks a size
 * from AdConfigService.banner_style and calls Banners.loadBanner. loadAdCallback then checks that
 * the banner can play, swaps in a new banner view and sets ready; isReady and getBannerView expose
 * these to callers. playAdCallback handles events from the displayed banner. Both callbacks
 * destroy the view on an end or error and share ready, loading and bannerAd with loadAd.
 */
package com.ew.sdk.nads.ad.vungle;

import android.text.TextUtils;
import android.view.View;

import com.ew.sdk.nads.ad.BannerAdAdapter;
import com.ew.sdk.nads.service.AdConfigService;
import com.zenratra.utils.Logger;
import com.vungle.warren.AdConfig;
import com.vungle.warren.Banners;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

public class VungleBanner extends BannerAdAdapter {
    /**
     * null until a load succeeds; replaced on each success and destroyed and nulled on an end or
     * error.
     */
    com.vungle.warren.VungleBanner bannerAd;
    /**
     * Rebuilt on each load; the callbacks read its size, which must match the size that was
     * loaded.
     */
    AdConfig adConfig;
    /**
     * Set on each load; onAdLoad uses it to fetch the view.
     */
    String placementId = "";

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public View getBannerView() {
        return bannerAd;
    }

    @Override
    public String getName() {
        return "vungle";
    }

    @Override
    public void loadAd() {
        // With no ad data, loading is cleared and the method returns without a callback.
        if (adData == null) {
            loading = false;

            return;
        }

        try {
            boolean isInitialized = Vungle.isInitialized();
            // If Vungle is not initialized, an error is reported, initialization is started and
            // the method returns; loadAd must be called again later.
            if (!isInitialized) {
                if (Logger.isDebug()) {
                    Logger.logDetail("VungleBanner", "load ad", "vungle", "banner", null, "not init...");
                }

                loading = false;
                adsListener.onAdError(adData, "VungleBanner_isInitialized is false...", null);
                VungleSDK.initAd();

                return;
            }
        } catch (Exception e) {
            // An exception from the initialization check is only logged, and the load continues.
            e.printStackTrace();

            loading = false;
            Logger.logErr("VungleBanner_Initialized error : " + e);
        }

        placementId = VungleSDK.getPlacementId(adData.adId);

        if (Logger.isDebug()) {
            Logger.logInfo("VungleBanner_loadAd_placementId: " + placementId);
        }

        try {
            if (!TextUtils.isEmpty(placementId)) {
                loading = true;
                adsListener.onAdStartLoad(adData);

                adConfig = new AdConfig();
                // banner_style 0 selects BANNER; any other value selects the leaderboard size.
                if (AdConfigService.banner_style == 0) {
                    adConfig.setAdSize(AdConfig.AdSize.BANNER);
                } else {
                    adConfig.setAdSize(AdConfig.AdSize.BANNER_LEADERBOARD);
                }

                Banners.loadBanner(placementId, adConfig.getAdSize(), loadAdCallback);
            } else {
                loading = false;
                adsListener.onAdError(adData, "VungleBanner_AdStartLoad error, placementId is null", null);
            }
        } catch (Exception e) {
            e.printStackTrace();

            loading = false;
            Logger.logErr("VungleBanner_loadAd error : " + e);
        }
    }

    private LoadAdCallback loadAdCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String placementId) {
            Logger.logInfo("VungleBanner onAdLoad_placementId: " + placementId);

            // The callback's placementId parameter shadows the field. Playability is checked with
            // the same size that was loaded.
            boolean canPlayAd = Banners.canPlayAd(placementId, adConfig.getAdSize());
            Logger.logInfo("VungleBanner onAdLoad_Banners.canPlayAd is : " + canPlayAd);

            if (canPlayAd) {
                loading = false;
                ready = true;

                // The old view is destroyed before a new one is fetched, so at most one banner
                // view is held.
                if (bannerAd != null) {
                    bannerAd.destroyAd();
                    bannerAd = null;
                }

                // Qualified with VungleBanner.this to reach the field rather than the parameter.
                bannerAd = Banners.getBanner(VungleBanner.this.placementId, adConfig.getAdSize(), playAdCallback);

                adsListener.onAdLoadSucceeded(adData);
            } else {
                loading = false;
                ready = false;

                adsListener.onAdNoFound(adData);
            }
        }

        @Override
        public void onError(String placementId, VungleException exception) {
            // A not-initialized error also starts initialization, and the error is still reported
            // below.
            if (exception != null && exception.getExceptionCode() == VungleException.VUNGLE_NOT_INTIALIZED) {
                VungleSDK.initAd();
            }

            loading = false;
            ready = false;

            adsListener.onAdError(adData, exception.getLocalizedMessage(), null);

            Logger.logInfo("VungleBanner LoadAdCallback_onError_placementId: " + placementId + " exception: " + exception.getLocalizedMessage());

            if (bannerAd != null) {
                bannerAd.destroyAd();
                bannerAd = null;
            }
        }
    };

    PlayAdCallback playAdCallback = new PlayAdCallback() {
        @Override
        public void onAdStart(String placementId) {
            Logger.logInfo("VungleBanner onAdStart_placementId: " + placementId);

        }

        @Override
        public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {
            Logger.logInfo("VungleBanner_onAdEnd: " + completed);
        }

        @Override
        public void onAdEnd(String placementId) {
            // Only this one-argument end clears state and destroys the view; the three-argument
            // form just logs.
            loading = false;
            ready = false;

            if (bannerAd != null) {
                bannerAd.destroyAd();
                bannerAd = null;
            }

            Logger.logInfo("VungleBanner_onAdEnd");
        }

        @Override
        public void onAdClick(String placementId) {

            // Clicks are forwarded to the listener. Start, leave-application and reward events are
            // only logged.
            adsListener.onAdClicked(adData);

            Logger.logInfo("VungleBanner_onAdClick");
        }

        @Override
        public void onAdLeftApplication(String placementId) {

            Logger.logInfo("VungleBanner_onAdLeftApplication");
        }

        @Override
        public void onAdRewarded(String placementId) {

            Logger.logInfo("VungleBanner_onAdRewarded");
        }

        @Override
        public void onError(String placementId, VungleException exception) {
            // A play error resets state and destroys the view, the same as a load error.
            loading = false;
            ready = false;

            adsListener.onAdError(adData, exception.getLocalizedMessage(), null);

            Logger.logInfo("VungleBanner LoadAdCallback_onError_placementId: " + placementId + " exception: " + exception.getLocalizedMessage());

            if (bannerAd != null) {
                bannerAd.destroyAd();
                bannerAd = null;
            }
        }
    };
}
