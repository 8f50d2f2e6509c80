/* Stand-in for the AppLovin SDK's AppLovinAdViewDisplayErrorCode (9.12). */
package com.applovin.adview;

public enum AppLovinAdViewDisplayErrorCode {
    UNSPECIFIED
}
