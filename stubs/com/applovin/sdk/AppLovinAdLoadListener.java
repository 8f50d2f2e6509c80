/* Stand-in for the AppLovin SDK's AppLovinAdLoadListener (9.12). */
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
