/*
 * Rewarded-video adapter that uses Unity Ads through the shared UnityAdSdk, which handles
 * initialization and forwards ready, show, click, finish and reward events. This class parses the
 * zone id from its ad id to check readiness, start a load and show the ad.
 */
package com.ew.sdk.nads.ad.unity;

import android.app.Activity;
import android.text.TextUtils;

import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.ad.VideoAdAdapter;
import com.zenratra.core.common.ActivityHolder;
import com.zenratra.utils.Logger;
import com.unity3d.ads.UnityAds;

public final class UnityVideo extends VideoAdAdapter {

    @Override
    public String getName() {
        return "unityads";
    }

    @Deprecated
    @Override
    public boolean isReady() {
        // The deprecated variant always reports not ready; only isReady(page) gives a real answer.
        return false;
    }

    @Override
    public boolean isReady(String page) {

        try {

            // The zone comes from adData.adId; the page argument is not used.
            String zoneId = UnityAdSdk.getInstance().parseZoneId(adData.adId);

            boolean isReady = false;

            if (!TextUtils.isEmpty(zoneId)) {
                isReady = UnityAds.isReady(zoneId);
                if (isReady) {

                    // Once ready, adData becomes the configured AdBase for the zone, so reward and
                    // close events match it.
                    AdBase ab = UnityAdSdk.getInstance().getAdBaseByZoneId(zoneId);

                    if (ab != null) {
                        adData = ab;
                    }
                }
            } else {
                // An empty zone falls back to the readiness of Unity's default placement.
                isReady = UnityAds.isReady();
            }

            return isReady;

        } catch (Exception e) {

            // Unlike the interstitial, a readiness exception is reported to the listener as an
            // error.
            adsListener.onAdError(adData, "Unity video ready Exception!", e);

            return false;

        }
    }

    @Override
    public void loadAd() {
        String zoneId = UnityAdSdk.getInstance().parseZoneId(adData.adId);
        if (Logger.isDebug()) {
            Logger.logInfo("NGAds_UnityAds_video_loadAd_zoneId: " + zoneId);
        }

        UnityAdSdk.getInstance().init(this, adData, zoneId, adsListener);

        // Reports success right away only when an ad is already cached; otherwise onUnityAdsReady
        // reports it.
        if (isReady(adData.adId)) {
            adsListener.onAdLoadSucceeded(adData);

            loading = false;
        }
    }

    @Override
    public void show(String page) {
        try {

            // Set before showing so the finish callback logs the page that showed the video.
            adData.page = page;

            Activity context = ActivityHolder.activity;

            String zoneId = UnityAdSdk.getInstance().parseZoneId(adData.adId);

            if (Logger.isDebug()) {
                Logger.logInfo("NGAds_UnityAds_video_show_zoneId: " + zoneId);
            }

            if(!TextUtils.isEmpty(zoneId)){
                UnityAds.show(context, zoneId);
            }else{
                UnityAds.show(context);
            }

        } catch (Exception e) {
            adsListener.onAdError(adData, "Unity video show error!", e);
        }
    }
}
