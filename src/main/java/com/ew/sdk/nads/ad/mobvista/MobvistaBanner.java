/*
 * Loads a fixed 320x50 Mintegral banner for one ad slot. loadAd takes the placement from the third
 * underscore-separated part of the slot id, starts the shared SDK through MobvistaSDK if its flag
 * is still false, and builds and loads a new banner view. The SDK's callbacks set the ready and
 * loading flags and pass load results and clicks on to adsListener. getBannerView gives the view
 * out and clears ready, so it returns null until loadAd has run.
 */
package com.ew.sdk.nads.ad.mobvista;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ew.sdk.ads.common.AdSize;
import com.ew.sdk.nads.ad.BannerAdAdapter;
import com.zenratra.core.app.AppHolder;
import com.zenratra.utils.DLog;
import com.mintegral.msdk.out.BannerAdListener;
import com.mintegral.msdk.out.BannerSize;
import com.mintegral.msdk.out.MTGBannerView;

public class MobvistaBanner extends BannerAdAdapter {

    private MTGBannerView bannerView;
    private String placementId;
    private final String tag = "MobvistaBanner";

    @Override
    public View getBannerView() {
        // Clearing ready here makes isReady report false once the view is taken, until the next
        // onLoadSuccessed.
        ready = false;
        return bannerView;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public String getName() {
        return "mobvista";
    }

    @Override
    public void loadAd() {
        try {
            adId = adData.adId;

            // With an empty adId the split is skipped and placementId keeps its previous value,
            // which is null on the first load.
            if (!TextUtils.isEmpty(adId)) {
                // For example "a_b_123" gives three parts and placementId "123", while "a_123"
                // gives two and is reported as an error.
                String[] adIdItems = adId.split("_");
                if (adIdItems.length != 3) {
                    adsListener.onAdError(adData, "adId is error! " + adId, null);
                    return;
                }
                placementId = adIdItems[2];
            }

            if (!MobvistaSDK.mobvistaInitialized) {
                MobvistaSDK.initAd();
            }

            loadBanner();

        } catch (Exception e) {
            // Exceptions are only logged here, so adsListener hears of no error from this path.
            DLog.e(e);
        }
    }

    private void loadBanner() {
        // Each load builds a new view that replaces the previous one in this field.
        bannerView = new MTGBannerView(AppHolder.context);

        // Converts 320x50 dp to pixels, so a density of 2.0 gives 640x100 px, matching the 320x50
        // BannerSize passed to init.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams((int) (320f * AdSize.density),
                (int) (50f * AdSize.density));
        bannerView.setLayoutParams(layoutParams);
        bannerView.init(new BannerSize(4, 320, 50), placementId);
        adsListener.onAdStartLoad(adData);
        // The listener is attached before load() so that no result callback is missed.
        bannerView.setBannerAdListener(createBannerListener());
        bannerView.load();
    }

    private BannerAdListener createBannerListener() {
        return new BannerAdListener() {
            @Override
            public void onLoadSuccessed() {
                ready = true;
                loading = false;
                adsListener.onAdLoadSucceeded(adData);
            }

            @Override
            public void onLoadFailed(String msg) {
                ready = false;
                loading = false;
                adsListener.onAdError(adData, msg, null);
            }

            // Impression and banner-close events are not forwarded.
            @Override
            public void onLogImpression() {
            }

            @Override
            public void onClick() {
                adsListener.onAdClicked(adData);
            }

            @Override
            public void closeFullScreen() {
                if (DLog.isDebug()) {
                    DLog.d(tag + "_closeFullScreen");
                }
            }

            @Override
            public void onCloseBanner() {
            }

            @Override
            public void showFullScreen() {
                if (DLog.isDebug()) {
                    DLog.d(tag + "_showFullScreen");
                }
            }

            @Override
            public void onLeaveApp() {
                if (DLog.isDebug()) {
                    DLog.d(tag + "_onLeaveApp");
                }
            }
        };
    }
}
