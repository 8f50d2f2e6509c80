package com.ew.sdk.adboost.model;

/**
 * A picture of a house-ad entry: type "l" the large picture, "i" the icon.
 */
public class SelfImageInfo {

    /**
     * Matched exactly, case included, by getRandomImageByType.
     */
    public String type;

    /** Full URL, or a path under CtrlConfig.baseUrl. */
    public String imgurl;
}
