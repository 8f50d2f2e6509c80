/*
 * Stand-in for Google Play Billing Library 1.x (not Google's code). It connects, and its store knows no
 * product and no purchase, so a purchase flow ends USER_CANCELED. Only a test's own call adds to `products`
 * (what querySkuDetailsAsync finds) or `purchases` (paid purchases: a flow for that sku answers OK with it,
 * the history and queryPurchases list it, consumeAsync removes it). Every answer comes on the main looper.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BillingClient {
    public static final List<SkuDetails> products = new CopyOnWriteArrayList<>();
    public static final List<Purchase> purchases = new CopyOnWriteArrayList<>();

    public @interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        handler.post(() -> stateListener.onBillingSetupFinished(BillingResponse.OK));
    }

    public void endConnection() {
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        final Purchase purchase = find(params.sku, null);
        handler.post(() -> {
            if (purchase == null) {
                listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
            } else {
                listener.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(purchase));
            }
        });
        return BillingResponse.OK;
    }

    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener consumeListener) {
        final Purchase purchase = find(null, purchaseToken);
        if (purchase != null) purchases.remove(purchase);
        handler.post(() -> consumeListener.onConsumeResponse(
                purchase != null ? BillingResponse.OK : BillingResponse.ITEM_NOT_OWNED, purchaseToken));
    }

    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener historyListener) {
        final List<Purchase> list = new ArrayList<>(purchases);
        handler.post(() -> historyListener.onPurchaseHistoryResponse(BillingResponse.OK, list));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new ArrayList<>(purchases));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener detailsListener) {
        final List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails details : products) {
            if (params.skus.contains(details.getSku())) found.add(details);
        }
        handler.post(() -> detailsListener.onSkuDetailsResponse(BillingResponse.OK, found));
    }

    private static Purchase find(String sku, String token) {
        for (Purchase purchase : purchases) {
            if (purchase.getSku().equals(sku) || purchase.getPurchaseToken().equals(token)) return purchase;
        }
        return null;
    }
}
