package com.ew.sdk.nads.model;

import java.util.Comparator;

/**
 * Orders bid responses by price, highest first.
 */
public class BidResponseSort implements Comparator<BidResponseAdBean> {
    @Override
    public int compare(BidResponseAdBean a, BidResponseAdBean b) {
        // b before a gives descending order, e.g. prices 1.0 and 2.5 sort as 2.5, 1.0.
        return Double.compare(b.getPrice(), a.getPrice());
    }
}
