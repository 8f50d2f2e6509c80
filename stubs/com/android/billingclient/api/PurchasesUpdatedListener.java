/* Stand-in for Play Billing 1.x's PurchasesUpdatedListener (not Google's code). */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
