/*
 * Wraps an AppLovin banner view behind the BannerAdAdapter contract. loadAd initialises the
 * AppLovin SDK if needed, builds a fresh banner-sized view, attaches the four listener fields and
 * requests an ad. The listeners then update the shared ready and loading flags and pass load,
 * error and click events to adsListener. The host reads readiness through isReady and the view
 * through getBannerView, so both reflect the most recent loadAd call.
 */
package com.ew.sdk.nads.ad.applovin;

import android.view.View;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinAdViewDisplayErrorCode;
import com.applovin.adview.AppLovinAdViewEventListener;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.ew.sdk.nads.ad.BannerAdAdapter;
import com.zenratra.core.common.CoreContext;
import com.zenratra.utils.Logger;

/**
 * Applovin Banner
 */
public class AppLovinBanner extends BannerAdAdapter {

    /**
     * Replaced by a new view on every loadAd, so a view obtained earlier no longer receives this
     * adapter's callbacks; null until the first loadAd reaches construction.
     */
    private AppLovinAdView adView;

    /**
     * The last ad delivered to adLoadListener; it is stored here but not read by the code shown.
     */
    AppLovinAd ad;

    @Override
    public View getBannerView() {
        // Returns null before any loadAd, or if loadAd threw before the view was built.
        return adView;
    }

    @Override
    public boolean isReady() {
        // Reports the flag the listeners keep: true after adReceived, and false after a load
        // failure, adHidden or a display failure.
        return ready;
    }

    /**
     * Makes sure the SDK is initialised, then builds and wires a new view before requesting an ad.
     * Any exception is logged and reported as a load error.
     */
    @Override
    public void loadAd() {
        super.loadAd();
        try {
            // Initialisation is lazy; if ApplovinSDK leaves its flag false (for example when no
            // SDK key is found), each loadAd tries again.
            if (!ApplovinSDK.ApplovinSDKInitialized)
                ApplovinSDK.initAd();
            adView = new AppLovinAdView(AppLovinAdSize.BANNER, CoreContext.context);
            // All listeners are attached before loadNextAd, so no callback from this request
            // arrives at an unwired view.
            adView.setAdLoadListener(adLoadListener);
            adView.setAdDisplayListener(adDisplayListener);
            adView.setAdClickListener(adClickListener);
            adView.setAdViewEventListener(adViewEventListener);
            // Start-load is reported before the request is made, whereas the interstitial and
            // video adapters report it after issuing theirs.
            adsListener.onAdStartLoad(adData);
            adView.loadNextAd();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logErr("AppLovinBannerException loadAd is error: " + e.getMessage());
            // Clears loading so the adapter is not left marked as in progress after a failed
            // attempt.
            loading = false;
            if (adsListener != null) adsListener.onAdError(adData, "AppLovinBanner loadAd error", e);
        }
    }

    @Override
    public String getName() {
        return "applovin";
    }

    private AppLovinAdLoadListener adLoadListener = new AppLovinAdLoadListener() {

        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            if (Logger.isDebug()) Logger.logInfo("AppLovinBanner adReceived show!");
            // The ad and both flags are set before adsListener is told, so a listener reacting to
            // onAdLoadSucceeded already sees isReady() return true.
            AppLovinBanner.this.ad = appLovinAd;
            AppLovinBanner.this.ready = true;
            AppLovinBanner.this.loading = false;
            if (adsListener != null) adsListener.onAdLoadSucceeded(adData);
        }

        @Override
        public void failedToReceiveAd(int errorCode) {

            AppLovinBanner.this.ready = false;
            AppLovinBanner.this.loading = false;
            // The SDK's integer error code is passed as the message, with no exception.
            if (adsListener != null)
                adsListener.onAdError(adData, String.valueOf(errorCode), null);
        }
    };

    private AppLovinAdDisplayListener adDisplayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {
            if (Logger.isDebug())
                Logger.logInfo("AppLovinBanner_AppLovinAdDisplayListener_adDisplayed!");
        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            // Hiding the banner clears readiness, so the host needs another loadAd before it
            // treats this adapter as ready again.
            AppLovinBanner.this.ready = false;
            AppLovinBanner.this.loading = false;
            if (Logger.isDebug())
                Logger.logInfo("AppLovinBanner_AppLovinAdDisplayListener_adHidden!");
        }
    };

    private AppLovinAdClickListener adClickListener = new AppLovinAdClickListener() {

        @Override
        public void adClicked(AppLovinAd appLovinAd) {
            if (Logger.isDebug())
                Logger.logInfo("AppLovinBanner_AppLovinAdClickListener_adClicked!");

            // A click is the only display-side event passed to adsListener; displayed and hidden
            // only log or change flags.
            AppLovinBanner.this.adsListener.onAdClicked(adData);
        }
    };

    private AppLovinAdViewEventListener adViewEventListener = new AppLovinAdViewEventListener() {
        @Override
        public void adOpenedFullscreen(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView) {
            if (Logger.isDebug())
                Logger.logInfo("AppLovinBanner_AppLovinAdViewEventListener_adOpenedFullscreen!");
        }

        @Override
        public void adClosedFullscreen(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView) {
            if (Logger.isDebug())
                Logger.logInfo("AppLovinBanner_AppLovinAdViewEventListener_adClosedFullscreen!");
        }

        @Override
        public void adLeftApplication(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView) {
            if (Logger.isDebug())
                Logger.logInfo("AppLovinBanner_AppLovinAdViewEventListener_adLeftApplication!");
        }

        @Override
        public void adFailedToDisplay(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView, AppLovinAdViewDisplayErrorCode appLovinAdViewDisplayErrorCode) {
            // A display failure is handled like a load failure: the flags are reset and the error
            // code's toString text is sent as the message, with no exception.
            AppLovinBanner.this.ready = false;
            AppLovinBanner.this.loading = false;
            AppLovinBanner.this.adsListener.onAdError(adData, appLovinAdViewDisplayErrorCode.toString(), null);
            if (Logger.isDebug())
                Logger.logInfo("AppLovinBanner_AppLovinAdViewEventListener_adFailedToDisplay!");
        }
    };
}
