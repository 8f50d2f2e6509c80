package com.ew.sdk.adboost.model;

import com.ew.sdk.adboost.utils.ActionUtils;
import com.zenratra.core.common.CoreContext;
import com.zenratra.core.common.CtrlConfig;

/**
 * A house native ad ("selfnative" entry) for the game to draw itself: its texts and picture, and the
 * click that opens it.
 */
public class NativeAdData {

    public final String title;

    public final String desc;

    /** Full URL of the large picture, or null. */
    public final String imageUrl;

    private final SelfAdData adData;

    public NativeAdData(SelfAdData adData) {
        this.adData = adData;
        title = adData.title;
        desc = adData.sdesc;
        SelfImageInfo image = adData.getRandomImageByType("l");
        imageUrl = image == null ? null : CtrlConfig.buildUrl(CtrlConfig.baseUrl, image.imgurl);
    }

    public void onClick() {
        ActionUtils.gotoAction(CoreContext.context, adData, "selfnative");
    }
}
