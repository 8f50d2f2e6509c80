/*
 * Sets up AdMob once: it tags requests as child-directed or not from the configured age, then
 * starts MobileAds initialisation. The completion callback sets the initialized flag, which the
 * adapters check before each load.
 */
package com.ew.sdk.nads.ad.admob;

import android.app.Activity;

import com.zenratra.core.common.CtrlConfig;
import com.zenratra.utils.Logger;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class AdMobSDK {

    /**
     * Set only in the completion callback, so it stays false while initialisation is running.
     */
    public static boolean initialized;

    public static void initAd(Activity activity) {

        try {
            if (initialized) {

                if (Logger.isDebug())
                    Logger.logInfo("NGAds_AdMobSDK has been initAd....");
                return;
            }

            // Ages 13 and under are tagged child-directed (1), older ages not (0).
            if (CtrlConfig.age <= 13) {
                // Rebuilds from the current configuration, so other request settings are kept and
                // only the child-directed tag changes.
                MobileAds.setRequestConfiguration(MobileAds.getRequestConfiguration().toBuilder()
                        .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE).build());
            } else {
                MobileAds.setRequestConfiguration(MobileAds.getRequestConfiguration().toBuilder()
                        .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE).build());
            }
            if (Logger.isDebug())
                Logger.logInfo("NGAds_AdMobSDK now is init loading....");

            MobileAds.initialize(activity, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {

                    initialized = true;
                }
            });


        } catch (Exception e) {
            // Any exception during setup leaves the flag false, so the next adapter load tries
            // initialisation again.
            initialized = false;

            Logger.logThrowable(e);
        }
    }

}
