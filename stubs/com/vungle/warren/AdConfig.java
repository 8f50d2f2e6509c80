/* Stand-in for Vungle's AdConfig (6.7): the ad size of a banner or a full-screen ad. */
package com.vungle.warren;

public class AdConfig {
    public enum AdSize {
        VUNGLE_DEFAULT(0), BANNER(50), BANNER_LEADERBOARD(90);

        final int height;

        AdSize(int height) {
            this.height = height;
        }
    }

    private AdSize adSize = AdSize.VUNGLE_DEFAULT;

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }
}
