package com.ixtafen.unity;

import android.content.Context;

import com.ew.sdk.ads.model.AdBase;
import com.zenratra.analytics.AnalyticsAgent;
import com.zenratra.utils.Logger;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Records each ad shown as an "ad_show" analytics event. It runs inside the ad callbacks, so it never throws.
 */
final class AdEventTracker {
    static void trackEvent(Context context, AdBase ad) {
        try {
            // ConcurrentHashMap rejects null values, so absent fields are left out through put().
            ConcurrentHashMap<String, String> values = new ConcurrentHashMap<>();
            put(values, "type", ad.type);
            put(values, "name", ad.name);
            put(values, "page", ad.page);
            put(values, "adId", ad.adId);
            AnalyticsAgent.trackEvent("ad_show", values);
        } catch (Exception e) {
            Logger.logError("ad_show event", e);
        }
    }

    private static void put(ConcurrentHashMap<String, String> values, String key, String value) {
        if (value != null) {
            values.put(key, value);
        }
    }
}
