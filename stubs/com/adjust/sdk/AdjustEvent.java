/*
 * Stand-in for Adjust's AdjustEvent: an event named by its event token.
 */
package com.adjust.sdk;

public class AdjustEvent {
    final String eventToken;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }
}
