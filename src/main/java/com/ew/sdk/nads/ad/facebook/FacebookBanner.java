/*
 * Shows a banner by wrapping an Audience Network AdView. loadAd applies the shared test-device and
 * child-directed settings, starts the SDK if needed, and sizes a new view from
 * AdConfigService.banner_style and the shared AdSize values. It then loads the view with a
 * listener that sets the inherited ready flag and forwards each event to adsListener.
 * getBannerView hands the view out and clears ready, so a loaded banner counts as ready only until
 * it is taken. loadAdBanner turns loading back on before it calls loadAd.
 */
package com.ew.sdk.nads.ad.facebook;

import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.ew.sdk.ads.common.Constant;
import com.ew.sdk.nads.ad.BannerAdAdapter;
import com.ew.sdk.nads.service.AdConfigService;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.zenratra.core.common.CoreContext;
import com.zenratra.utils.Logger;

public class FacebookBanner extends BannerAdAdapter {

    private AdView adView;

    /**
     * Guards loadAd: while false, loadAd returns at once. Only loadAdBanner sets it here, and it
     * sets it to true.
     */
    boolean loadEnabled = true;

    /**
     * Clears ready on each call, so isReady stays false until the next onAdLoaded.
     */
    @Override
    public View getBannerView() {
        ready = false;
        return adView;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void loadAd() {

        if (!loadEnabled) {
            return;
        }
        // Without adData there is no placement id, so nothing is built or reported.
        if (null == adData) {
            return;
        }

        try {
            if (!TextUtils.isEmpty(Constant.fbTestId)) {
                AdSettings.addTestDevice(Constant.fbTestId);
            }

            if (Constant.childDirected) {
                AdSettings.setMixedAudience(true);
            }

            if(!AudienceNetworkAds.isInitialized(CoreContext.context)){
                AudienceNetworkAds.initialize(CoreContext.context);
            }
            adId = adData.adId;
            // Style 0 uses a fixed 320x50 dp box; for example, density 2.0 gives 640x100 px. Any
            // other style fills the parent's width and takes its height from the shared size unit.
            if (AdConfigService.banner_style == 0) {
                adView = new AdView(CoreContext.context, adId, AdSize.BANNER_HEIGHT_50);
                adView.setLayoutParams(new ViewGroup.LayoutParams((int) (com.ew.sdk.ads.common.AdSize.density * 320.0F),
                        (int) (com.ew.sdk.ads.common.AdSize.density * 50.0F)));
            } else {
                switch (com.ew.sdk.ads.common.AdSize.adSize) {
                    // At density 2.0 this layout is 180 px tall and uses the SDK's 90-high banner.
                    case ADSIZE_UNIT_728:
                        adView = new AdView(CoreContext.context, adId, AdSize.BANNER_HEIGHT_90);
                        adView.setLayoutParams(new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, (int) (com.ew.sdk.ads.common.AdSize.density * 90.0F)));
                        break;
                    // The SDK banner here is the 50-high size, while the layout reserves 60 dp
                    // (120 px at density 2.0).
                    case ADSIZE_UNIT_468:
                        adView = new AdView(CoreContext.context, adId, AdSize.BANNER_HEIGHT_50);
                        adView.setLayoutParams(new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, (int) (com.ew.sdk.ads.common.AdSize.density * 60.0F)));
                        break;

                    default:
                        adView = new AdView(CoreContext.context, adId, AdSize.BANNER_HEIGHT_50);
                        adView.setLayoutParams(new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, (int) (com.ew.sdk.ads.common.AdSize.density * 50.0F)));
                        break;
                }
            }
            adView.setGravity(Gravity.BOTTOM);
			// Reported before the load request and only after the view is built, so an exception
			// while building skips it.
			adsListener.onAdStartLoad(adData);
            AdView.AdViewLoadConfig loadAdConfig = adView.buildLoadAdConfig().
                    withAdListener(createAdListener()).build();
            adView.loadAd(loadAdConfig);
        } catch (Exception e) {
            // Any exception is logged and swallowed, so adsListener receives no error callback for
            // it.
            Logger.logError("loadAd error", e);
        }
    }

    public void loadAdBanner() {
        loadEnabled = true;
        loadAd();
    }

    private AdListener createAdListener() {
        return new AdListener() {
            // A failed load clears ready and passes the SDK error code to adsListener as a string.
            public void onError(Ad ad, AdError adError) {
                ready = false;
                if (null != adsListener)
                    adsListener.onAdError(adData, adError.getErrorCode() + "", null);
            }

            public void onAdLoaded(Ad ad) {
                Logger.logEvent("FaceBook Banner -> onAdLoaded", "-> AD ID ", adData.adId, "");
                Logger.logInfo("FaceBook Banner onAdLoaded");
                ready = true;
                if (null != adsListener)
                    adsListener.onAdLoadSucceeded(adData);
            }

            public void onAdClicked(Ad ad) {
				if(null != adsListener)
                adsListener.onAdClicked(adData);
                Logger.logEvent("FaceBook Banner -> onAdClicked", "-> AD ID ", adData.adId, "");
				Log.i("ewlog", "fb banner -> onAdClick");
                Logger.logInfo("FaceBook Banner onAdClicked");
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

        };
    }

    @Override
    public String getName() {
        return "facebook";
    }

}
