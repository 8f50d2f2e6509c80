/*
 * Requests and shows rewarded videos through IronSource's demand-only API for one configured ad,
 * using the instance id parsed from adData.adId and falling back to "0" when none is found. The
 * SDK is initialized on first load if needed. Load, open, reward and close results arrive in
 * IronSourceSDK's rewarded-video listener, which sets this adapter's ready flag and forwards the
 * reward only when needRewarded is set.
 */
package com.ew.sdk.nads.ad.ironsource;

import android.text.TextUtils;

import com.ew.sdk.nads.ad.VideoAdAdapter;
import com.zenratra.utils.Logger;
import com.ironsource.mediationsdk.IronSource;

public class IronSourceVideo extends VideoAdAdapter {

    public IronSourceVideo() {
        super();
    }

    @Override
    public boolean isReady() {
        return this.ready;
    }

    @Override
    public void loadAd() {
        try {
            if (!IronSourceSDK.ironSourceInitialized) {
                IronSourceSDK.initAd();
            }
            // Unlike the interstitial adapter, the start event is sent before the load request, so
            // it is reported even if that request then throws.
            adsListener.onAdStartLoad(adData);

            String instanceId = IronSourceSDK.getInstanceId(adData.adId);
            if (!TextUtils.isEmpty(instanceId)) {
                IronSource.loadISDemandOnlyRewardedVideo(instanceId);
            } else {
                if (Logger.isDebug()) Logger.logErr("IronSource video loadAd: instanceId is null, will use default instanceId 0");
                IronSource.loadISDemandOnlyRewardedVideo("0");
            }
        } catch (Exception e) {
            this.loading = false;
            Logger.logError("IronSource video loadAd error", e);
        }
    }

    @Override
    public void show(String page) {
        try {
            // Stored first so callbacks that report adData carry the page that asked for the
            // video.
            adData.page = page;
            String instanceId = IronSourceSDK.getInstanceId(adData.adId);
            if (Logger.isDebug()) {
                Logger.logInfo("NGAds_Ironsrc_video_show_instanceId: " + instanceId);
            }
            if (!TextUtils.isEmpty(instanceId)) {
                IronSource.showISDemandOnlyRewardedVideo(instanceId);
            } else {
                IronSource.showISDemandOnlyRewardedVideo("0");
                if (Logger.isDebug())
                    Logger.logInfo("NGAds_Ironsrc_video_show: instanceId is null, will use default instanceId 0");
            }
        } catch (Exception e) {
            Logger.logError("Ironsrc video show error", e);
        }
    }

    @Override
    public String getName() {
        return "ironsrc";
    }
}
