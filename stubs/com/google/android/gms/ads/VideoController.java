/*
 * Stand-in for Google Mobile Ads' VideoController (play-services-ads 19): says whether the native ad has
 * video; the stand-in plays none, so the lifecycle callbacks are not kept and none is called.
 */
package com.google.android.gms.ads;

public final class VideoController {
    private final boolean hasVideoContent;

    public VideoController(boolean hasVideoContent) {
        this.hasVideoContent = hasVideoContent;
    }

    public boolean hasVideoContent() {
        return hasVideoContent;
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoPlay() {
        }

        public void onVideoPause() {
        }

        public void onVideoEnd() {
        }
    }
}
