/*
 * Writes one info log line with an ad unit's name, type, id and page; a null ad logs nothing.
 */
package com.ew.sdk.nads.util;

import com.ew.sdk.ads.model.AdBase;
import com.zenratra.utils.Logger;

/**
 * Debug line for one ad unit.
 */
public class NGLog {
    public static void d(String prefix, AdBase ad) {
        if (ad != null) {
            Logger.logInfo(prefix + "name: " + ad.name + "_type: " + ad.type + "_adId: " + ad.adId + "_page: " + ad.page);
        }
    }
}
