/* Stand-in for the AppLovin SDK's AppLovinPrivacySettings (9.12): keeps the two flags. */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    public static boolean ageRestrictedUser;
    public static boolean hasUserConsent;

    public static void setIsAgeRestrictedUser(boolean restricted, Context context) {
        ageRestrictedUser = restricted;
    }

    public static void setHasUserConsent(boolean consent, Context context) {
        hasUserConsent = consent;
    }
}
