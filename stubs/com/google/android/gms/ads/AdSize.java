/*
 * Stand-in for Google Mobile Ads' AdSize (play-services-ads 19): a size in dp; width -1 is the full width.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    /**
     * The height is fixed at 50 dp here, whereas the SDK's smart banner height changes with the
     * screen's height.
     */
    public static final AdSize SMART_BANNER = new AdSize(-1, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getHeightInPixels(Context context) {
        return (int) (height * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    int getWidthInPixels(Context context) {
        return width < 0 ? context.getResources().getDisplayMetrics().widthPixels
                : (int) (width * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
