package com.ew.sdk.adboost;

/**
 * Settings of the house ads, set by SelfAgent (from the game's calls and the stored config).
 */
public class SelfConstant {

    /** Folder of the unpacked web pages (offer.htm, detail.htm, more.htm), set by SelfAgent.initData. */
    public static String upZipTemplatePath;

    /** Whether the data module (com.ew.sdk.data.DataAgent) is in the app; it turns the house-ad events on. */
    public static boolean hasDataAgent;

    /** Coins the game pays for one coin of a task (SDKAgent.setCoinCurrency). */
    public static float exchange = 1f;

    /** Name of the game's coins, shown beside the offers' coins (SDKAgent.setCoinUnit). */
    public static String coinUnit = "";

    /** False once the game asks the offer pages to hide the coins (SDKAgent.setOfferNotShowCoins). */
    public static boolean showCoins = true;

    /** Whether pushes may be shown (SDKAgent.setPushEnable). */
    public static boolean pushEnable = true;

    static {
        // The check runs once, when SelfConstant is first used. The house-ad events are on exactly
        // when that class can be loaded.
        try {
            Class.forName("com.ew.sdk.data.DataAgent");
            hasDataAgent = true;
        } catch (ClassNotFoundException e) {
            hasDataAgent = false;
        }
    }
}
