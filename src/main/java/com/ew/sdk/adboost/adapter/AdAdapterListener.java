package com.ew.sdk.adboost.adapter;

import com.ew.sdk.adboost.AdError;

/**
 * Callbacks of a house-ad adapter, from its own load and from the broadcasts of AdActivity.
 */
public interface AdAdapterListener {

    /**
     * Called once the adapter has something to show. An empty type gets onAdError with NO_FILL
     * instead.
     */
    void onAdLoaded(AdAdapter adapter);

    void onAdError(AdAdapter adapter, AdError error);

    void onAdShow(AdAdapter adapter);

    void onAdClose(AdAdapter adapter);

    void onAdClicked(AdAdapter adapter);
}
