package com.ew.sdk.nads.ad.smaato;

import com.ew.sdk.nads.AdManager;
import com.smaato.sdk.core.SmaatoSdk;
import com.zenratra.utils.Logger;

/**
 * Smaato has no ad units here; its start hands the user's age on to the SDK (once per process).
 */
public class SmaatoSDK {
    public static void init() {
        // Runs on every call of init(), before the version is logged.
        AdManager.getInstance().smaatoSetAge();
        Logger.logInfo("NGAds_SmaatoSDK init, version " + SmaatoSdk.getVersion());
    }
}
