/*
 * Fills a BannerParam for the banner style and the size class that AdSize.init chose.
 */
package com.ew.sdk.ads.common;

import android.view.ViewGroup;
import android.widget.TextView;

import com.ew.sdk.nads.service.AdConfigService;

/**
 * Layout of a native banner: the box (params) and the square icon (paramIcon) for the banner
 * style and size class.
 */
public class BannerParam {
    public ViewGroup.LayoutParams paramIcon;
    public TextView adTitleTextView;
    public TextView adDescTextView;
    public ViewGroup.LayoutParams params;

    public static void setParam(BannerParam param) {
        int heightDp = 50;
        int width = (int) (320 * AdSize.density);
        // Style 0 keeps a fixed box of 320 by 50 dp. Any other style spans the full width and
        // takes 90 dp for class 728 or 60 dp for class 468.
        if (AdConfigService.banner_style != 0) {
            width = ViewGroup.LayoutParams.MATCH_PARENT;
            if (AdSize.adSize == AdSize.AdSizeUnit.ADSIZE_UNIT_728) {
                heightDp = 90;
            } else if (AdSize.adSize == AdSize.AdSizeUnit.ADSIZE_UNIT_468) {
                heightDp = 60;
            }
        }
        // Example: density 2 with class 468 and a non-zero style gives 60 × 2 = 120 px.
        int height = (int) (heightDp * AdSize.density);
        param.params = new ViewGroup.LayoutParams(width, height);
        // The icon becomes a square as tall as the banner, but only if the caller set paramIcon
        // beforehand.
        if (param.paramIcon != null) {
            param.paramIcon.width = height;
            param.paramIcon.height = height;
        }
    }
}
