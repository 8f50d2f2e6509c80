package com.ew.sdk.nads.ad.admob;

import android.app.Activity;

import com.zenratra.core.common.CtrlConfig;
import com.zenratra.utils.Logger;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class AdMobSDK {

    /**
     * Set only in the completion callback, so it means initialised rather than loading, and stays
     * false while initialisation is running.
     */
    public static boolean initLoading;

    public static void initAd(Activity activity) {

        try {
            if (initLoading) {

                if (Logger.isDebug())
                    Logger.logInfo("NGAds_AdMobSDK has been initAd....");
                return;
            }

            // Ages 13 and under are tagged child-directed (1), older ages not (0).
            if (CtrlConfig.age <= 13) {
                MobileAds.setRequestConfiguration(MobileAds.getRequestConfiguration().toBuilder()
                        .setTagForChildDirectedTreatment(1).build());
            } else {
                MobileAds.setRequestConfiguration(MobileAds.getRequestConfiguration().toBuilder()
                        .setTagForChildDirectedTreatment(0).build());
            }
            if (Logger.isDebug())
                Logger.logInfo("NGAds_AdMobSDK now is init loading....");

            MobileAds.initialize(activity, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {

                    initLoading = true;
                }
            });


        } catch (Exception e) {
            // An exception before completion leaves the flag false so a later load retries init.
            initLoading = false;

            Logger.logThrowable(e);
        }
    }

}
