/*
 * Loads and shows an AdMob full-screen interstitial. loadAd initialises the SDK if needed, creates
 * a new InterstitialAd with a listener, sets its unit id and requests an ad. The listener sets
 * ready on load, clears it on failure or open, and forwards each event to adsListener. show stores
 * the page on adData and displays the ad.
 */
package com.ew.sdk.nads.ad.admob;

import com.ew.sdk.nads.ad.InterstitialAdAdapter;
import com.zenratra.core.common.ActivityHolder;
import com.zenratra.core.common.CoreContext;
import com.zenratra.utils.Logger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobInterstitial extends InterstitialAdAdapter {

    private InterstitialAd interstitialAd;

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void loadAd() {

        try {

            adsListener.onAdInit(adData);

            if (!AdMobSDK.initialized)
                AdMobSDK.initAd(ActivityHolder.activity);

            // A new object is made on each load, and any earlier one is dropped.
            interstitialAd = new InterstitialAd(CoreContext.context);
            interstitialAd.setAdListener(createAdListener());
        } catch (Exception e) {
            Logger.logError("initAd error", e);
        }


        try {
            interstitialAd.setAdUnitId(adData.adId);

            // The result arrives later through the listener; onAdStartLoad only reports that the
            // request was sent.
            interstitialAd.loadAd(AdRequestHelper.getAdRequest());
            adsListener.onAdStartLoad(adData);

        } catch (Exception e) {
            Logger.logError("loadAd error", e);
        }
    }

    @Override
    public void show(String page) {
        try {
            // Before any loadAd the object is null, so show does nothing and does not record the
            // page.
            if (interstitialAd != null) {
                adData.page = page;
                interstitialAd.show();
                // Cleared only after show returns, so isReady stays false until the next
                // onAdLoaded.
                ready = false;
            }
        } catch (Exception e) {
            // If show throws, the exception is reported as an ad error and ready is left as it
            // was.
            adsListener.onAdError(adData, "admob show interstitial error!", e);
        }
    }

    private AdListener createAdListener() {
        return new AdListener() {
            @Override
            public void onAdLoaded() {
                ready = true;
                adsListener.onAdLoadSucceeded(adData);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                ready = false;
                adsListener.onAdError(adData, String.valueOf(errorCode), null);
            }

            @Override
            public void onAdOpened() {
                ready = false;
                adsListener.onAdShow(adData);
            }

            @Override
            public void onAdClosed() {
                adsListener.onAdClosed(adData);
            }

            @Override
            public void onAdClicked() {
                adsListener.onAdClicked(adData);
            }

            @Override
            public void onAdLeftApplication() {

            }

        };
    }

    @Override
    public String getName() {
        return "admob";
    }
}
