/*
 * Stand-in for Facebook Audience Network's InterstitialAd (5.10): loads as StandInAd says; show displays the
 * loaded ad, logs its impression and dismisses it on the main looper. A bid payload loads the same ad.
 */
package com.facebook.ads;

import android.content.Context;

import java.util.EnumSet;

public class InterstitialAd extends StandInAd {
    public InterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        load();
    }

    public InterstitialShowAdConfigBuilder buildShowAdConfig() {
        return new InterstitialShowAdConfigBuilder();
    }

    public void show(InterstitialShowAdConfig config) {
        show();
    }

    /**
     * Nothing appears on screen, unlike the real SDK: a loaded ad reports display, impression and
     * dismissal together on the main looper.
     */
    public void show() {
        if (!takeLoaded()) {
            return;
        }
        final InterstitialAdListener l = (InterstitialAdListener) listener;
        post(() -> {
            l.onInterstitialDisplayed(this);
            l.onLoggingImpression(this);
            l.onInterstitialDismissed(this);
        });
    }

    public class InterstitialAdLoadConfigBuilder {
        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener adListener) {
            listener = adListener;
            return this;
        }

        public InterstitialAdLoadConfigBuilder withCacheFlags(EnumSet<CacheFlag> flags) {
            return this;
        }

        /**
         * The bid payload is ignored, so the same ad loads as without one.
         */
        public InterstitialAdLoadConfigBuilder withBid(String bidPayload) {
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig();
        }
    }

    public class InterstitialLoadAdConfig {
    }

    public class InterstitialShowAdConfigBuilder {
        public InterstitialShowAdConfig build() {
            return new InterstitialShowAdConfig();
        }
    }

    public class InterstitialShowAdConfig {
    }
}
