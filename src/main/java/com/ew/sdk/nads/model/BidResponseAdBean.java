package com.ew.sdk.nads.model;

import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.service.AdTimeOutHelper;
import com.facebook.biddingkit.gen.BidWithNotification;

/**
 * One bid response with the ad loaded for it. Both the response and the loaded ad stay usable for
 * the configured ad timeout.
 */
public class BidResponseAdBean {
    public long responseTime;
    public BidWithNotification bidResponse;
    public Object ad;
    public long adLoadedTime;

    public BidResponseAdBean(AdBase adData, long responseTime, BidWithNotification bidResponse) {
        this.responseTime = responseTime;
        this.bidResponse = bidResponse;
    }

    public double getPrice() {
        // Needs the bid response; a bean built without one cannot be priced or sorted.
        return bidResponse.getPrice();
    }

    public boolean isAdLoadedTimeOut() {
        // Both checks use the "fbidding" key; they differ only in the time they count from.
        return AdTimeOutHelper.getInstance().isAdLoadedTimeOut("fbidding", adLoadedTime);
    }

    public boolean isResponseTimeOut() {
        return AdTimeOutHelper.getInstance().isAdLoadedTimeOut("fbidding", responseTime);
    }
}
