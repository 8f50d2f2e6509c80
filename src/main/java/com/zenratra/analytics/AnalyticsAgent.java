package com.zenratra.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.aliyun.sls.android.sdk.SLSDatabaseManager;
import com.zenratra.analytics.common.AnalyticsException;
import com.zenratra.analytics.common.ForegroundTracker;
import com.zenratra.analytics.common.Prefs;
import com.zenratra.analytics.common.SessionStats;
import com.zenratra.analytics.params.RequestParams;
import com.zenratra.analytics.umeng.UmengAnalytics;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The analytics facade that SDKAgent calls: start-up, the activity lifecycle, events and timing.
 */
public class AnalyticsAgent {
    private static Application application;

    /**
     * Opens the stores, records the install, starts the session tracking and Umeng. Runs once for an
     * application: registering the lifecycle callbacks again would double every count.
     */
    public static void init(Application app) {
        // A null app is ignored, and a repeat call with the same app does nothing. A different app
        // runs the whole set-up again.
        if (app == null || app == application) return;
        application = app;
        Prefs.initStore(app);
        SLSDatabaseManager.getInstance().setupDB(app);
        // The callbacks are registered inside the first activity's onCreate, too late for its
        // onActivityCreated, which would record the install.
        SessionStats.recordInstall();
        ForegroundTracker.getInstance().registerCallbacks();
        UmengAnalytics.init();
    }

    /** Reads the device, app and network facts that every event log carries. */
    public static void onCreate(Activity activity) {
        // Called for every activity that is created, not just the first.
        RequestParams.initialize();
    }

    /** Sessions are timed by ForegroundTracker; the game's activity tells Umeng itself (MainActivity). */
    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onExit(Context context) {
        Analytics.exit(context);
    }

    public static void trackEvent(String eventName, ConcurrentHashMap<String, String> values) throws AnalyticsException {
        // Throws AnalyticsException for an empty name. Each entry becomes a field of the log.
        Analytics.logEvent(eventName, values);
    }

    public static void setEnabled(Context context, boolean enabled) {
        // The switch is global. It also stops the active-time and ad logs, since all of them go
        // through Analytics.send.
        Analytics.enabled = enabled;
    }

    /** Seconds since the app's first start. */
    public static long getAppInstallTime() {
        return SessionStats.getSecondsSinceInstall();
    }

    /** Seconds the app has been in use. */
    public static long getAppUseTime() {
        return SessionStats.getUsedTime();
    }

    public static void setSaveActiveTime(boolean open) {
        // Active time is still sent only while setEnabled has left logging on.
        Analytics.saveActiveTime = open;
    }
}
