/*
 * Stand-in for Google Play Billing Library 1.x (not Google's code). It connects; querySkuDetailsAsync answers from
 * the store's catalogue, `catalogue.json` in the server stand-in's folder (sku, type, price, price_amount_micros,
 * title). Nothing is paid: a purchase flow ends USER_CANCELED, or ITEM_ALREADY_OWNED for an owned sku. Only a
 * test's own call adds to `purchases` (owned purchases: the history and queryPurchases list them, consumeAsync
 * removes one) or `paying` (skus the user pays for at their next flow, which then answers OK with a new owned
 * purchase). Every answer comes on the main looper.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import standin.StubServer;

import static java.nio.charset.StandardCharsets.UTF_8;

public class BillingClient {
    public static final List<Purchase> purchases = new CopyOnWriteArrayList<>();
    public static final Set<String> paying = new CopyOnWriteArraySet<>();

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
        // Reports OK straight away. Unlike the real library, no Play service is bound, so
        // onBillingServiceDisconnected is never called.
        handler.post(() -> stateListener.onBillingSetupFinished(BillingResponse.OK));
    }

    public void endConnection() {
    }

    /**
     * Unlike the real library, no purchase screen opens. The outcome depends only on purchases and
     * paying, and a new purchase is added before the listener hears of it.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        final boolean owned = find(params.sku, null) != null;
        final Purchase purchase = !owned && paying.remove(params.sku)
                ? new Purchase(params.sku, UUID.randomUUID().toString()) : null;
        if (purchase != null) purchases.add(purchase);
        handler.post(() -> {
            if (owned) {
                listener.onPurchasesUpdated(BillingResponse.ITEM_ALREADY_OWNED, null);
            } else if (purchase == null) {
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

    /**
     * skuType is ignored and every owned purchase is listed, whereas the real library answers only
     * for the type asked.
     */
    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener historyListener) {
        final List<Purchase> list = new ArrayList<>(purchases);
        handler.post(() -> historyListener.onPurchaseHistoryResponse(BillingResponse.OK, list));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new ArrayList<>(purchases));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener detailsListener) {
        final List<SkuDetails> found = new ArrayList<>();
        try {
            File file = new File(StubServer.dataDir, "catalogue.json");
            JSONArray catalogue = new JSONArray(new String(Files.readAllBytes(file.toPath()), UTF_8));
            for (int i = 0; i < catalogue.length(); i++) {
                JSONObject product = catalogue.getJSONObject(i);
                if (params.skus.contains(product.getString("sku")) && product.getString("type").equals(params.type)) {
                    found.add(new SkuDetails(product.getString("sku"), product.getString("price"),
                            product.getLong("price_amount_micros")));
                }
            }
        } catch (IOException | JSONException e) {
            // A missing or malformed catalogue throws here, on the caller's thread. The real
            // library reports failure through the listener's response code instead.
            throw new IllegalStateException("catalogue.json", e);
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
