/*
 * Requests and shows interstitials through IronSource's demand-only API for one configured ad. The
 * IronSource instance id is parsed from adData.adId by IronSourceSDK.getInstanceId, and the SDK is
 * initialized on the first load if needed. Load results arrive later in IronSourceSDK's
 * interstitial listener, which finds this adapter by instance id and sets its ready and loading
 * flags.
 */
package com.ew.sdk.nads.ad.ironsource;

import android.text.TextUtils;

import com.ew.sdk.nads.ad.InterstitialAdAdapter;
import com.zenratra.utils.Logger;
import com.ironsource.mediationsdk.IronSource;

public class IronSourceInterstitial extends InterstitialAdAdapter {

    public IronSourceInterstitial() {
        super();
    }

    @Override
    public boolean isReady() {
        // True only after the listener reports the ad loaded; cleared again when it opens or
        // fails.
        return ready;
    }

    @Override
    public void loadAd() {
        try {
            if (!IronSourceSDK.ironSourceInitialized) {
                IronSourceSDK.initAd();
            }
            String instanceId = IronSourceSDK.getInstanceId(adData.adId);
            if (Logger.isDebug()) {
                Logger.logInfo("NGAds_Ironsrc_interstitial_loadAd_instanceId: " + instanceId);
            }
            if (!TextUtils.isEmpty(instanceId)) {
                IronSource.loadISDemandOnlyInterstitial(instanceId);
            } else {
                if (Logger.isDebug()) Logger.logErr("IronSource Interstitial loadAd: instanceId is null, will use default instanceId 0");
                // An ad id with fewer than two "_" parts, or an empty second part, falls back to
                // instance "0".
                IronSource.loadISDemandOnlyInterstitial("0");
            }
            // Reported only after the load request is issued; if the request throws, the catch
            // clears loading instead.
            adsListener.onAdStartLoad(adData);
        } catch (Exception e) {
            loading = false;
            Logger.logError("IronSource interstitial loadAd error", e);
        }
    }

    @Override
    public void show(String page) {
        try {
            // Stored first so callbacks that report adData carry the page that asked for the ad.
            adData.page = page;
            String instanceId = IronSourceSDK.getInstanceId(adData.adId);
            if (Logger.isDebug()) {
                Logger.logInfo("NGAds_Ironsrc_interstitial_show_instanceId: " + instanceId);
            }
            if (!TextUtils.isEmpty(instanceId)) {
                IronSource.showISDemandOnlyInterstitial(instanceId);
            } else {
                IronSource.showISDemandOnlyInterstitial("0");
                if (Logger.isDebug()) {
                    Logger.logErr("NGAds_Ironsrc_interstitial show: instanceId is null, will use default instanceId 0");
                }
            }
        } catch (Exception e) {
            Logger.logError("Ironsrc interstitial show error", e);
        }
    }

    @Override
    public String getName() {
        return "ironsrc";
    }
}
