/*
 * Stand-in for Google Mobile Ads' banner AdView (play-services-ads 19): a plain view of the ad size; a load
 * answers its AdListener as StandInAds says.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener adListener;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        setMinimumWidth(adSize.getWidthInPixels(getContext()));
        setMinimumHeight(adSize.getHeightInPixels(getContext()));
    }

    /**
     * The SDK throws without an ad unit id; here the load fails.
     */
    public void loadAd(AdRequest request) {
        StandInAds.load(adUnitId, () -> adListener.onAdLoaded(), code -> adListener.onAdFailedToLoad(code));
    }

    /** The stand-in banner does not refresh, so there is nothing to pause or resume. */
    public void pause() {
    }

    public void resume() {
    }
}
