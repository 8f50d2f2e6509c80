/*
 * Stand-in for Google Mobile Ads' RewardedAd (play-services-ads 19): a load answers as StandInAds says;
 * showing a loaded ad opens it, earns the reward and closes it on the main looper, once.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.StandInAds;

public class RewardedAd {
    /** Error code of a show without a loaded ad. */
    public static final int ERROR_CODE_NOT_READY = 3;

    private final String adUnitId;
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        StandInAds.load(adUnitId, () -> {
            loaded = true;
            callback.onRewardedAdLoaded();
        }, code -> callback.onRewardedAdFailedToLoad(code));
    }

    public void show(Activity activity, RewardedAdCallback callback) {
        boolean wasLoaded = loaded;
        loaded = false;
        StandInAds.post(() -> {
            if (!wasLoaded) {
                callback.onRewardedAdFailedToShow(ERROR_CODE_NOT_READY);
                return;
            }
            callback.onRewardedAdOpened();
            callback.onUserEarnedReward(new RewardItem() {
            });
            callback.onRewardedAdClosed();
        });
    }
}
