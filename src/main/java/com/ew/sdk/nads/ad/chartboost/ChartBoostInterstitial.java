/*
 * Adapts Chartboost interstitials to the shared interstitial adapter. loadAd turns the configured
 * ad id into a placement, then either reports an ad Chartboost already has cached or asks
 * Chartboost to cache one. show hands the cached ad to Chartboost. The ready and loading flags are
 * shared with the delegate in ChartBoostSdk, which sets them and fires the load, show, click and
 * close events when Chartboost calls back. show reuses the placement stored by the last loadAd, so
 * loadAd must run first.
 */
package com.ew.sdk.nads.ad.chartboost;

import com.chartboost.sdk.Chartboost;
import com.ew.sdk.nads.ad.InterstitialAdAdapter;
import com.zenratra.utils.Logger;

/**
 * @description: 插屏广告实现
 */
public class ChartBoostInterstitial extends InterstitialAdAdapter {

    private final String tag = "ChartBoostInterstitial";

    /**
     * One eagerly created instance is returned on every call, so the delegate callbacks and the
     * callers of getInstance share one set of flags and one placement.
     */
    private static final ChartBoostInterstitial instance = new ChartBoostInterstitial();

    public static ChartBoostInterstitial getInstance() {
        return instance;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    private String placement;

    @Override
    public void loadAd() {
        // For example, an ad id of chartboost_inview gives the placement inview, which is the
        // string Chartboost caches and shows by.
        placement = ChartBoostSdk.getPlacement(adData.adId);
        adsListener.onAdStartLoad(adData);
        try {
            if (Chartboost.hasInterstitial(placement)) {
                ready = true;
                loading = false;
                adsListener.onAdLoadSucceeded(adData);
            } else {
                // No listener event fires here; the outcome arrives later through
                // didCacheInterstitial or didFailToLoadInterstitial in the ChartBoostSdk delegate.
                Chartboost.cacheInterstitial(placement);
            }
        } catch (Exception e) {
            Logger.logThrowable(e);
            ready = false;
            adsListener.onAdError(adData, "ChartBoostInterstitial start load error", e);
        }
    }

    /**
     * @description 广告展示
     * @param page 广告展示的页面位置
     */
    @Override
    public void show(String page) {
        if (Logger.isDebug()) {
            Logger.logInfo("ChartBoostInterstitial show , isReady:" + ready);
        }
        try {
            // ready is cleared before showing, so a second show call does nothing until the next
            // successful load. onAdShow comes from didDisplayInterstitial; an ad that is no longer
            // cached is reported as an error.
            if (ready) {
                ready = false;
                loading = false;
                adData.page = page;
                // 展示广告
                if (Chartboost.hasInterstitial(placement)) {
                    Chartboost.showInterstitial(placement);
                } else {
                    adsListener.onAdError(adData, "ChartBoostInterstitial show error: no cached ad", null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ready = false;
            adsListener.onAdError(adData, "ChartBoostInterstitial show error", e);
        }
    }

    @Override
    public String getName() {
        return "chartboost";
    }
}
