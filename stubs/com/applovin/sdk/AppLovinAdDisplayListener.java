/* Stand-in for the AppLovin SDK's AppLovinAdDisplayListener (9.12). */
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
