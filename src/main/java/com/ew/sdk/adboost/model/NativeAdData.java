package com.ew.sdk.adboost.model;

import com.zenratra.core.common.CtrlConfig;

/**
 * A house native ad ("selfnative" entry) for the game to draw itself: its texts and picture.
 */
public class NativeAdData {

    public final String title;

    public final String desc;

    /** Full URL of the large picture, or null. */
    public final String imageUrl;

    public NativeAdData(SelfAdData adData) {
        title = adData.title;
        desc = adData.sdesc;
        // imageUrl is null when the entry has no "l" picture.
        SelfImageInfo image = adData.getRandomImageByType("l");
        imageUrl = image == null ? null : CtrlConfig.buildUrl(CtrlConfig.baseUrl, image.imgurl);
    }
}
