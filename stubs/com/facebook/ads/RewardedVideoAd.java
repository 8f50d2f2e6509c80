/*
 * Stand-in for Facebook Audience Network's RewardedVideoAd (5.10): loads as StandInAd says; show logs the
 * loaded ad's impression, completes the video and closes it on the main looper. A bid payload loads the same ad.
 */
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends StandInAd {
    public RewardedVideoAd(Context context, String placementId) {
        super(placementId);
    }

    public RewardedVideoAdLoadConfigBuilder buildLoadAdConfig() {
        return new RewardedVideoAdLoadConfigBuilder();
    }

    public void loadAd(RewardedVideoLoadAdConfig config) {
        load();
    }

    public RewardedVideoShowAdConfigBuilder buildShowAdConfig() {
        return new RewardedVideoShowAdConfigBuilder();
    }

    public void show(RewardedVideoShowAdConfig config) {
        show();
    }

    /**
     * Nothing plays, unlike the real SDK: a loaded ad reports its impression, completion and
     * closing together on the main looper.
     */
    public void show() {
        if (!takeLoaded()) {
            return;
        }
        final RewardedVideoAdListener l = (RewardedVideoAdListener) listener;
        post(() -> {
            l.onLoggingImpression(this);
            l.onRewardedVideoCompleted();
            l.onRewardedVideoClosed();
        });
    }

    public class RewardedVideoAdLoadConfigBuilder {
        public RewardedVideoAdLoadConfigBuilder withAdListener(RewardedVideoAdListener adListener) {
            listener = adListener;
            return this;
        }

        /**
         * The bid payload is ignored, so the same ad loads as without one.
         */
        public RewardedVideoAdLoadConfigBuilder withBid(String bidPayload) {
            return this;
        }

        public RewardedVideoLoadAdConfig build() {
            return new RewardedVideoLoadAdConfig();
        }
    }

    public class RewardedVideoLoadAdConfig {
    }

    public class RewardedVideoShowAdConfigBuilder {
        public RewardedVideoShowAdConfig build() {
            return new RewardedVideoShowAdConfig();
        }
    }

    public class RewardedVideoShowAdConfig {
    }
}
