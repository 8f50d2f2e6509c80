/*
 * Loads and shows AdMob rewarded video. loadAd initialises the SDK if needed, creates a new
 * RewardedAd for the unit id and loads it with loadCallback. show plays the ad with
 * rewardedCallback. The two callbacks update the ready and loading flags and forward load, show,
 * close and reward events to adsListener. isReady needs both a RewardedAd object and the ready
 * flag.
 */
package com.ew.sdk.nads.ad.admob;

import com.ew.sdk.nads.ad.VideoAdAdapter;
import com.zenratra.core.common.ActivityHolder;
import com.zenratra.utils.Logger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;

public final class AdMobVideo extends VideoAdAdapter {

    /**
     * Null until the first loadAd, and replaced on each later load.
     */
    RewardedAd rewardedAd;

    @Override
    public boolean isReady() {
        return rewardedAd != null && ready;
    }

    /**
     * Created once per adapter and reused for every load; it reads the rewardedAd field at
     * callback time.
     */
    RewardedAdLoadCallback loadCallback = new RewardedAdLoadCallback() {

        @Override
        public void onRewardedAdFailedToLoad(int errorCode) {
            ready = false;
            loading = false;
            adsListener.onAdError(adData, String.valueOf(errorCode), null);
        }

        @Override
        public void onRewardedAdLoaded() {

            // Success also requires isLoaded. A loaded callback with no ad clears ready, and
            // onAdNoFound is reported only when Logger.isDebug() is true.
            if (rewardedAd.isLoaded()) {
                ready = true;
                adsListener.onAdLoadSucceeded(adData);
            } else {
                ready = false;
                if(Logger.isDebug()) {
                    adsListener.onAdNoFound(adData);
                }
            }

            loading = false;
        }
    };

    RewardedAdCallback rewardedCallback = new RewardedAdCallback() {

        @Override
        public void onRewardedAdFailedToShow(int errorCode) {
            ready = false;
            loading = false;
            adsListener.onAdError(adData, String.valueOf(errorCode), null);
        }

        @Override
        public void onRewardedAdOpened() {
            ready = false;
            adsListener.onAdShow(adData);
            if(Logger.isDebug()) {
                Logger.logInfo("AdmobVideo onRewardedAdOpened ---------");
            }
        }

        @Override
        public void onRewardedAdClosed() {

            ready = false;

            adsListener.onAdClosed(adData);
        }

        @Override
        public void onUserEarnedReward(RewardItem rewardItem) {

            // The reward has its own callback, reported separately from onAdClosed.
            adsListener.onRewarded(adData);
        }

    };

    @Override
    public void loadAd() {
        try {
            if (!AdMobSDK.initialized) {
                AdMobSDK.initAd(ActivityHolder.activity);
            }


            // Built with the current activity held at load time, unlike the application context
            // used by the other AdMob adapters here.
            rewardedAd = new RewardedAd(ActivityHolder.activity, adData.adId);
            adsListener.onAdStartLoad(adData);
            AdRequest adRequest = AdRequestHelper.getAdRequest();

            // Load the rewardedAd.
            rewardedAd.loadAd(adRequest, loadCallback);

        } catch (Exception e) {
            // A load failure clears loading and is both logged and reported as an ad error.
            Logger.logError("loadAd error", e);
            loading = false;
            adsListener.onAdError(adData, "loadAd error!", e);
        }
    }

    @Override
    public void show(String page) {
        try {
            if (rewardedAd != null) {
                adData.page = page;
                rewardedAd.show(ActivityHolder.activity, rewardedCallback);
                Logger.logInfo("AdmobVideo start [show] " + isReady());
            } else {
                if(Logger.isDebug()) {
                    Logger.logInfo("AdmobVideo [show] video is null " + isReady());
                }
            }
        } catch (Exception e) {
            adsListener.onAdError(adData, "show error!", e);
        } finally {
            // The finally block clears ready whether show succeeded, found no ad or threw, so
            // isReady is false until the next successful load.
            ready = false;
        }
    }

    @Override
    public String getName() {
        return "admob";
    }
}
