package com.ew.sdk.ads.common;

/**
 * Keys of the per-type tables: the hash of the type name, as the code also computes it inline.
 */
public class AdType {
    /**
     * String.hashCode is fixed by the Java language, so this equals "banner".hashCode() computed
     * anywhere.
     */
    public static final int TYPE_BANNER_HASH = "banner".hashCode();
    public static final int TYPE_INTERSTITIAL_HASH = "interstitial".hashCode();
    public static final int TYPE_NATIVE_HASH = "native".hashCode();
    public static final int TYPE_VIDEO_HASH = "video".hashCode();
    public static final int TYPE_OFFERWALL_HASH = "offerwall".hashCode();
}
