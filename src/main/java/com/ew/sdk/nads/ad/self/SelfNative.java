/*
 * A single house-native adapter: loadAd makes or reuses one house native view, and its listener
 * sets ready on load. bindView puts that view into adLayout and reports the show itself, because
 * this listener does not pass shows on.
 */
package com.ew.sdk.nads.ad.self;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ew.sdk.adboost.NativeAdView;
import com.ew.sdk.nads.AdPlatform;
import com.ew.sdk.nads.ad.NativeAdAdapter;

/**
 * The house native ad ("fineadboost"), filling the native layout.
 */
public class SelfNative extends NativeAdAdapter {
    private static SelfNative instance;
    private NativeAdView adView;

    public static SelfNative getInstance() {
        if (instance == null) {
            instance = new SelfNative();
        }
        return instance;
    }

    private SelfNative() {
        adData = SelfAdListener.unit("native");
    }

    @Override
    public void bindView(String page) {
        adData.page = page;
        // Re-adds only when the view sits elsewhere, so it is not removed from its own layout.
        // adView is null until loadAd runs.
        if (adView.getParent() != adLayout) {
            adLayout.removeAllViews();
            adLayout.addView(adView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        adView.showAd();
        adsListener.onAdShow(adData);
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void loadAd() {
        adView = SelfAdListener.load(adView, this);
    }

    @Override
    public String getName() {
        return AdPlatform.NAME_ADBOOST;
    }
}
