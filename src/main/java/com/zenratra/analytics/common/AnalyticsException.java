package com.zenratra.analytics.common;

/**
 * Checked exception carrying only a message, for analytics failures.
 */
public class AnalyticsException extends Exception {

    /**
     * Instantiates a new analytics exception.
     *
     * @param detailMessage the detail message
     */
    public AnalyticsException(String detailMessage) {
        super(detailMessage);
    }
}
