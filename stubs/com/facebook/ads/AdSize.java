/* Stand-in for Facebook Audience Network's banner AdSize (5.10): the banner height in dp. */
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);
    public static final AdSize BANNER_HEIGHT_90 = new AdSize(90);

    final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
