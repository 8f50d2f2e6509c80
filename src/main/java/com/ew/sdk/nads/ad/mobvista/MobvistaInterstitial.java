/*
 * Loads and shows a Mintegral interstitial video for one ad slot. loadAd parses the placement from
 * the slot id, reports onAdInit, starts the shared SDK if needed and creates a new handler whose
 * listener turns SDK events into adsListener calls and ready and loading updates. isReady asks the
 * handler rather than the ready field. show does nothing until loadAd has created a handler, and
 * it records the page on adData first.
 */
package com.ew.sdk.nads.ad.mobvista;

import android.text.TextUtils;

import com.ew.sdk.nads.ad.InterstitialAdAdapter;
import com.zenratra.core.app.ActivityHolder;
import com.zenratra.utils.DLog;
import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;

public class MobvistaInterstitial extends InterstitialAdAdapter {

    private String placementId;
    private MTGInterstitialVideoHandler interstitialHandler;

    @Override
    public boolean isReady() {
        // Readiness comes from the SDK handler, so the ready field that the listener writes is not
        // read here.
        return interstitialHandler != null&&interstitialHandler.isReady();
    }

    @Override
    public String getName() {
        return "mobvista";
    }

    @Override
    public void loadAd() {
        try{
            adId = adData.adId;

            if (!TextUtils.isEmpty(adId)) {
                // A slot id such as "a_b_123" yields placementId "123", and any count other than
                // three parts is reported through onAdError.
                String[] adIdItems = adId.split("_");
                if (adIdItems.length != 3) {
                    adsListener.onAdError(adData, "adId is error! " + adId, null);
                    return;
                }
                placementId = adIdItems[2];
            }

            // onAdInit is reported only for ids that pass the check above, because a bad id
            // returns first.
            adsListener.onAdInit(adData);

            if (!MobvistaSDK.mobvistaInitialized) {
                MobvistaSDK.initAd();
            }
            loadInterstitial();
        }catch (Exception e){
            // Any exception clears loading and is reported as a load error, so the caller is not
            // left waiting.
            DLog.e("loadAd error",e);
            loading = false;
            adsListener.onAdError(adData, "loadAd error", e);
        }
    }

    private void loadInterstitial() {
        //set and load interstitial ad
        interstitialHandler = new MTGInterstitialVideoHandler(ActivityHolder.activity, placementId);
        interstitialHandler.setInterstitialVideoListener(createInterstitialListener());
        interstitialHandler.load();

        adsListener.onAdStartLoad(adData);
    }

    @Override
    public void show(String page) {
        if (interstitialHandler != null) {
            // The page is stored on adData before show so that later callbacks report it with the
            // ad.
            adData.page = page;
            interstitialHandler.show();
        }
    }

    private InterstitialVideoListener createInterstitialListener() {
        return new InterstitialVideoListener() {
            // Only logs; success is reported once the video itself has loaded, in
            // onVideoLoadSuccess.
            @Override
            public void onLoadSuccess(String s) {
                if(DLog.isDebug()){
                    DLog.d("MobvistaInterstitialVideo_onLoadSuccess");
                }
            }

            @Override
            public void onVideoLoadSuccess(String s) {
                ready = true;
                loading = false;
                adsListener.onAdLoadSucceeded(adData);
            }

            @Override
            public void onVideoLoadFail(String s) {

                ready = false;
                loading = false;
                // A load failure is reported as no fill through onAdNoFound, not as an error.
                adsListener.onAdNoFound(adData);
            }

            @Override
            public void onAdShow() {
                adsListener.onAdShow(adData);
            }

            @Override
            public void onShowFail(String s) {
                loading = false;
                ready = false;
                // A failed show is reported as an error and clears both flags.
                adsListener.onAdError(adData, s, null);
            }

            @Override
            public void onVideoAdClicked(String s) {
                adsListener.onAdClicked(adData);
            }

            @Override
            public void onVideoComplete(String s) {
                if(DLog.isDebug()){
                    DLog.d("MobvistaVideo_onVideoComplete");
                }
            }

            @Override
            public void onEndcardShow(String s) {
                if(DLog.isDebug()){
                    DLog.d("MobvistaVideo_onEndcardShow");
                }
            }

            @Override
            public void onAdClose(boolean b) {
                // Closing clears both flags, so isReady stays driven by the handler and a new load
                // can start.
                ready = false;
                loading = false;
                adsListener.onAdClosed(adData);
            }

            // The reward variant of close is ignored for interstitials.
            @Override
            public void onAdCloseWithIVReward(boolean b, int i) {

            }
        };
    }
}
