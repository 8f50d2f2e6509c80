/*
 * Stand-in for the Smaato SDK (21.3): AdPlatform looks for it; it tells its version. It serves no ads here, so
 * the user's age is not kept.
 */
package com.smaato.sdk.core;

public class SmaatoSdk {
    public static String getVersion() {
        return "21.3.6";
    }

    public static void setAge(Integer userAge) {
    }
}
