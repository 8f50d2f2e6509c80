/* Stand-in for the AppLovin SDK's AppLovinAd (9.12): no member is read. */
package com.applovin.sdk;

public interface AppLovinAd {
}
