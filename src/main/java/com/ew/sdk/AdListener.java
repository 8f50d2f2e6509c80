package com.ew.sdk;

import com.ew.sdk.ads.model.AdBase;

/**
 * The game's ad listener (SDKAgent.setAdListener). Load results must be handled; the other
 * callbacks are optional.
 */
public abstract class AdListener {
    public void onAdInit(AdBase ad, String adId) {
    }

    public void onAdStartLoad(AdBase ad) {
    }

    /**
     * Abstract, like onAdNoFound and onAdError, so every listener has to handle each way a load
     * can end.
     */
    public abstract void onAdLoadSucceeded(AdBase ad);

    public abstract void onAdNoFound(AdBase ad);

    public abstract void onAdError(AdBase ad, String msg, Exception e);

    public void onRewarded(AdBase ad) {
    }

    public void onAdView(AdBase ad) {
    }

    public void onAdViewEnd(AdBase ad) {
    }

    public void onAdShow(AdBase ad) {
    }

    public void onAdClicked(AdBase ad) {
    }

    public void onAdClosed(AdBase ad) {
    }
}
