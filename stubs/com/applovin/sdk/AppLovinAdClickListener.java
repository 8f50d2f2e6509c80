/* Stand-in for the AppLovin SDK's AppLovinAdClickListener (9.12). */
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
