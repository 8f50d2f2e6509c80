/*
 * Shows an AdMob AdView as a banner. loadAd starts SDK initialisation if needed, builds a new
 * AdView with a listener, then sets the unit id and size and requests an ad. The listener sets or
 * clears ready and forwards each event to adsListener with adData. getBannerView hands out the
 * current view and clears ready. onPause and onResume are passed to the current view.
 */
package com.ew.sdk.nads.ad.admob;

import android.view.View;

import com.ew.sdk.nads.ad.BannerAdAdapter;
import com.ew.sdk.nads.service.AdConfigService;
import com.zenratra.core.common.ActivityHolder;
import com.zenratra.core.common.CoreContext;
import com.zenratra.utils.Logger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdMobBanner extends BannerAdAdapter {

    private AdView adView;

    @Override
    public View getBannerView() {
        // Handing out the view clears ready, so isReady reports false until the next onAdLoaded.
        ready = false;
        return adView;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void loadAd() {

        try {

            adsListener.onAdInit(adData);

            // initialized only turns true after AdMob finishes initialising, so this may call
            // initAd again on each load until then.
            if (!AdMobSDK.initialized)
                AdMobSDK.initAd(ActivityHolder.activity);

            // Each load makes a new AdView that replaces the field, so pause and resume act only
            // on the newest view.
            adView = new AdView(CoreContext.context);
            adView.setAdListener(createAdListener());
        } catch (Exception e) {
            Logger.logError("initAd error", e);
        }


        // An exception in this block is logged as a load error, and onAdStartLoad is then not
        // reported.
        try {
            adView.setAdUnitId(adData.adId);

            // A banner_style of 0 selects the fixed 320 x 50 BANNER size, and any other value
            // selects SMART_BANNER.
            if (AdConfigService.banner_style == 0)
                adView.setAdSize(AdSize.BANNER);
            else
                adView.setAdSize(AdSize.SMART_BANNER);

            adView.loadAd(AdRequestHelper.getAdRequest());
            adsListener.onAdStartLoad(adData);
        } catch (Exception e) {
            Logger.logError("loadAd error", e);
        }

    }

    @Override
    public void onPause() {

        if (adView != null)
            adView.pause();

    }

    @Override
    public void onResume() {

        if (adView != null)
            adView.resume();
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
                // Opening counts as a show and also clears ready.
                ready = false;
                adsListener.onAdShow(adData);
            }

            @Override
            public void onAdClicked() {
                adsListener.onAdClicked(adData);
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
                adsListener.onAdClosed(adData);
            }
        };
    }

    @Override
    public String getName() {
        return "admob";
    }
}
