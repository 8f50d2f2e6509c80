package com.ew.sdk.nads.ad.vungle;

import android.text.TextUtils;

import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.service.AdConfigService;
import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;
import com.zenratra.core.common.CoreContext;
import com.zenratra.utils.AppInfo;
import com.zenratra.utils.Logger;

/**
 * Starts Vungle once for the process, with the app id of the manifest meta-data "VungleAppId", and maps
 * Vungle's placement ids back to the configured ads.
 */
public class VungleSDK {
    /**
     * True from Vungle.init until either callback, so a second start never runs alongside the
     * first.
     */
    private static boolean initializing;

    /**
     * Safe to call again: it does nothing while a start runs or once Vungle is up, and a failed start can
     * be tried again.
     */
    public static void initAd() {
        if (initializing || Vungle.isInitialized()) {
            return;
        }
        String appId = AppInfo.getMetaData(CoreContext.context, "VungleAppId");
        // With no app id no start is tried and the flag stays false, so a later call checks again.
        if (TextUtils.isEmpty(appId)) {
            Logger.logErr("NGAds_VungleSDK no VungleAppId in the manifest");
            return;
        }
        initializing = true;
        Vungle.init(appId, CoreContext.context, new InitCallback() {
            @Override
            public void onSuccess() {
                initializing = false;
                Logger.logInfo("NGAds_VungleSDK init success");
            }

            @Override
            public void onError(VungleException exception) {
                initializing = false;
                Logger.logError("NGAds_VungleSDK init error", exception);
            }
        });
    }

    /**
     * The placement id is the second "_" part of the ad id, e.g. "vungle_DEFAULT-1234" gives "DEFAULT-1234";
     * null when there is none.
     */
    public static String getPlacementId(String adId) {
        if (TextUtils.isEmpty(adId)) {
            return null;
        }
        // Only the second part counts: "vungle_A_B" gives "A", and an id with no "_" gives null.
        String[] parts = adId.split("_");
        return parts.length >= 2 ? parts[1] : null;
    }

    /**
     * The configured ad of this type for the placement, looked up by the hash of "vungle" + placement + type.
     */
    public static AdBase getAdBase(String adType, String placementId) {
        if (TextUtils.isEmpty(placementId)) {
            return null;
        }
        // The key is built as in AdConfigService.putPlacement, so only units named "vungle" are
        // found here.
        return AdConfigService.getInstance().adDatas_AdIds.get(("vungle" + placementId + adType).hashCode());
    }
}
