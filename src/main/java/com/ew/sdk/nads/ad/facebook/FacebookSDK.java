/*
 * Starts the Audience Network SDK once for the process-wide CoreContext.context. If it is already
 * running, it only logs an event. Otherwise it calls initialize directly and again through init
 * settings with a listener. If that listener gets a failed result, it calls the plain initialize
 * again. Any exception is logged instead of thrown.
 */
package com.ew.sdk.nads.ad.facebook;

import com.facebook.ads.AudienceNetworkAds;
import com.zenratra.core.common.CoreContext;
import com.zenratra.utils.Logger;

public class FacebookSDK {
    public static void initAd() {
        try {
            if (AudienceNetworkAds.isInitialized(CoreContext.context)) {
                Logger.logEvent("FacebookSDK", "initAd", null, "facebook Has been loaded!");
            } else {
                AudienceNetworkAds.initialize(CoreContext.context);
                AudienceNetworkAds.buildInitSettings(CoreContext.context)
                        .withInitListener(new AudienceNetworkAds.InitListener() {
                            @Override
                            public void onInitialized(AudienceNetworkAds.InitResult initResult) {
                                // One retry with the plain initialize call after a failed result;
                                // its outcome is not observed.
                                if (!initResult.isSuccess()) {
                                    AudienceNetworkAds.initialize(CoreContext.context);
                                }
                                if (Logger.isDebug()) {
                                    Logger.logInfo("FacebookSDK onInitialized initResult: "+initResult.getMessage());
                                }
                            }
                        }).initialize();
            }

        } catch (Exception exception) {
            Logger.logThrowable(exception);
        }
    }
}
