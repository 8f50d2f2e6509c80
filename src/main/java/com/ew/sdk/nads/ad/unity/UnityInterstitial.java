/*
 * Interstitial adapter that uses Unity Ads through the shared UnityAdSdk. Loading starts Unity
 * initialization or waits on it, and readiness and showing use the zone id parsed from the ad id.
 * Load, show, click and close events come from UnityAdSdk's listener rather than from this class.
 */
package com.ew.sdk.nads.ad.unity;

import android.app.Activity;
import android.text.TextUtils;

import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.ad.InterstitialAdAdapter;
import com.zenratra.core.common.ActivityHolder;
import com.zenratra.utils.Logger;
import com.unity3d.ads.UnityAds;

public class UnityInterstitial extends InterstitialAdAdapter {

    @Override
    public String getName() {
        return "unityads";
    }

    @Deprecated
    @Override
    public boolean isReady() {
        // The deprecated variant always reports not ready; callers must use isReady(page).
        return false;
    }

    @Override
    public boolean isReady(String page) {

        try {

            // The page argument is ignored and the zone comes from adData.adId.
            String zoneId = UnityAdSdk.getInstance().parseZoneId(adData.adId);

            boolean isReady = false;

            if (!TextUtils.isEmpty(zoneId)) {
                isReady = UnityAds.isReady(zoneId);
                if (isReady) {

                    // When the zone is ready, adData is replaced by the configured AdBase for that
                    // zone, so show and later events use it.
                    AdBase ab = UnityAdSdk.getInstance().getAdBaseByZoneId(zoneId);

                    if (ab != null) {
                        adData = ab;
                    }
                }
            } else {
                // With no zone, the readiness of Unity's default placement is used.
                isReady = UnityAds.isReady();
            }

            return isReady;

        } catch (Exception e) {

            Logger.logInfo("Unity interstitial ready Exception!");

            return false;
        }
    }

    @Override
    public void loadAd() {
        String zoneId = UnityAdSdk.getInstance().parseZoneId(adData.adId);

        if (Logger.isDebug()) {
            Logger.logInfo("NGAds_UnityAds_interstitial_loadAd_zoneId: " + zoneId);
        }

        UnityAdSdk.getInstance().init(this, adData, zoneId, adsListener);

        // Success is reported here only if the ad is already cached; otherwise it arrives later
        // through onUnityAdsReady.
        if (isReady(adData.adId)) {
            adsListener.onAdLoadSucceeded(adData);

            loading = false;
        }
    }

    @Override
    public void show(String page) {

        try {

            // The page is stored on adData before showing, so the start, click and finish
            // callbacks carry it.
            adData.page = page;

            Activity context = ActivityHolder.activity;

            String zoneId = UnityAdSdk.getInstance().parseZoneId(adData.adId);

            if (Logger.isDebug()) {
                Logger.logInfo("NGAds_UnityAds_interstitial_show_zoneId: " + zoneId);
            }

            if(!TextUtils.isEmpty(zoneId)){
                // With no zone, Unity shows its default placement.
                UnityAds.show(context, zoneId);
            }else{
                UnityAds.show(context);
            }

        } catch (Exception e) {

            adsListener.onAdError(adData, "Unity interstitial show error!", e);
        }
    }
}
