/* Stand-in for ironSource's IronSourceUtils (6.17): the SDK version. */
package com.ironsource.mediationsdk.utils;

public class IronSourceUtils {
    public static String getSDKVersion() {
        return "6.17.0";
    }
}
