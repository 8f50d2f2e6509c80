/*
 * Stand-in for the Chartboost SDK's CBError (8.0): the error kinds, told by name; the stand-in records no clicks,
 * so no click error is named.
 */
package com.chartboost.sdk.Model;

public class CBError {
    public enum CBImpressionError {
        INVALID_LOCATION
    }

    public enum CBClickError {
    }
}
