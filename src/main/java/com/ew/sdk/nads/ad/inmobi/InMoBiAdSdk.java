package com.ew.sdk.nads.ad.inmobi;

import com.inmobi.sdk.InMobiSdk;
import com.zenratra.utils.Logger;

/**
 * InMobi has no ad units here: its start only reports the SDK that is in the app.
 */
public class InMoBiAdSdk {
    /**
     * Only logs the version; nothing here starts the InMobi SDK.
     */
    public static void initAd() {
        Logger.logInfo("NGAds_InMoBiAdSdk init, version " + InMobiSdk.getVersion());
    }
}
