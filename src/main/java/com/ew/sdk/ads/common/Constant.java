package com.ew.sdk.ads.common;

/**
 * Settings the game makes through SDKAgent/NGAdsAgent, read by the mediation and the adapters.
 */
public class Constant {
    /**
     * Each field keeps the Java default, false, 0 or null, until the game sets it; screenDirection
     * thus starts upright.
     */
    public static boolean noActivity;
    public static boolean checkVersionEnable;
    public static boolean transparentNavBar;
    public static int nativeBackgroundColor;
    public static boolean childDirected;
    public static boolean fullscreenCtrl;
    public static boolean homeShowInterstitial;
    /** 0 upright, 3 turned +90 degrees, 5 turned -90 degrees. */
    public static int screenDirection;
    public static String admobTestId;
    public static String fbTestId;
    public static String admobMaxRating;
    public static String mobvistaRewardID;
}
