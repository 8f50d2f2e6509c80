package com.ew.sdk.nads.ad;

import android.view.View;

/**
 * A banner: BannerManager puts the view it hands out on the screen.
 */
public abstract class BannerAdAdapter extends AdAdapter {
    /**
     * The view BannerManager adds to the screen.
     */
    public abstract View getBannerView();
}
