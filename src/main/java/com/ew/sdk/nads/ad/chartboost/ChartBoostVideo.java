/*
 * Adapts Chartboost rewarded videos to the shared video adapter, with the same load and show flow
 * as the interstitial adapter. loadAd turns the ad id into a placement, then either reports a
 * cached video or asks Chartboost to cache one. show plays the video for that placement. The
 * delegate in ChartBoostSdk shares the ready and loading flags and reports the remaining events:
 * onAdShow comes from shouldDisplayRewardedVideo, onAdView from didDisplayRewardedVideo and the
 * reward from didCompleteRewardedVideo.
 */
package com.ew.sdk.nads.ad.chartboost;

import com.chartboost.sdk.Chartboost;
import com.ew.sdk.nads.ad.VideoAdAdapter;
import com.zenratra.utils.Logger;

/**
 * @description: 视频广告
 */
public class ChartBoostVideo extends VideoAdAdapter {

    private final String tag = "ChartBoostVideo";

    private static final ChartBoostVideo instance = new ChartBoostVideo();

    public static ChartBoostVideo getInstance() {
        return instance;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    private String placement;

    @Override
    public void loadAd() {
        placement = ChartBoostSdk.getPlacement(adData.adId);
        adsListener.onAdStartLoad(adData);
        try {
            if (Chartboost.hasRewardedVideo(placement)) {
                if (Logger.isDebug()) {
                    Logger.logInfo("ChartBoostVideo loadAd-> hasRewardedVideo:" + Chartboost.hasRewardedVideo(placement));
                }
                ready = true;
                loading = false;
                adsListener.onAdLoadSucceeded(adData);
            } else {
                // The outcome arrives later through didCacheRewardedVideo or
                // didFailToLoadRewardedVideo in the ChartBoostSdk delegate.
                Chartboost.cacheRewardedVideo(placement);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ready = false;
            adsListener.onAdError(adData, "ChartBoostVideo start load error", e);
        }
    }

    /**
     * @description 广告展示
     * @param page 广告展示的页面位置
     */
    @Override
    public void show(String page) {
        if (Logger.isDebug()) {
            Logger.logInfo("ChartBoostVideo showVideo:" + ready);
        }
        try {
            // ready is cleared before showing, so a repeated call does nothing until the next
            // successful load.
            if (ready) {
                ready = false;
                loading = false;
                adData.page = page;
                // 展示广告
                if (Chartboost.hasRewardedVideo(placement)) {
                    Chartboost.showRewardedVideo(placement);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ready = false;
            adsListener.onAdError(adData, "ChartBoostVideo show error", e);
        }
    }

    @Override
    public String getName() {
        return "chartboost";
    }
}
