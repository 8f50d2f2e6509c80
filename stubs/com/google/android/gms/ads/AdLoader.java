/*
 * Stand-in for Google Mobile Ads' AdLoader (play-services-ads 19): a load answers as StandInAds says; the
 * native ad it delivers carries video content when the native options asked for video.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
    private final Builder builder;

    AdLoader(Builder builder) {
        this.builder = builder;
    }

    /**
     * The request is ignored here and the ad comes from the StandInAds rule, whereas the SDK sends
     * the request and loads a served ad.
     */
    public void loadAd(AdRequest request) {
        StandInAds.load(builder.adUnitId,
                () -> builder.nativeAdLoadedListener.onUnifiedNativeAdLoaded(new UnifiedNativeAd(builder.adUnitId,
                        builder.nativeAdOptions != null && builder.nativeAdOptions.videoOptions != null)),
                code -> builder.adListener.onAdFailedToLoad(code));
    }

    public static class Builder {
        private final String adUnitId;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeAdLoadedListener;
        private NativeAdOptions nativeAdOptions;
        private AdListener adListener;

        /**
         * The context is ignored here, though the SDK's builder uses it.
         */
        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            nativeAdLoadedListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            nativeAdOptions = options;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
