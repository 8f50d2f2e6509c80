/*
 * Serves an AdMob medium-rectangle AdView as a native ad inside the adLayout container from
 * NativeAdAdapter. loadAd starts SDK initialisation if needed, creates a new AdView and requests
 * an ad. The listener keeps the ready flag and forwards events to adsListener. bindView, which
 * NativeAdAdapter.show calls, moves the view into adLayout, centres it and reports it as shown.
 * Errors in pause and resume are reported through adsListener.
 */
package com.ew.sdk.nads.ad.admob;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ew.sdk.nads.ad.NativeAdAdapter;
import com.zenratra.core.common.ActivityHolder;
import com.zenratra.core.common.CoreContext;
import com.zenratra.utils.Logger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdMobNative extends NativeAdAdapter {

    private AdView adView;

    @Override
    public void bindView(String page) {
        // Needs both adLayout and an AdView; otherwise nothing is bound or reported.
        if (adLayout == null || adView == null) {
            return;
        }
        // Clearing first leaves the current AdView as the only child of adLayout.
        adLayout.removeAllViews();
        adLayout.addView(adView);
        // Stops the ad's child views from taking focus.
        adLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Binding is reported as a show and clears ready; a later onAdOpened reports onAdShow
        // again.
        adsListener.onAdShow(adData);
        ready = false;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT
                , RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Wrap-content and centred, so the 300 x 250 dp rectangle sits inside the 320 x 250 dp
        // design box with 10 dp on each side.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        adView.setLayoutParams(layoutParams);
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void loadAd() {

        try {

            adsListener.onAdInit(adData);

            if (!AdMobSDK.initialized)
                AdMobSDK.initAd(ActivityHolder.activity);

            adView = new AdView(CoreContext.context);
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            adView.setAdListener(createAdListener());
        } catch (Exception e) {
            Logger.logError("initAd error", e);
        }


        try {
            adView.setAdUnitId(adData.adId);

            adView.loadAd(AdRequestHelper.getAdRequest());
            adsListener.onAdStartLoad(adData);

        } catch (Exception e) {
            Logger.logError("loadAd error", e);
        }

    }

    @Override
    public void onPause() {
        try {
            if (adView != null) {
                adView.pause();
            }

        } catch (Exception e) {
            // A failure here is reported as an ad error, with the step name as the message.
            adsListener.onAdError(adData, "pause", e);
        }
    }

    @Override
    public void onResume() {
        try {

            if (adView != null) {
                adView.resume();
            }
        } catch (Exception e) {
            adsListener.onAdError(adData, "resume", e);
        }
    }

    private AdListener createAdListener() {
        return new AdListener() {
            @Override
            public void onAdLoaded() {
                ready = true;
                adsListener.onAdLoadSucceeded(adData);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                ready = false;
                adsListener.onAdError(adData, String.valueOf(errorCode), null);
            }

            @Override
            public void onAdOpened() {
                ready = false;
                adsListener.onAdShow(adData);
            }

            @Override
            public void onAdClicked() {
                adsListener.onAdClicked(adData);
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
                adsListener.onAdClosed(adData);
            }
        };
    }

    @Override
    public String getName() {
        return "admob";
    }
}
