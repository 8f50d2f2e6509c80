package com.ew.sdk.adboost.listener;

/**
 * Callbacks of the house-ad placements (interstitial, more, offer, native, icon).
 */
public interface AdListener {

    void onAdShow();

    void onAdClosed();

    void onAdClicked();

    /**
     * reason is an AdError message, e.g. "no fill".
     */
    void onAdLoadFailed(String reason);

    void onAdLoaded();

    void onRewarded();
}
