/*
 * Stand-in for Google Mobile Ads' VideoOptions (play-services-ads 19): a native load given them asks for video;
 * the stand-in plays none, so whether it starts muted is not kept.
 */
package com.google.android.gms.ads;

public final class VideoOptions {
    public static final class Builder {
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
