/* Stand-in for Google Mobile Ads' RewardedAdLoadCallback (play-services-ads 19). */
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdLoadCallback {
    public void onRewardedAdLoaded() {
    }

    public void onRewardedAdFailedToLoad(int errorCode) {
    }
}
