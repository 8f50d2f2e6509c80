/*
 * Reads this app's version code and manifest meta-data, moves server URLs onto the host set in
 * meta-data, and lists or probes installed packages. Failed lookups are logged and give 0, null or
 * an empty list rather than throwing.
 */
package com.zenratra.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Facts about this app and the installed apps, read through the PackageManager.
 */
public class AppInfo {

    /**
     * 0 when the lookup fails.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            Logger.logThrowable(e);
            return 0;
        }
    }

    private static Bundle metaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (Exception e) {
            Logger.logThrowable(e);
            return null;
        }
    }

    /** The application's meta-data value as a string, or null when absent. */
    public static String getMetaData(Context context, String key) {
        Bundle bundle = metaData(context);
        if (bundle == null) return null;
        Object value = bundle.get(key);
        // Any type is turned to text, so an int meta-data 5 gives "5".
        return value == null ? null : String.valueOf(value);
    }

    /** The application's int meta-data value, or 0 when absent. */
    public static int getMetaDataInt(Context context, String key) {
        Bundle bundle = metaData(context);
        // Bundle.getInt also gives 0 when the key holds a value that is not an int.
        return bundle == null ? 0 : bundle.getInt(key);
    }

    /**
     * url with its scheme://host[:port] replaced by the SDK_SERVER_URL meta-data when that is set,
     * else url itself.
     */
    public static String serverUrl(Context context, String url) {
        String base = context == null ? null : getMetaData(context, "SDK_SERVER_URL");
        if (base == null || base.length() == 0 || url == null) return url;
        int hostStart = url.indexOf("://");
        if (hostStart < 0) return url;
        int pathStart = hostStart + 3;
        while (pathStart < url.length() && "/?#".indexOf(url.charAt(pathStart)) < 0) pathStart++;
        String rest = url.substring(pathStart);
        if (base.endsWith("/")) base = base.substring(0, base.length() - 1);
        return base + rest;
    }

    public static List<String> getInstalledPackages(Context context) {
        List<String> names = new ArrayList<String>();
        try {
            for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
                names.add(info.packageName);
            }
        } catch (Exception e) {
            Logger.logThrowable(e);
        }
        // Never null; when the query throws, the list stays empty.
        return names;
    }

    public static boolean isInstalled(Context context, String pkg) {
        // A null or empty name counts as not installed; only NameNotFoundException is caught, and
        // other failures propagate.
        if (pkg == null || pkg.length() == 0) return false;
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
