package com.ew.sdk.nads.util;

import com.ew.sdk.nads.model.AdsData;
import com.zenratra.core.common.CoreContext;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps the impression count of each ad unit for the day, as "yyyyMMdd:count", so the cap holds
 * across restarts and starts over the next day.
 */
public class AdImpressionsUtil {

    public static void save(AdsData data) {
        // Stamped with the day as "yyyyMMdd:count", so load() can drop a count left from an
        // earlier day.
        CoreContext.cache.putString(key(data), today() + ":" + data.current_impressions.had_impressions);
    }

    public static void load(AdsData data) {
        String saved = CoreContext.cache.getString(key(data));
        // With no saved value, or one from another day, the in-memory count is left as it is.
        if (saved != null && saved.startsWith(today() + ":")) {
            // parseInt throws NumberFormatException if the part after the colon is not a number.
            data.current_impressions.had_impressions = Integer.parseInt(saved.substring(saved.indexOf(':') + 1));
        }
    }

    private static String key(AdsData data) {
        // A unit is keyed by type, name and adId, so the same adId under another type is counted
        // apart.
        return "ad_impressions_" + data.type + "_" + data.name + "_" + data.adId;
    }

    private static String today() {
        // Uses the default time zone, so the count starts over at local midnight.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
