/*
 * Initialises the AppLovin SDK once per process for the three adapters, which call initAd while
 * the static flag is false. Each run that gets past the flag applies age-restriction and consent
 * settings from CtrlConfig, then starts the SDK only if a key is found in the app's metadata. The
 * flag is set only after that start returns.
 */
package com.ew.sdk.nads.ad.applovin;

import android.text.TextUtils;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.zenratra.core.common.CoreContext;
import com.zenratra.core.common.CtrlConfig;
import com.zenratra.utils.AppInfo;
import com.zenratra.utils.Logger;

public class ApplovinSDK {
    public static final String TAG = "ApplovinSDK";
    /**
     * Stays false until initializeSdk returns; a missing key or an exception leaves it false, so
     * the next adapter load tries again.
     */
    public static boolean ApplovinSDKInitialized ;

    public static void initAd() {

        try {
            if (ApplovinSDKInitialized) {
                if (Logger.isDebug()) Logger.logInfo("ApplovinSDK is Initialized...");
                return;
            }
            // Only emptiness is checked below; the value itself is not passed to initializeSdk.
            String applovinSdkKey = AppInfo.getMetaData(CoreContext.context, "applovin.sdk.key");
            // Ages below 16 mark the user as age-restricted; for example, age 15 gives true and 16
            // gives false.
            if(CtrlConfig.age < 16){
                AppLovinPrivacySettings.setIsAgeRestrictedUser(true,CoreContext.context.getApplicationContext());
            }else{
                AppLovinPrivacySettings.setIsAgeRestrictedUser(false,CoreContext.context.getApplicationContext());
            }
            // Consent is granted unless the user is in a GDPR region and has not agreed; a GDPR
            // region with agreePolicy false gives false.
            if(!CtrlConfig.isGdprRegion || CtrlConfig.agreePolicy) {
                AppLovinPrivacySettings.setHasUserConsent(true,CoreContext.context.getApplicationContext());
            }else{
                AppLovinPrivacySettings.setHasUserConsent(false,CoreContext.context.getApplicationContext());
            }
            // The key is printed only when empty; any non-empty key is masked as "***".
            if (Logger.isDebug())
                Logger.logDetail(TAG, "initAd", "applovin", null, null, "sdk_key = " + (TextUtils.isEmpty(applovinSdkKey) ? applovinSdkKey : "***"));
            if (!TextUtils.isEmpty(applovinSdkKey)) {
                if (Logger.isDebug())
                    Logger.logDetail(TAG, "initAd", "applovin", null, null, "init ad...");
                AppLovinSdk.initializeSdk(CoreContext.context);
                // The flag is set only after initializeSdk returns without throwing.
                ApplovinSDKInitialized = true;
            } else {
                if (Logger.isDebug())
                    Logger.logDetail(TAG, "initAd", "applovin", null, null, "applovin sdk key is null !");
            }
        } catch (Exception e) {
            // Errors are printed and swallowed, so initAd never throws into an adapter.
            e.printStackTrace();
        }
    }
}
