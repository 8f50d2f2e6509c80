/*
 * Answers screen size, density and form factor from the context's resources. It answers connection
 * state and type from the ConnectivityManager's active network. The network calls give empty or
 * false answers, rather than throwing, when the service is missing or fails.
 */
package com.zenratra.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * Facts about the device: screen, network.
 */
public class DeviceInfo {

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /** Screen width in px */
    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    /** Screen height in px */
    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static float getDensity(Context context) {
        return metrics(context).density;
    }

    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 before truncating rounds the value: 10dp at density 2.625 is 26.25 + 0.5 =
        // 26.75, which gives 26px.
        return (int) (dp * getDensity(context) + 0.5f);
    }

    public static boolean isTablet(Context context) {
        // True for the large and xlarge size classes, which sort above small and normal in the
        // masked value.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** A screen narrower than 360dp. */
    public static boolean isCompactScreen(Context context) {
        // screenWidthDp follows the current orientation, so a phone may be compact when upright
        // and not compact in landscape.
        return context.getResources().getConfiguration().screenWidthDp < 360;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** "wifi", "2G", "3G", "4G", "5G", or "" when offline or unknown. */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) return "";
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return "wifi";
        // Connected networks other than wifi and mobile, such as ethernet, report "".
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) return "";
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            // Mobile subtypes not named above, including unknown ones, fall back to "3G".
            default:
                return "3G";
        }
    }

    /** The campaign tag of store links: the device's locale, e.g. en_US. */
    public static String getCampaign() {
        // Locale.toString joins language and country with an underscore; a locale with no country
        // gives only the language, e.g. "en".
        return Locale.getDefault().toString();
    }

    private static NetworkInfo activeNetwork(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // null when the service is absent, when no network is active, or when the call throws.
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            Logger.logThrowable(e);
            return null;
        }
    }
}
