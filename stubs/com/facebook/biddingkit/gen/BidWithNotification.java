/*
 * Stand-in for Facebook Bidding Kit's BidWithNotification (0.4): one bid (placement, price, payload); the
 * auction's outcome told to it is kept in "notified" ("win" or "loss").
 */
package com.facebook.biddingkit.gen;

public class BidWithNotification {
    private final String placementId;
    private final double price;
    private final String payload;
    public String notified;

    public BidWithNotification(String placementId, double price, String payload) {
        this.placementId = placementId;
        this.price = price;
        this.payload = payload;
    }

    public String getPlacementId() {
        return placementId;
    }

    public double getPrice() {
        return price;
    }

    public String getPayload() {
        return payload;
    }

    public void notifyWin() {
        notified = "win";
    }

    public void notifyLoss() {
        notified = "loss";
    }
}
