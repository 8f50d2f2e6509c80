package com.ew.sdk.nads.ad.toutiao;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.zenratra.utils.Logger;

/**
 * Bytedance (toutiao) has no ad units here: its start only reports the SDK that is in the app.
 */
public class TouTiaoSDK {
    public static void initAd() {
        // The ad manager is asked only for its version; nothing loads here.
        Logger.logInfo("NGAds_TouTiaoSDK init, version " + TTAdSdk.getAdManager().getSDKVersion());
    }
}
