package com.ew.sdk.nads.ad;

/**
 * An offer wall ad.
 */
public abstract class OfferWallAdapter extends AdAdapter {
    /**
     * Shows the loaded wall for the given page.
     */
    public abstract void show(String page);
}
