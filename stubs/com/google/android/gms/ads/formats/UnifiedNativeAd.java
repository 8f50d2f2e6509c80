/*
 * Stand-in for Google Mobile Ads' UnifiedNativeAd (play-services-ads 19): a native ad made from its ad unit id
 * (headline and body name it; no icon image), with video content when the load asked for video.
 */
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.VideoController;

public class UnifiedNativeAd {
    private final String adUnitId;
    private final VideoController videoController;
    private final MediaContent mediaContent = new MediaContent();

    public UnifiedNativeAd(String adUnitId, boolean hasVideoContent) {
        this.adUnitId = adUnitId;
        this.videoController = new VideoController(hasVideoContent);
    }

    public VideoController getVideoController() {
        return videoController;
    }

    public String getHeadline() {
        return "Ad " + adUnitId;
    }

    public String getBody() {
        return "Native ad of unit " + adUnitId;
    }

    public String getCallToAction() {
        return "Open";
    }

    public NativeAd.Image getIcon() {
        return null;
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    /** The stand-in ad holds no resources. */
    public void destroy() {
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
