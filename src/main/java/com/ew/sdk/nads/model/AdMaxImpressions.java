package com.ew.sdk.nads.model;

/**
 * Impression cap of one ad unit: shown count against the configured maximum.
 */
public class AdMaxImpressions {
    /**
     * MAX_VALUE means no cap; a missing or non-positive configured maximum gives it.
     */
    public int max_impressions = Integer.MAX_VALUE;
    public int had_impressions;
}
