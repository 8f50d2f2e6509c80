package com.zenratra.core.common;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The control values the rules and the ad code read: filled from the online config and from the device
 * by CoreAgent, and by the setters of the SDK.
 */
public class CtrlConfig {
    /** Control rules of the online config ("ctrlRules"). */
    public static List<CtrlRule> ctrlRules;
    /** Package names installed on the device. */
    public static List<String> installedPackages = new ArrayList<String>();
    /** Total memory of the device in MB. */
    public static int memory;
    public static int age;
    public static String sex;
    /** Comma list of user tags. */
    public static String tag;
    public static int level;
    /** Country code. */
    public static String geo;
    public static String language;
    /** Install source. */
    public static String from;
    public static String zenratraId;
    public static String appKey;
    public static String adPubId;
    /** Markets and social apps by name. */
    public static Map<String, PlatformApp> platformApps = new HashMap<String, PlatformApp>();
    /** Whether the user must give consent (GDPR region). */
    public static boolean isGdprRegion;
    /** Whether the user has given consent. */
    public static boolean agreePolicy;
    /** -1 while the user has not answered the policy prompt. */
    public static int policyStatus = -1;
    /**
     * Set by ConfigManager.apply: false only in a GDPR region without consent.
     */
    public static boolean personalizedAds = true;
    public static boolean agePolicy;
    /** Seconds between push data reloads. */
    public static long pushUpdateInterval;
    public static boolean pushCached;
    /** Start of the SDK, epoch ms. */
    public static long startTime;
    /** Base URL of the images. */
    public static String baseUrl;

    /** path itself when it is a full URL, else path under base. */
    public static String buildUrl(String base, String path) {
        // A path with a scheme, a null path or no base comes back unchanged, so full image URLs
        // pass through.
        if (TextUtils.isEmpty(base) || path == null || path.contains("://")) return path;
        // One slash is enough: "h/" and "x.png" give "h/x.png". Neither side is trimmed, so a
        // slash on both sides stays doubled.
        if (base.endsWith("/") || path.startsWith("/")) return base + path;
        // "h/img" and "x.png" give "h/img/x.png".
        return base + "/" + path;
    }
}
