package com.ew.sdk.nads.ad.self;

import com.ew.sdk.adboost.NativeAdView;
import com.ew.sdk.adboost.listener.AdListener;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.AdPlatform;
import com.ew.sdk.nads.ad.AdAdapter;
import com.zenratra.core.common.CoreContext;

/**
 * Hands a house ad's events on to its adapter's AdsListener. Banner and native shows are reported
 * where their views are put up, so only the interstitial passes its show on.
 */
class SelfAdListener implements AdListener {
    private final AdAdapter adapter;
    private final boolean reportShow;

    SelfAdListener(AdAdapter adapter, boolean reportShow) {
        this.adapter = adapter;
        this.reportShow = reportShow;
    }

    /** The house ads' unit of the type. */
    static AdBase unit(String type) {
        AdBase unit = new AdBase(AdPlatform.NAME_ADBOOST, type);
        // The field is set directly, so unit.type equals the type asked for whatever the
        // constructor does with it.
        unit.type = type;
        return unit;
    }

    /** Loads the house native view of a banner or native adapter, made on first use. */
    static NativeAdView load(NativeAdView view, AdAdapter adapter) {
        // One view per adapter: later loads reuse it and its listener, so a view already put up
        // reloads in place.
        if (view == null) {
            view = new NativeAdView(CoreContext.context);
            view.setAdListener(new SelfAdListener(adapter, false));
        }
        view.loadAd();
        return view;
    }

    @Override
    public void onAdLoaded() {
        // Set before the listener hears of the load, as banner and native isReady() return this
        // flag.
        adapter.ready = true;
        adapter.adsListener.onAdLoadSucceeded(adapter.getAdData());
    }

    @Override
    public void onAdLoadFailed(String reason) {
        // A failed load clears the flag, so a view that loaded earlier is no longer offered.
        adapter.ready = false;
        adapter.adsListener.onAdError(adapter.getAdData(), reason, null);
    }

    @Override
    public void onAdShow() {
        if (reportShow) {
            adapter.adsListener.onAdShow(adapter.getAdData());
        }
    }

    @Override
    public void onAdClosed() {
        adapter.adsListener.onAdClosed(adapter.getAdData());
    }

    @Override
    public void onAdClicked() {
        adapter.adsListener.onAdClicked(adapter.getAdData());
    }

    @Override
    public void onRewarded() {
    }
}
