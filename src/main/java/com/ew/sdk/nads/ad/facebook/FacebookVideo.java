/*
 * Loads and shows Audience Network rewarded videos. loadAd creates the listener once, applies the
 * shared test-device and child-directed settings, starts the SDK if needed, and loads a new
 * RewardedVideoAd for adData.adId. isReady relies only on the SDK's state: the ad must exist, be
 * loaded and not be invalidated. show clears ready and records the placement. The listener
 * forwards error, click, load, impression, completion and close events to adsListener, with
 * completion reported as onRewarded.
 */
package com.ew.sdk.nads.ad.facebook;

import android.text.TextUtils;

import com.ew.sdk.ads.common.Constant;
import com.ew.sdk.nads.ad.VideoAdAdapter;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.zenratra.core.common.CoreContext;
import com.zenratra.utils.Logger;

public class FacebookVideo extends VideoAdAdapter {

    private RewardedVideoAdListener rewardedListener;


    RewardedVideoAd rewardedVideoAd = null;

    /**
     * Returns true from the SDK checks alone, without reading the ready flag; an invalidated ad
     * also clears ready.
     */
    @Override
    public boolean isReady() {
        if (rewardedVideoAd == null) {
            Logger.logInfo("facebook rewardedVideoAd is null！ ready-> false!");
            return false;
        }

        if (!rewardedVideoAd.isAdLoaded()) {
            Logger.logInfo("facebook rewardedVideoAd isAdLoaded is false ready-> false!!");
            return false;
        }

        if (rewardedVideoAd.isAdInvalidated()){
            ready = false;
            Logger.logInfo("facebook rewardedVideoAd isAdInvalidated() is false ready-> false!!!");
            return false;
        }
        return true;
    }

    @Override
    public void loadAd() {

        try {
            if (rewardedListener == null) {
                rewardedListener = createRewardedListener();
            }

            if(!TextUtils.isEmpty(Constant.fbTestId)){
                AdSettings.addTestDevice(Constant.fbTestId);
            }

            if (Constant.childDirected) {
                AdSettings.setMixedAudience(true);
            }
            if(!AudienceNetworkAds.isInitialized(CoreContext.context)){
                AudienceNetworkAds.initialize(CoreContext.context);
            }

            // Reported before the ad object exists, so an exception in the constructor still
            // leaves a start-load event with no result callback.
            adsListener.onAdStartLoad(adData);
            rewardedVideoAd = new RewardedVideoAd(CoreContext.context, adData.adId);
            RewardedVideoAd.RewardedVideoLoadAdConfig loadConfig =
                    rewardedVideoAd.buildLoadAdConfig().withAdListener(rewardedListener).build();
            rewardedVideoAd.loadAd(loadConfig);

        } catch (Exception e) {
            Logger.logError("loadAd error", e);
        }
    }

    /**
     * Destroys the SDK ad and nulls the field, so isReady returns false until loadAd runs again.
     */
    @Override
    public void onDestroy() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }

        super.onDestroy();
    }
    @Override
    public void show(String place) {
        try {
            // Cleared before the null check, so a show call with no ad still leaves ready false.
            ready = false;

            if (rewardedVideoAd != null) {

                adData.page = place;
                RewardedVideoAd.RewardedVideoShowAdConfigBuilder config = rewardedVideoAd.buildShowAdConfig();
                rewardedVideoAd.show(config.build());
                ready = false;
            }
        } catch (Exception e) {
            Logger.logError("show error", e);
        }

    }

    private RewardedVideoAdListener createRewardedListener() {
        return new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
				if(null != adsListener)
                adsListener.onAdError(adData, adError.getErrorCode() + "", null);
            }

            public void onAdClicked(Ad ad) {
				if(null != adsListener)
                adsListener.onAdClicked(adData);
            }

            public void onAdLoaded(Ad ad) {
				if(null != adsListener)
                adsListener.onAdLoadSucceeded(adData);
            }

            public void onLoggingImpression(Ad ad) {
				if(null != adsListener)
                adsListener.onAdShow(adData);
            }

            // Completion of the video is the only path that reports onRewarded; closing early
            // sends only onAdClosed.
            public void onRewardedVideoCompleted() {
				if(null != adsListener)
                adsListener.onRewarded(adData);
            }

            // Closing reports onAdClosed and clears ready. isReady does not read ready, so it
            // depends on the SDK's invalidated state instead.
            public void onRewardedVideoClosed() {
				if(null != adsListener)
                adsListener.onAdClosed(adData);
                ready = false;
            }
        };
    }

    @Override
    public String getName() {
        return "facebook";
    }



}
