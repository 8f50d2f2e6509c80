/*
 * Loads and shows a Mintegral rewarded video for one ad slot. loadAd parses the placement from the
 * slot id, reports onAdInit, starts the shared SDK if needed and calls loadVideo, which registers
 * a network-state receiver the first time and creates a new handler. show passes either the
 * configured reward id or a default item and amount. The listener forwards results to adsListener,
 * and on close it reports onRewarded only when the video finished.
 */
package com.ew.sdk.nads.ad.mobvista;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.ew.sdk.ads.common.Constant;
import com.ew.sdk.nads.ad.VideoAdAdapter;
import com.zenratra.core.app.ActivityHolder;
import com.zenratra.core.app.AppHolder;
import com.zenratra.utils.DLog;
import com.mintegral.msdk.MIntegralConstans;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;
import com.mintegral.msdk.videocommon.download.NetStateOnReceive;

public class MobvistaVideo extends VideoAdAdapter {

    private String placementId;
    private MTGRewardVideoHandler rewardVideoHandler;
    private NetStateOnReceive netStateReceiver;

    @Override
    public boolean isReady() {
        return rewardVideoHandler != null&&rewardVideoHandler.isReady();
    }

    @Override
    public String getName() {
        return "mobvista";
    }

    @Override
    public void loadAd() {
        // Unlike the other adapters, this method has no try block, and a bad id is only logged, so
        // adsListener receives no error for it.
        adId = adData.adId;

        if (!TextUtils.isEmpty(adId)) {
            // For example "a_b_123" gives placementId "123".
            String[] adIdItems = adId.split("_");
            if (adIdItems.length != 3) {
                DLog.e("adId is  error " + adId);
                return;
            }
            placementId = adIdItems[2];
        }

        // onAdInit comes only after the id check passes.
        adsListener.onAdInit(adData);

        if (!MobvistaSDK.mobvistaInitialized) {
            MobvistaSDK.initAd();
        }

        loadVideo();
    }

    private void loadVideo() {
        try{
            //download video
            MIntegralConstans.IS_DOWANLOAD_FINSH_PLAY = true;
            // The null check means a reload on the same instance does not register a second
            // receiver with the application context.
            if (netStateReceiver == null) {
                netStateReceiver = new NetStateOnReceive();
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                AppHolder.context.registerReceiver(netStateReceiver,filter);
            }
            // Each load creates a new handler for the current activity, replacing the previous
            // one.
            rewardVideoHandler = new MTGRewardVideoHandler(ActivityHolder.activity, placementId);
            rewardVideoHandler.setRewardVideoListener(createRewardListener());
            rewardVideoHandler.load();

            adsListener.onAdStartLoad(adData);
        }catch (Exception e){
            // Exceptions are only logged, so loading is not cleared and no error reaches
            // adsListener.
            DLog.e("loadAd error",e);
        }
    }

    @Override
    public void show(String page) {
        if (rewardVideoHandler != null) {
            adData.page = page;
            // ready is cleared when show starts, but isReady reads the handler, not this field.
            ready = false;

            // With no configured reward id, show is called with "Virtual Item" and "1", and
            // otherwise with Constant.mobvistaRewardID alone.
            if (TextUtils.isEmpty(Constant.mobvistaRewardID)) {
                rewardVideoHandler.show("Virtual Item", "1");
            } else {
                rewardVideoHandler.show(Constant.mobvistaRewardID);
            }
        }
    }

    private RewardVideoListener createRewardListener() {
        return new RewardVideoListener() {
            @Override
            public void onVideoLoadSuccess(String s) {
                ready = true;
                loading = false;
                adsListener.onAdLoadSucceeded(adData);
            }

            @Override
            public void onLoadSuccess(String s) {
                if(DLog.isDebug()){
                    DLog.d("MobvistaVideo_onLoadSuccess");
                }
            }

            @Override
            public void onVideoLoadFail(String s) {
                ready = false;
                loading = false;
                // A load failure is reported as no fill through onAdNoFound.
                adsListener.onAdNoFound(adData);
            }

            @Override
            public void onAdShow() {
                adsListener.onAdShow(adData);
            }

            @Override
            public void onAdClose(boolean isComplete, String reward, float rewardAmount) {
                // A skipped video gets only onAdClosed, while a completed one gets onRewarded
                // first, then onAdClosed. The reward name and amount from the SDK are not used.
                if(isComplete) {
                    adsListener.onRewarded(adData);
                }
                adsListener.onAdClosed(adData);
                loading = false;
                ready = false;
            }

            @Override
            public void onShowFail(String s) {
                // A failed show clears both flags and is reported as an error with the SDK's
                // message.
                loading = false;
                ready = false;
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
        };
    }
}
