/* Stand-in for the InMobi SDK (9.0): AdPlatform looks for it; it tells its version. */
package com.inmobi.sdk;

public class InMobiSdk {
    public static String getVersion() {
        return "9.0.7";
    }
}
