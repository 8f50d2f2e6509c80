/*
 * Connects the Unity game to ads, analytics, store links and Google Play in-app billing, serving
 * calls through Api and replying to the Unity object "SDK" via sendMessage. Billing starts in
 * onCreate: when setup succeeds it reports OnBillingSetup, retries consumes saved in
 * consumeFailedPrefs and queries purchase history, which fills purchasedList and skuTokenPrefs.
 * launchPurchase records fromUserRequest and lastSku, and onPurchasesUpdated uses them to report
 * OnPurchaseSuccess and to consume skus listed in consumable_skus. Failed consumes are saved by
 * sku and removed once a later consume of the same token succeeds.
 */
package com.ixtafen.unity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.ew.sdk.SDKAgent;
import com.ew.sdk.ads.model.AdBase;
import com.google.android.gms.ads.AdSize;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面
 * <p>
 * 负责和Unity交互
 */
public class MainActivity extends UnityPlayerActivity implements Api,
        PurchasesUpdatedListener, BillingClientStateListener, SkuDetailsResponseListener, ConsumeResponseListener,
        PurchaseHistoryResponseListener {
    private String pageName = MainActivity.class.getName();
    /**
     * Placement name passed to every SDKAgent interstitial and video call.
     */
    private String adPage = "pause";
    private BillingClient billingClient;
    /**
     * True only between a successful setup and a disconnect; it guards launchPurchase,
     * querySkuDetails and endConnection.
     */
    private boolean billingAvailable;
    /**
     * Filled from R.array.consumable_skus in onCreate; only skus in this set are ever consumed.
     */
    private HashSet<String> consumableSet = new HashSet<>();
    /**
     * Maps token to sku for consumes started in onPurchasesUpdated, so onConsumeResponse can save
     * a failed token under its sku.
     */
    private ConcurrentHashMap<String, String> consumableTokenSkuMap = new ConcurrentHashMap<>();
    /**
     * Skus from purchase history, appended on each history response.
     */
    private List<String> purchasedList = new ArrayList<>();
    /**
     * Keys are skus, values are tokens whose consume failed; they are retried on each billing
     * setup.
     */
    private SharedPreferences consumeFailedPrefs;
    /**
     * Keys are skus, values are tokens from purchase history, used as a fallback when an item is
     * already owned.
     */
    private SharedPreferences skuTokenPrefs;
    /**
     * Set by launchPurchase and cleared after an OK update; OK updates that arrive while it is
     * false are ignored.
     */
    private boolean fromUserRequest;
    /**
     * Sku of the most recent launchPurchase, used when an ALREADY_OWNED result carries no
     * purchases.
     */
    private String lastSku;

    /**
     * 修复全面屏刘海屏
     */
    private void fixCutout() {
        // The cutout mode field exists only from API 28; older releases keep the default window
        // layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            //内容不延伸到刘海区域
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            getWindow().setAttributes(params);
        }
    }

    private static void log(String message) {
        Log.i("UnityPlugin", message);
    }

    private static void sendMessage(String method, String parameter) {
        // A null parameter becomes an empty string, so callers such as the reward listener may
        // pass null.
        UnityPlayer.UnitySendMessage("SDK", method, parameter == null ? "" : parameter);
    }

    @Override
    public int getBannerAdHeight() {
        int height = AdSize.BANNER.getHeightInPixels(this);
        // Fallback when the ad library reports no height; with density 2.75, 50 × 2.75 = 137.5
        // rounds up to 138 pixels.
        if (height <= 0) {
            //默认50dp的高度，转为像素，向上取整
            height = (int) Math.ceil(50 * getResources().getDisplayMetrics().density);
        }
        return height;
    }

    @Override
    public String getOnlineParam(String key) {
        return SDKAgent.getOnlineParam(key);
    }

    @Override
    public boolean hasInterstitial() {
        return SDKAgent.hasInterstitial(adPage);
    }

    @Override
    public boolean hasVideo() {
        return SDKAgent.hasVideo(adPage);
    }

    @Override
    public void hideBanner() {
        SDKAgent.hideBanner(this);
    }

    @Override
    public void launchFeedback() {
        Intent intent = Utils.createFeedbackEmailIntent(this);
        startActivity(intent);
    }

    @Override
    public void launchPrivatePolicy() {
        Intent intent = new Intent(this, PrivateActivity.class);
        startActivity(intent);
    }

    @Override
    public void launchPurchase(final String sku, boolean isSub) {
        // Without a live connection the call does nothing and Unity receives no callback.
        if (billingAvailable) {
            // Must be set before the flow starts, or onPurchasesUpdated drops the OK result.
            fromUserRequest = true;
            lastSku = sku;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BillingFlowParams params = BillingFlowParams.newBuilder()
                            .setSku(sku)
                            .setType(BillingClient.SkuType.INAPP)
                            .build();
                    billingClient.launchBillingFlow(MainActivity.this, params);
                }
            });

        }
    }

    @Override
    public void launchRate() {
        Intent intent = Utils.createToGooglePlayIntent(this, this.getPackageName());
        startActivity(intent);
    }

    @Override
    public void launchShare() {
        String msg = getResources().getString(R.string.share_content);
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, msg);
        startActivity(intent);
    }

    @Override
    public void launchTerms() {
        Intent intent = new Intent(this, TermsActivity.class);
        startActivity(intent);
    }

    @Override
    public void onAdjustEvent(String event) {
        Adjust.trackEvent(new AdjustEvent(event));
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Only the flag is cleared; no reconnect is attempted here.
        billingAvailable = false;
    }

    @Override
    public void onBillingSetupFinished(int responseCode) {
        if (responseCode == BillingClient.BillingResponse.OK) {
            billingAvailable = true;
            sendMessage("OnBillingSetup", Boolean.toString(true));
            // Each saved entry is retried; onConsumeResponse removes it once the consume returns
            // OK.
            Map<String, ?> failedMap = consumeFailedPrefs.getAll();
            if (failedMap != null && !failedMap.isEmpty()) {
                for (String sku : failedMap.keySet()) {
                    String token = failedMap.get(sku).toString();
                    billingClient.consumeAsync(token, this);
                }
            }
            // The result arrives in onPurchaseHistoryResponse.
            billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, this);
        }
        log("billingAvailable " + billingAvailable);
    }

    @Override
    public void onConsumeResponse(int responseCode, String token) {
        // On failure, only tokens mapped in consumableTokenSkuMap are saved, replacing any earlier
        // token for the same sku; a retried token that fails again keeps its existing entry.
        if (responseCode == BillingClient.BillingResponse.OK) {
            removeConsumeFailed(token);
        } else if (consumableTokenSkuMap.containsKey(token)) {
            consumeFailedPrefs.edit().putString(consumableTokenSkuMap.get(token), token).apply();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //修复全面屏
        fixCutout();
        // Every shown ad is passed to AdEventTracker, and a reward sends OnReward with an empty
        // parameter.
        SDKAgent.setAdListener(new SimpleAdListener() {
            @Override
            public void onAdShow(AdBase ad) {
                super.onAdShow(ad);
                AdEventTracker.trackEvent(MainActivity.this, ad);
            }

            @Override
            public void onRewarded(AdBase ad) {
                sendMessage("OnReward", null);
            }
        });
        SDKAgent.onCreate(this);
        SDKAgent.onLoadAds(this);
        // This activity receives purchase updates, and startConnection reports to
        // onBillingSetupFinished.
        billingClient = BillingClient.newBuilder(this)
                .setListener(this)
                .build();
        billingClient.startConnection(this);
        String[] consumableSkus = getResources().getStringArray(R.array.consumable_skus);
        consumableSet.addAll(Arrays.asList(consumableSkus));
        // Both stores are private to the app and outlive the process.
        consumeFailedPrefs = getSharedPreferences(".consumeFailedPrefs", Context.MODE_PRIVATE);
        skuTokenPrefs = getSharedPreferences(".skuTokenPrefs", Context.MODE_PRIVATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKAgent.onDestroy(this);
        // endConnection is skipped when setup never succeeded or the service disconnected.
        if (billingAvailable) {
            billingClient.endConnection();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        SDKAgent.onPause(this);
        // Page and session tracking end on pause and start again in onResume.
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

    @Override
    public void onPurchaseHistoryResponse(@BillingClient.BillingResponse int responseCode, List<Purchase> purchasesList) {
        // Failed or empty responses send nothing; otherwise the whole accumulated list is joined,
        // so skus "a" then "b" give "a,b".
        if (responseCode == BillingClient.BillingResponse.OK & purchasesList != null && !purchasesList.isEmpty()) {
            List<String> purchasedList = this.purchasedList;
            SharedPreferences.Editor editor = skuTokenPrefs.edit();
            for (Purchase purchase : purchasesList) {
                purchasedList.add(purchase.getSku());
                // A later history entry for the same sku overwrites the stored token.
                editor.putString(purchase.getSku(), purchase.getPurchaseToken());
            }
            editor.apply();
            sendMessage("OnPurchaseHistory", TextUtils.join(",", purchasedList));
        }
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // Only the first purchase in the update is read.
        String tempSku = null;
        String tempToken = null;
        if (purchases != null && !purchases.isEmpty()) {
            Purchase purchase = purchases.get(0);
            tempSku = purchase.getSku();
            tempToken = purchase.getPurchaseToken();
        }
        // The list can be empty here, so the sku falls back to lastSku and the token is looked up
        // in order: failed-consume store, history store, then a synchronous queryPurchases where
        // the last matching entry wins.
        if (responseCode == BillingClient.BillingResponse.ITEM_ALREADY_OWNED) {
            if (tempSku == null) {
                tempSku = lastSku;
                if (tempSku != null) {
                    tempToken = consumeFailedPrefs.getString(tempSku, null);
                    if (tempToken == null) {
                        tempToken = skuTokenPrefs.getString(lastSku, null);
                        if (tempToken == null) {
                            purchases = billingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
                            if (purchases != null && !purchases.isEmpty()) {
                                for (Purchase purchase : purchases) {
                                    if (purchase.getSku().equals(tempSku)) {
                                        tempToken = purchase.getPurchaseToken();
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Mapping the token lets onConsumeResponse save it if the consume fails.
                if (consumableSet.contains(tempSku)) {
                    consumableTokenSkuMap.put(tempToken, tempSku);
                }
            }
            // An owned consumable is only consumed here with no success message, while an owned
            // non-consumable is reported as a success again.
            if (tempSku != null) {
                if (consumableSet.contains(tempSku)) {
                    if (tempToken != null) {
                        billingClient.consumeAsync(tempToken, this);
                    }
                } else {
                    sendMessage("OnPurchaseSuccess", tempSku);
                }
            }
        } else if (responseCode == BillingClient.BillingResponse.OK && !TextUtils.isEmpty(tempSku) && fromUserRequest) {
            // Cleared so that later OK updates not started by launchPurchase are ignored.
            fromUserRequest = false;
            sendMessage("OnPurchaseSuccess", tempSku);
            if (consumableSet.contains(tempSku)) {
                consumableTokenSkuMap.put(tempToken, tempSku);
                billingClient.consumeAsync(tempToken, this);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SDKAgent.onResume(this);
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
        // Sends JSON shaped as {"details":[{"sku":...,"price":...,"priceMicros":...}]}, where
        // priceMicros is the price times 1,000,000, so 0.99 gives 990000.
        if (responseCode == BillingClient.BillingResponse.OK & skuDetailsList != null && !skuDetailsList.isEmpty()) {
            JSONArray skuDetailsArray = new JSONArray();
            for (SkuDetails skuDetails : skuDetailsList) {
                JSONObject skuDetailsObject = new JSONObject();
                try {
                    skuDetailsObject.put("sku", skuDetails.getSku());
                    skuDetailsObject.put("price", skuDetails.getPrice());
                    skuDetailsObject.put("priceMicros", skuDetails.getPriceAmountMicros());
                    skuDetailsArray.put(skuDetailsObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            JSONObject skuDetails = new JSONObject();
            try {
                skuDetails.put("details", skuDetailsArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendMessage("OnSkuDetails", skuDetails.toString());
        }
    }

    @Override
    public void onUmengEvent(String eventId) {
        MobclickAgent.onEvent(this, eventId);
    }

    @Override
    public void onUmengEvent(String eventId, String key, String value) {
        // The event carries exactly one key and value.
        HashMap<String, String> valueMap = new HashMap<>();
        valueMap.put(key, value);
        MobclickAgent.onEvent(this, eventId, valueMap);
    }

    @Override
    public String queryPurchaseHistory() {
        // Returns a comma-joined copy; an empty list gives an empty string.
        List<String> purchasedList = new ArrayList<>();
        purchasedList.addAll(this.purchasedList);
        return TextUtils.join(",", purchasedList);
    }

    @Override
    public void querySkuDetails(String skus) {
        if (billingAvailable) {
            ArrayList<String> skuList = new ArrayList<>();
            // Splitting does not trim, so "a, b" requests "a" and " b".
            skuList.addAll(Arrays.asList(skus.split(",")));
            SkuDetailsParams params = SkuDetailsParams.newBuilder()
                    .setSkusList(skuList)
                    .setType(BillingClient.SkuType.INAPP)
                    .build();
            billingClient.querySkuDetailsAsync(params, this);
        }
    }

    /**
     * Runs on a new thread, removes the first sku entry whose stored token equals the given token,
     * and is called only after a consume returns OK.
     */
    void removeConsumeFailed(final String token) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, ?> failedMap = consumeFailedPrefs.getAll();
                if (failedMap != null && !failedMap.isEmpty()) {
                    for (String sku : failedMap.keySet()) {
                        if (token.equals(failedMap.get(sku))) {
                            consumeFailedPrefs.edit().remove(sku).apply();
                            break;
                        }
                    }
                }
            }
        }).start();
    }

    @Override
    public void showBanner() {
        SDKAgent.showBanner(this);
    }

    @Override
    public void showInterstitial() {
        SDKAgent.showInterstitial(adPage);
    }

    @Override
    public void showVideo() {
        SDKAgent.showVideo(adPage);
    }
}
