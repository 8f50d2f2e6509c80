package com.ew.sdk.ads.model;

/**
 * One ad unit as the mediation sees it: platform name, ad type, unit id, the page it is shown on
 * and its load timestamps (ms, 0 = none).
 */
public class AdBase {
    public String name;
    public String type;
    public String page;
    public String adId;
    public long adLoadedTime;
    public long lastLoadFailedTime;
    public long adStartLoadTime;

    public AdBase() {
    }

    /**
     * Type stays null, so AdAdapterFactory makes no adapter for this unit until type is set.
     */
    public AdBase(String name, String adId) {
        this.name = name;
        this.adId = adId;
    }
}
