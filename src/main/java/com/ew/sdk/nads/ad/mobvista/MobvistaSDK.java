/*
 * Initialises the Mintegral SDK for the three ad adapters, which read the static flag before
 * calling initAd. It passes the user's consent choice, then starts the SDK with the app id and key
 * from AdConfigService. An empty id or key returns without setting the flag, so a later call tries
 * again. Any exception is reported through AdManager's listener and the flag is reset.
 */
package com.ew.sdk.nads.ad.mobvista;

import android.text.TextUtils;

import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.AdManager;
import com.ew.sdk.nads.service.AdConfigService;
import com.zenratra.core.app.AppHolder;
import com.zenratra.core.app.PrivacyState;
import com.zenratra.utils.DLog;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;

import java.util.Map;

public class MobvistaSDK {

    public static boolean mobvistaInitialized = false;

    public static void initAd() {
        if (mobvistaInitialized) {
            return;
        }

        try {
            MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
            // Consent is passed as 1 when granted and 0 otherwise, under the "authority_all_info"
            // type.
            if (PrivacyState.consentGranted) {
                sdk.setUserPrivateInfoType(AppHolder.context, "authority_all_info", 1);
            } else {
                sdk.setUserPrivateInfoType(AppHolder.context, "authority_all_info", 0);
            }

            String mobvistaAppId = AdConfigService.getInstance().mobvistaAppId;
            String mobvistaAppKey = AdConfigService.getInstance().mobvistaAppKey;

            if (DLog.isDebug()) {
                // The key is masked as "***" in the log, and an empty key logs as an empty string.
                DLog.d("MobvistaSDK", "initAd", "mobvista", null, null, "mobvistaAppId =  " + mobvistaAppId + " mobvistaAppKey = " + (TextUtils.isEmpty(mobvistaAppKey) ? "" : "***"));
            }
            if (TextUtils.isEmpty(mobvistaAppId) || TextUtils.isEmpty(mobvistaAppKey)) {
                return;
            }
            Map<String, String> map = sdk.getMTGConfigurationMap(mobvistaAppId, mobvistaAppKey);
            // The flag is set before sdk.init, so if init throws, the catch block turns it back to
            // false.
            mobvistaInitialized = true;
            sdk.init(map, AppHolder.context);
            if(DLog.isDebug()){
                DLog.d("MobVistaSDK", "onAdInit", "mobvista",null,null,"init ad");
            }
        } catch (Exception ne) {
            // Reported under AdBase("mobvista", "app_id"), for example when the SDK classes are
            // absent at runtime.
            AdManager.getInstance().adsListener.onAdError(new AdBase("mobvista", "app_id"),
                    "mobvista sdk not found,if not use mobvista, please ignore!", ne);
            mobvistaInitialized = false;
        }
    }
}
