package com.ew.sdk.nads.ad.zenratra;

import com.zenratra.utils.Logger;

/**
 * The publisher's own ad SDK (com.zenratra.ads) has no ad units here: its start only reports itself.
 * AdManager calls it only when that SDK is in the app.
 */
public class ZenraTraSDK {
    public static void initAd() {
        // Only logs; no call is made into that SDK here.
        Logger.logInfo("NGAds_ZenraTraSDK init");
    }
}
