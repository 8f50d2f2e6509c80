package com.ew.sdk.nads.listener;

import com.ew.sdk.ads.model.AdBase;

/**
 * Callbacks from the ad adapters to the mediation. The bodies are empty; AdManager's listener
 * overrides every one.
 */
public class AdsListener {
    /**
     * Every callback gets the adapter's AdBase, which carries its type, name and adId.
     */
    public void onAdInit(AdBase ad) {
    }

    public void onAdStartLoad(AdBase ad) {
    }

    public void onAdLoadSucceeded(AdBase ad) {
    }

    public void onAdNoFound(AdBase ad) {
    }

    /**
     * e may be null: the house ads report their failures with a reason only.
     */
    public void onAdError(AdBase ad, String errorMsg, Exception e) {
    }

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
