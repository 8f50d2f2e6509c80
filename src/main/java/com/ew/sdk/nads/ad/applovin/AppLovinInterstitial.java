/*
 * Loads and shows AppLovin full-screen interstitials for the zone id held in adData. loadAd
 * initialises the SDK if needed and asks the SDK ad service for the next ad in that zone; the load
 * listener stores the returned ad and sets ready. show builds a new dialog with fresh display,
 * click and video listeners and renders the stored ad. When the ad is hidden, the display listener
 * clears the flags, reports the close and starts the next load at once, so the adapter reloads
 * after every showing.
 */
package com.ew.sdk.nads.ad.applovin;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.ew.sdk.nads.ad.InterstitialAdAdapter;
import com.zenratra.core.common.CoreContext;
import com.zenratra.utils.Logger;

public class AppLovinInterstitial extends InterstitialAdAdapter {

    /**
     * The most recent ad from the load listener, which show renders; closing does not clear it, so
     * it stays set until the next successful load replaces it.
     */
    AppLovinAd ad;

    @Override
    public boolean isReady() {
        // Follows only the flags the listeners set, not whether the stored ad can still be
        // displayed.
        return ready;
    }

    /**
     * The zone id is read from adData on every load. Start-load is reported after the request is
     * queued, so a load callback could arrive before it. Exceptions are logged and reported as a
     * load error.
     */
    @Override
    public void loadAd() {
        try {
            if (!ApplovinSDK.ApplovinSDKInitialized)
                ApplovinSDK.initAd();

            // The zone is read from adData on each load, so a changed adData.adId applies from the
            // next request.
            adId = adData.adId;
            // A new load listener is created for each request, and every one updates the same
            // fields of this instance.
            AppLovinSdk.getInstance(CoreContext.context.getApplicationContext()).getAdService().loadNextAdForZoneId(adId, createLoadListener());
            adsListener.onAdStartLoad(adData);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError("AppLovinInterstitial_loadAd error", e);
            loading = false;
            adsListener.onAdError(adData, "AppLovinInterstitial loadAd error", e);
        }
    }

    @Override
    public void show(String page) {
        try {
            // The page is recorded on adData before rendering, so every listener created below
            // logs and reports against this page.
            adData.page = page;
            // A new dialog is made for each show using the application context; its listeners are
            // attached before showAndRender so the displayed callback is not missed.
            AppLovinInterstitialAdDialog dialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(
                    CoreContext.context.getApplicationContext()), CoreContext.context.getApplicationContext());

            dialog.setAdDisplayListener(createDisplayListener());
            dialog.setAdClickListener(createClickListener());
            dialog.setAdVideoPlaybackListener(createVideoPlaybackListener());
            // If no ad has loaded, nothing is shown and only an event is logged; adsListener gets
            // no error.
            if (ad != null)
                dialog.showAndRender(ad);
            else
                Logger.logEvent("applovin", "interstitial", page, "show error currentAd is null !!!");

        } catch (Exception e) {
            // Exceptions during show are only logged, and the caller gets no failure callback.
            Logger.logError("AppLovinInterstitial_show error", e);
        }
    }

    @Override
    public String getName() {
        return "applovin";
    }

    private AppLovinAdClickListener createClickListener() {
        return new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd appLovinAd) {
                if (Logger.isDebug())
                    Logger.logDetail("AppLovin", "createClickListener", getName(), "interstitial", adData.page, "adClicked called!");

                AppLovinInterstitial.this.adsListener.onAdClicked(adData);
            }
        };
    }

    private AppLovinAdVideoPlaybackListener createVideoPlaybackListener() {
        return new AppLovinAdVideoPlaybackListener() {
            @Override
            public void videoPlaybackBegan(AppLovinAd appLovinAd) {
                if (Logger.isDebug())
                    Logger.logDetail("AppLovinInterstitial", "createVideoPlaybackListener", getName(), "interstitial", adData.page, "videoPlaybackBegan called!");
            }

            @Override
            public void videoPlaybackEnded(AppLovinAd appLovinAd, double v, boolean b) {
                if (Logger.isDebug())
                    Logger.logDetail("AppLovinInterstitial", "createVideoPlaybackListener", getName(), "interstitial", adData.page, "videoPlaybackEnded called!");
            }
        };
    }

    private AppLovinAdDisplayListener createDisplayListener() {
        return new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
                if (Logger.isDebug())
                    Logger.logDetail("AppLovinInterstitial", "createDisplayListener", getName(), "interstitial", adData.page, "adDisplayed called!");
                AppLovinInterstitial.this.adsListener.onAdShow(adData);

            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                // The flags are cleared before onAdClosed, so listeners see the adapter as not
                // ready.
                AppLovinInterstitial.this.ready = false;
                AppLovinInterstitial.this.loading = false;

                AppLovinInterstitial.this.adsListener.onAdClosed(adData);
                // ready was just set to false, so this check always passes and a reload starts
                // after every close.
                if (!AppLovinInterstitial.this.isReady())
                    AppLovinInterstitial.this.loadAd();

                if (Logger.isDebug())
                    Logger.logDetail("AppLovinInterstitial", "createDisplayListener", getName(), "interstitial", adData.page, "adHidden called!");
            }
        };
    }

    private AppLovinAdLoadListener createLoadListener() {
        return new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                // ready, loading and ad are all set before onAdLoadSucceeded, so a listener can
                // call show straight away.
                AppLovinInterstitial.this.ready = true;
                AppLovinInterstitial.this.loading = false;
                AppLovinInterstitial.this.ad = appLovinAd;

                AppLovinInterstitial.this.adsListener.onAdLoadSucceeded(adData);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                AppLovinInterstitial.this.ready = false;
                AppLovinInterstitial.this.loading = false;
                // The integer error code becomes the message, and no exception is attached.
                AppLovinInterstitial.this.adsListener.onAdError(adData, String.valueOf(errorCode), null);
            }
        };
    }
}
