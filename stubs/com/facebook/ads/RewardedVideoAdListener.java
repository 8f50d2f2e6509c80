/* Stand-in for Facebook Audience Network's RewardedVideoAdListener (5.10). */
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
