/*
 * Loads and shows AppLovin incentivized (rewarded) videos for the zone id held in adData. loadAd
 * initialises the SDK if needed, creates a new incentivized-interstitial object for the zone and
 * preloads it; the load listener keeps the returned ad. show plays that ad on the current activity
 * only when the SDK object reports it can display, and attaches new reward, playback, display and
 * click listeners. Only a verified reward calls onRewarded; every other reward outcome is just
 * logged in debug mode.
 */
package com.ew.sdk.nads.ad.applovin;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.ew.sdk.nads.ad.VideoAdAdapter;
import com.zenratra.core.common.ActivityHolder;
import com.zenratra.core.common.CoreContext;
import com.zenratra.utils.Logger;

import java.util.Map;

public final class AppLovinVideo extends VideoAdAdapter {

    /**
     * Set by the load listener and passed to show; it stays set after the video closes.
     */
    AppLovinAd ad;

    /**
     * Replaced on every loadAd, so isReady and show both use the object from the most recent load.
     */
    private AppLovinIncentivizedInterstitial incentivizedAd;

    @Override
    public boolean isReady() {
        // Readiness comes from the SDK object, not from the ready flag the load listener sets;
        // before the first load this is false because the object is null.
        return incentivizedAd != null && incentivizedAd.isAdReadyToDisplay();
    }

    @Override
    public void loadAd() {
        try {
            // The zone is read from adData on each load, so a changed adData.adId applies from the
            // next request.
            adId = adData.adId;
            if (!ApplovinSDK.ApplovinSDKInitialized)
                ApplovinSDK.initAd();

            // Creating a new object drops the previous one along with any ad it had preloaded.
            incentivizedAd = AppLovinIncentivizedInterstitial.create(adId, AppLovinSdk.getInstance(CoreContext.context.getApplicationContext()));
            incentivizedAd.preload(createLoadListener());
            // Start-load is reported after preload is issued, so a fast load callback could arrive
            // before onAdStartLoad.
            adsListener.onAdStartLoad(adData);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError("AppLovinVideo_loadAd error", e);
            loading = false;
            adsListener.onAdError(adData, "AppLovinVideo loadAd error", e);
        }
    }

    @Override
    public void show(String page) {
        // Returns quietly, with no log and no error callback, when nothing is ready; this check
        // also ensures incentivizedAd is non-null before it is used below.
        if (!isReady()) return;

        try {
            adData.page = page;

            // Both conditions must hold: the SDK reports it can display, and this adapter's load
            // listener has received an ad.
            if (ad != null) {
                // ActivityHolder.activity is the activity the video is shown on; the listeners are
                // new for each show and read the adData.page set just above.
                incentivizedAd.show(ad, ActivityHolder.activity, createRewardListener(), createVideoPlaybackListener(), createDisplayListener(), createClickListener());
            } else {
                Logger.logEvent("applovin", "video", page, "show error currentAd is null !!!");
            }
        } catch (Exception e) {
            Logger.logError("AppLovinVideo_show error", e);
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
                    Logger.logDetail("AppLovinVideo", "createClickListener", getName(), "video", adData.page, "adClicked called!");
                AppLovinVideo.this.adsListener.onAdClicked(adData);
            }
        };
    }

    private AppLovinAdDisplayListener createDisplayListener() {
        return new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
                if (Logger.isDebug())
                    Logger.logDetail("AppLovinVideo", "createDisplayListener", getName(), "video", adData.page, "adDisplayed called!");
                AppLovinVideo.this.adsListener.onAdShow(adData);

            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                // Unlike the interstitial, closing neither resets the flags nor starts a reload;
                // the next loadAd must come from the caller.
                AppLovinVideo.this.adsListener.onAdClosed(adData);

                if (Logger.isDebug())
                    Logger.logDetail("AppLovinVideo", "createDisplayListener", getName(), "video", adData.page, "adHidden called!");
            }
        };
    }

    private AppLovinAdVideoPlaybackListener createVideoPlaybackListener() {
        return new AppLovinAdVideoPlaybackListener() {
            @Override
            public void videoPlaybackBegan(AppLovinAd appLovinAd) {
                if (Logger.isDebug())
                    Logger.logDetail("AppLovinVideo", "createVideoPlaybackListener", getName(), "video", adData.page, "videoPlaybackBegan called!");
            }

            @Override
            public void videoPlaybackEnded(AppLovinAd appLovinAd, double v, boolean b) {
                if (Logger.isDebug())
                    Logger.logDetail("AppLovinVideo", "createVideoPlaybackListener", getName(), "video", adData.page, "videoPlaybackEnded called!");
            }
        };
    }

    private AppLovinAdRewardListener createRewardListener() {
        return new AppLovinAdRewardListener() {
            @Override
            public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
                if (Logger.isDebug())
                    Logger.logDetail("AppLovinVideo", "createRewardListener", getName(), "video", adData.page, "userDeclinedToViewAd called!");
            }

            @Override
            public void userRewardVerified(AppLovinAd appLovinAd, Map map) {
                // The only reward outcome that is passed on; declined, over-quota, rejected and
                // failed validation are only logged in debug mode, so the caller gets no callback
                // for them.
                AppLovinVideo.this.adsListener.onRewarded(adData);
                if (Logger.isDebug())
                    Logger.logDetail("AppLovinVideo", "createRewardListener", getName(), "video", adData.page, "userRewardVerified called!");
            }

            @Override
            public void userOverQuota(AppLovinAd appLovinAd, Map map) {
                if (Logger.isDebug())
                    Logger.logDetail("AppLovinVideo", "createRewardListener", getName(), "video", adData.page, "userOverQuota called!");

            }

            @Override
            public void userRewardRejected(AppLovinAd appLovinAd, Map map) {
                if (Logger.isDebug())
                    Logger.logDetail("AppLovinVideo", "createRewardListener", getName(), "video", adData.page, "userRewardRejected called!");

            }

            @Override
            public void validationRequestFailed(AppLovinAd appLovinAd, int i) {
                if (Logger.isDebug())
                    Logger.logDetail("AppLovinVideo", "createRewardListener", getName(), "video", adData.page, "validationRequestFailed called!");
            }
        };
    }

    private AppLovinAdLoadListener createLoadListener() {
        return new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                // The fields are set before onAdLoadSucceeded, so a listener that calls show at
                // once finds ad non-null, though isReady still depends on the SDK's own state.
                AppLovinVideo.this.ready = true;
                AppLovinVideo.this.loading = false;
                AppLovinVideo.this.ad = appLovinAd;

                AppLovinVideo.this.adsListener.onAdLoadSucceeded(adData);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                AppLovinVideo.this.ready = false;
                AppLovinVideo.this.loading = false;

                AppLovinVideo.this.adsListener.onAdError(adData, String.valueOf(errorCode), null);
            }
        };
    }
}
