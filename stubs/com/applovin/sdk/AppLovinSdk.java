/*
 * Stand-in for the AppLovin SDK's entry point (9.12): one instance per process; initialisation always
 * succeeds; its ad service serves the zones' ads.
 */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    public static final String VERSION = "9.12.8";

    private static final AppLovinSdk instance = new AppLovinSdk();
    private static boolean initialized;
    private final AppLovinAdService adService = new AppLovinAdService();

    public static AppLovinSdk getInstance(Context context) {
        return instance;
    }

    public static void initializeSdk(Context context) {
        initialized = true;
    }

    /** Whether initializeSdk has run: the banner serves ads only then (the stand-in's own member). */
    public static boolean isInitialized() {
        return initialized;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }
}
