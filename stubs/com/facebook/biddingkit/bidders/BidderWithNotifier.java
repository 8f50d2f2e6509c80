/* Stand-in for Facebook Bidding Kit's BidderWithNotifier (0.4); AdPlatform looks for it. */
package com.facebook.biddingkit.bidders;

public interface BidderWithNotifier {
    void retrieveBidWithNotificationCompleted(BidResponseCallback callback);
}
