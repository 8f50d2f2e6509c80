/*
 * Initializes the Audience Network SDK and Bidding Kit with the app context, and returns at once
 * if the SDK is already initialized. Initialization is started directly and again through init
 * settings with a listener. If that listener reports failure, it runs the plain initialization
 * once more. Debug builds switch Bidding Kit into debug mode, and any exception is only logged.
 */
package com.ew.sdk.nads.ad.fbidding;

import com.facebook.ads.AudienceNetworkAds;
import com.facebook.biddingkit.bridge.BiddingKit;
import com.zenratra.core.common.CoreContext;
import com.zenratra.utils.Logger;

public class FbiddingSDK {
    public static void initAd() {
        try {
            if (AudienceNetworkAds.isInitialized(CoreContext.context)) {
                Logger.logEvent("FbiddingSDK", "initAd", null, "FbiddingSDK isInitialized Has been loaded!");
                return;
            }
            AudienceNetworkAds.initialize(CoreContext.context);
            BiddingKit.init(CoreContext.context.getApplicationContext());
            AudienceNetworkAds.buildInitSettings(CoreContext.context).withInitListener(new AudienceNetworkAds.InitListener() {
                @Override
                public void onInitialized(AudienceNetworkAds.InitResult initResult) {
                    // A failed result triggers one more direct initialize, with no further
                    // listener attached.
                    if (!initResult.isSuccess()) {
                        AudienceNetworkAds.initialize(CoreContext.context);
                        BiddingKit.init(CoreContext.context.getApplicationContext());
                    }
                    if (Logger.isDebug()) {
                        Logger.logInfo("FacebookSDK onInitialized" + " initResult: " + initResult.getMessage());
                    }
                }
            }).initialize();
            if (Logger.isDebug()) {
                BiddingKit.setDebugBuild(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logThrowable(e);
        }
    }
}
