package com.ew.sdk.nads.ad;

import com.ew.sdk.nads.model.BidResponseAdBean;

/**
 * An adapter whose ad is bought by bidding; AdManager compares the best bid with the other
 * networks and reports the result.
 */
public interface BiddingAdapter {
    BidResponseAdBean getMaxBidResponseAdBean();

    boolean isFbidPriceSuccess();

    /**
     * Told that bean won against the other networks; loss tells that it lost.
     */
    void win(BidResponseAdBean bean);

    void loss(BidResponseAdBean bean);
}
