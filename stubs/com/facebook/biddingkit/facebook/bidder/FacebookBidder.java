/*
 * Stand-in for Facebook Bidding Kit's FacebookBidder (0.4): answers on the main looper. A request with a
 * placement id and a bidder token gets a bid whose price (0.01 to 10.00) is computed from the app id,
 * placement id and format; one without them fails.
 */
package com.facebook.biddingkit.facebook.bidder;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.biddingkit.bidders.BidResponseCallback;
import com.facebook.biddingkit.bidders.BidderWithNotifier;
import com.facebook.biddingkit.gen.BidWithNotification;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;

public class FacebookBidder implements BidderWithNotifier {
    private final Builder request;

    FacebookBidder(Builder request) {
        this.request = request;
    }

    public void retrieveBidWithNotificationCompleted(BidResponseCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(request.placementId) || TextUtils.isEmpty(request.bidderToken)) {
                callback.handleBidResponseFailure("no placement id or bidder token");
                return;
            }
            // The hash maps onto 1 to 1000 cents, so one request always bids the same; Bidding
            // Kit's price comes from the server.
            double price = (Math.floorMod((request.appId + request.placementId + request.format).hashCode(), 1000) + 1) / 100.0;
            callback.handleBidResponse(new BidWithNotification(request.placementId, price, request.placementId + ":" + price));
        });
    }

    public static class Builder {
        private final String appId;
        private final String placementId;
        private final FacebookAdBidFormat format;
        private final String bidderToken;

        public Builder(String appId, String placementId, FacebookAdBidFormat format, String bidderToken) {
            this.appId = appId;
            this.placementId = placementId;
            this.format = format;
            this.bidderToken = bidderToken;
        }

        public Builder setPlatformId(String platformId) {
            return this;
        }

        public Builder setTestMode(boolean testMode) {
            return this;
        }

        public FacebookBidder buildWithNotifier() {
            return new FacebookBidder(this);
        }
    }
}
