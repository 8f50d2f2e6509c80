package com.zenratra.analytics.model;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Device fields of every event log; refresh() re-reads them (locale and time zone may change while the app runs).
 */
public class DeviceInfo {
    /** The device id (ANDROID_ID); sent only when no consent is required. */
    public String gid;
    /** Region (country) and language of the device's locale. */
    public String reg;
    public String lang;
    public String osv;
    /** Time zone offset, e.g. GMT+08:00, and the zone's id, e.g. Asia/Shanghai. */
    public String tzone;
    public String tid;
    public String model;
    public String userAgent;
    /** Screen size in pixels, e.g. 1080x1920. */
    public String resolution;

    private final Context context;

    public DeviceInfo(Context context) {
        // The application context is kept, so this object does not hold an activity.
        this.context = context.getApplicationContext();
        refresh();
    }

    public void refresh() {
        gid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        Locale locale = Locale.getDefault();
        reg = locale.getCountry();
        lang = locale.getLanguage();
        osv = Build.VERSION.RELEASE;
        TimeZone zone = TimeZone.getDefault();
        // false asks for the standard-time name, so the offset shown does not follow daylight
        // saving.
        tzone = zone.getDisplayName(false, TimeZone.SHORT);
        tid = zone.getID();
        model = Build.MODEL;
        // null when the platform does not set the property.
        userAgent = System.getProperty("http.agent");
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width is in the current orientation, so a rotated screen reads e.g. 1920x1080.
        resolution = metrics.widthPixels + "x" + metrics.heightPixels;
    }
}
