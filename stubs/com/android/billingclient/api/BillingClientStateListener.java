/* Stand-in for Play Billing 1.x's BillingClientStateListener (not Google's code). */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
