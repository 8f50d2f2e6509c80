/*
 * init stores the density and the size class taken from the activity's metrics. Until it runs,
 * density is 1 and the class is 320. The pixel and orientation getters read CoreContext.context on
 * every call, so they follow rotation.
 */
package com.ew.sdk.ads.common;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.zenratra.core.common.CoreContext;

/**
 * Screen measures for the ad views. The banner size class follows the shorter screen side in dp:
 * 728 and more, 468 and more, else 320.
 */
public class AdSize {
    public enum AdSizeUnit {ADSIZE_UNIT_320, ADSIZE_UNIT_468, ADSIZE_UNIT_728}

    public static float density = 1f;
    public static AdSizeUnit adSize = AdSizeUnit.ADSIZE_UNIT_320;

    public static void init(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        density = metrics.density;
        // The shorter side is used so that turning the screen keeps the class. Example: 1080 px at
        // density 2.625 gives about 411 dp, which is class 320.
        int shortSideDp = (int) (Math.min(metrics.widthPixels, metrics.heightPixels) / density);
        if (shortSideDp >= 728) {
            adSize = AdSizeUnit.ADSIZE_UNIT_728;
        } else if (shortSideDp >= 468) {
            adSize = AdSizeUnit.ADSIZE_UNIT_468;
        } else {
            adSize = AdSizeUnit.ADSIZE_UNIT_320;
        }
    }

    public static int getWidthPixels() {
        return CoreContext.context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeightPixels() {
        return CoreContext.context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getOrientation() {
        return CoreContext.context.getResources().getConfiguration().orientation;
    }
}
