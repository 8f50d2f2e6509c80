package com.ew.sdk.nads.model;

/**
 * Load settings shared by the ad units of one type.
 */
public class BaseAdLoadData {
    /** Seconds a shown native ad stays before it is refreshed. */
    public int adRequestInterval;
}
