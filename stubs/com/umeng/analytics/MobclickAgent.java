/*
 * Stand-in for Umeng's MobclickAgent (analytics SDK): records each session, page and event call in the
 * Android log under the tag "Umeng"; nothing is sent anywhere.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    public static void onResume(Context context) {
        Log.i("Umeng", "onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.i("Umeng", "onPause " + context.getClass().getName());
    }

    public static void onKillProcess(Context context) {
        Log.i("Umeng", "onKillProcess " + context.getPackageName());
    }

    public static void onPageStart(String page) {
        Log.i("Umeng", "onPageStart " + page);
    }

    public static void onPageEnd(String page) {
        Log.i("Umeng", "onPageEnd " + page);
    }

    public static void onEvent(Context context, String eventId) {
        Log.i("Umeng", "onEvent " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> values) {
        Log.i("Umeng", "onEvent " + eventId + " " + values);
    }
}
