/* Stand-in for the AppLovin SDK's AppLovinAdSize (9.12): the banner's height in dp. */
package com.applovin.sdk;

public class AppLovinAdSize {
    public static final AppLovinAdSize BANNER = new AppLovinAdSize(50);

    public final int height;

    private AppLovinAdSize(int height) {
        this.height = height;
    }
}
