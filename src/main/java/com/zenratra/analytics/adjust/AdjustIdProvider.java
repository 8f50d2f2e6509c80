package com.zenratra.analytics.adjust;

import com.adjust.sdk.Adjust;

/**
 * The device's Adjust id for the event logs.
 */
public class AdjustIdProvider {

    /** null while Adjust has not given the device an id. */
    public static String getAdjustId() {
        // Not cached: each call asks Adjust again.
        return Adjust.getAdid();
    }
}
