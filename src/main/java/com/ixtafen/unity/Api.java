/*
 * Groups the calls by kind: banner, interstitial and video ads, purchases, analytics events,
 * online parameters, and the feedback, policy, rate, share and terms pages.
 */
package com.ixtafen.unity;

/**
 * The calls the game's scripts make on MainActivity. Answers go back through UnityPlayer.UnitySendMessage.
 */
public interface Api {
    int getBannerAdHeight();

    String getOnlineParam(String key);

    boolean hasInterstitial();

    boolean hasVideo();

    void hideBanner();

    void launchFeedback();

    void launchPrivatePolicy();

    void launchPurchase(String sku, boolean isSub);

    void launchRate();

    void launchShare();

    void launchTerms();

    void onAdjustEvent(String event);

    void onUmengEvent(String eventId);

    /**
     * Same event with one key and value pair attached.
     */
    void onUmengEvent(String eventId, String key, String value);

    String queryPurchaseHistory();

    void querySkuDetails(String skus);

    void showBanner();

    void showInterstitial();

    void showVideo();
}
