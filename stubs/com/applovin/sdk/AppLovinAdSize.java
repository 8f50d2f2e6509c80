/* Stand-in for the AppLovin SDK's AppLovinAdSize (9.12): the banner's width and height in dp. */
package com.applovin.sdk;

public class AppLovinAdSize {
    public static final AppLovinAdSize BANNER = new AppLovinAdSize(320, 50);

    public final int width;
    public final int height;

    private AppLovinAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
