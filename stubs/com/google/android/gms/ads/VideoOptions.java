/* Stand-in for Google Mobile Ads' VideoOptions (play-services-ads 19): whether video starts muted. */
package com.google.android.gms.ads;

public final class VideoOptions {
    public final boolean startMuted;

    VideoOptions(boolean startMuted) {
        this.startMuted = startMuted;
    }

    public static final class Builder {
        private boolean startMuted = true;

        public Builder setStartMuted(boolean startMuted) {
            this.startMuted = startMuted;
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions(startMuted);
        }
    }
}
