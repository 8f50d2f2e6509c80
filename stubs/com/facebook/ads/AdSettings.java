/*
 * Stand-in for Facebook Audience Network's AdSettings (5.10): the stand-in ads are the same for every device
 * and audience, so neither the test devices nor the mixed-audience flag is kept.
 */
package com.facebook.ads;

public class AdSettings {
    public static void addTestDevice(String deviceHash) {
    }

    public static void setMixedAudience(boolean mixed) {
    }
}
