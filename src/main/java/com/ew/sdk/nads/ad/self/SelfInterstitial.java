package com.ew.sdk.nads.ad.self;

import com.ew.sdk.adboost.InterstitialAd;
import com.ew.sdk.nads.AdPlatform;
import com.ew.sdk.nads.ad.InterstitialAdAdapter;

/**
 * The house interstitial ("fineadboost"), shown by the house-ads module.
 */
public class SelfInterstitial extends InterstitialAdAdapter {
    private static SelfInterstitial instance;

    public static SelfInterstitial getInstance() {
        if (instance == null) {
            instance = new SelfInterstitial();
        }
        return instance;
    }

    private SelfInterstitial() {
        adData = SelfAdListener.unit("interstitial");
    }

    @Override
    public boolean isReady() {
        // The load flag alone is not enough: the house ads must still have an interstitial for
        // adData.page.
        return ready && InterstitialAd.hasInterstitial(adData.page);
    }

    /**
     * Loads only when the house ads have an interstitial (the module reports a load without one).
     */
    @Override
    public void loadAd() {
        if (InterstitialAd.hasInterstitial(adData.page)) {
            // The listener is set again on each load with reportShow true, as no view manager
            // reports this show.
            InterstitialAd.getInstance().setAdListener(new SelfAdListener(this, true));
            InterstitialAd.getInstance().loadAd();
        }
    }

    @Override
    public void show(String page) {
        super.show(page);
        InterstitialAd.getInstance().show(page);
    }

    @Override
    public String getName() {
        return AdPlatform.NAME_ADBOOST;
    }
}
