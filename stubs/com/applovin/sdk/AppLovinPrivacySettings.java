/*
 * Stand-in for the AppLovin SDK's AppLovinPrivacySettings (9.12): the stand-in ads are the same for every user,
 * so the two flags are not kept.
 */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    public static void setIsAgeRestrictedUser(boolean restricted, Context context) {
    }

    public static void setHasUserConsent(boolean consent, Context context) {
    }
}
