package com.ew.sdk.adboost.listener;

/**
 * Callbacks of the exit dialog (SDKAgent.showExit).
 */
public interface ExitListener {

    /**
     * reason is an AdError message, e.g. "no fill".
     */
    void onAdLoadFailed(String reason);

    void onAdClosed();

    void onAdShow();

    void onAdLoaded();
}
