/*
 * A single house-banner adapter: loadAd makes or reuses one house native view through
 * SelfAdListener.load, whose listener sets ready and reports the load. It then sizes the view to
 * AdSize.BANNER in pixels, and BannerManager.attach keeps that size.
 */
package com.ew.sdk.nads.ad.self;

import android.view.View;
import android.view.ViewGroup;

import com.ew.sdk.adboost.AdSize;
import com.ew.sdk.adboost.NativeAdView;
import com.ew.sdk.nads.AdPlatform;
import com.ew.sdk.nads.ad.BannerAdAdapter;
import com.zenratra.core.common.CoreContext;

/**
 * The house banner ("fineadboost"): a house native ad in a 320x50 dp box.
 */
public class SelfBanner extends BannerAdAdapter {
    private static SelfBanner instance;
    private NativeAdView adView;

    public static SelfBanner getInstance() {
        if (instance == null) {
            instance = new SelfBanner();
        }
        return instance;
    }

    private SelfBanner() {
        adData = SelfAdListener.unit("banner");
    }

    @Override
    public View getBannerView() {
        // Null until the first loadAd.
        return adView;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void loadAd() {
        adView = SelfAdListener.load(adView, this);
        // Set after every load, so the 320x50 dp size holds.
        adView.setLayoutParams(new ViewGroup.LayoutParams(AdSize.BANNER.getWidthInPixels(CoreContext.context),
                AdSize.BANNER.getHeightInPixels(CoreContext.context)));
    }

    @Override
    public String getName() {
        return AdPlatform.NAME_ADBOOST;
    }
}
