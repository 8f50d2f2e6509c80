package com.ew.sdk.nads.ad;

import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.listener.AdsListener;

/**
 * One ad unit of one network. Subclasses load in loadAd() and report through adsListener.
 */
public abstract class AdAdapter {
    public AdsListener adsListener;
    public boolean ready;
    public boolean loading;
    protected AdBase adData;
    protected String adId;

    public void setAdsListener(AdsListener adsListener) {
        this.adsListener = adsListener;
    }

    public AdBase getAdData() {
        return adData;
    }

    public void setAdData(AdBase adData) {
        this.adData = adData;
    }

    public abstract boolean isReady();

    /**
     * Callers pass the unit id; adapters that serve several units from one object check it.
     */
    public boolean isReady(String page) {
        // The default ignores the id and answers for the adapter as a whole.
        return isReady();
    }

    /**
     * Empty by default; loadAd(AdBase) calls it after binding the unit.
     */
    public void loadAd() {
    }

    /**
     * Binds the unit, marks its load as started and loads it.
     */
    public void loadAd(AdBase adData) {
        this.adData = adData;
        // A null unit still loads, with the adId of the last unit bound.
        if (adData != null) {
            adId = adData.adId;
            // Epoch milliseconds, like the other AdBase times.
            adData.adStartLoadTime = System.currentTimeMillis();
        }
        loadAd();
    }

    public abstract String getName();

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /**
     * Drops the loaded ad, so that the next cache pass loads the unit again.
     */
    public void reset() {
        // The unit then counts as neither ready nor loading, and 0 marks it as having no loaded
        // ad.
        ready = false;
        loading = false;
        if (adData != null) {
            adData.adLoadedTime = 0;
        }
    }
}
