/* Stand-in for Facebook Audience Network's AdSettings (5.10): keeps the test devices and the mixed-audience flag. */
package com.facebook.ads;

import java.util.HashSet;
import java.util.Set;

public class AdSettings {
    public static final Set<String> testDevices = new HashSet<>();
    public static boolean mixedAudience;

    public static void addTestDevice(String deviceHash) {
        testDevices.add(deviceHash);
    }

    public static void setMixedAudience(boolean mixed) {
        mixedAudience = mixed;
    }
}
