/* Stand-in for Facebook Bidding Kit's FacebookAdBidFormat (0.4). */
package com.facebook.biddingkit.gen;

public enum FacebookAdBidFormat {
    INTERSTITIAL, REWARDED_VIDEO
}
