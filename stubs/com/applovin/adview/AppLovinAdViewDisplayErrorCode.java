/*
 * Stand-in for the AppLovin SDK's AppLovinAdViewDisplayErrorCode (9.12): the stand-in banner fails no display,
 * so no code is named.
 */
package com.applovin.adview;

public enum AppLovinAdViewDisplayErrorCode {
}
