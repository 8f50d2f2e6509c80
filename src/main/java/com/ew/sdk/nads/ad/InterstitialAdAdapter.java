/*
 * On tablets, shrinks a fixed 480 x 800 portrait design to fit 90% of the screen and caps the
 * media image width to match. On phones it only caps the image at the full screen width. show only
 * records the page name on adData.
 */
package com.ew.sdk.nads.ad;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ew.sdk.R;
import com.ew.sdk.ads.common.AdSize;
import com.zenratra.core.common.CoreContext;
import com.zenratra.utils.DeviceInfo;

public abstract class InterstitialAdAdapter extends AdAdapter {

    /**
     * Sizes the root layout and limits the width of the media image so both fit the screen.
     */
    public static void setImageWidth(ViewGroup container) {

        View adView = container.findViewById(R.id.ew_nativeAdMedia);

        if (DeviceInfo.isTablet(CoreContext.context)) {

            // Fit a 480 x 800 design into 90% of the screen
            float containerWidth = AdSize.getWidthPixels() * 0.9f;
            float containerHeight = AdSize.getHeightPixels() * 0.9f;

            float ratio;
            // The threshold 0.6 is 480 / 800, so an area wider than the design is limited by its
            // height and any other area by its width. Example: a 1080 x 1800 area gives 0.6, which
            // is not greater, so ratio = 1080 / 480 = 2.25 and the container becomes 1080 x 1800.
            if (0.6f < containerWidth / containerHeight) {
                ratio = containerHeight / 800f;
            } else {
                ratio = containerWidth / 480f;
            }

            containerWidth = 480f * ratio;
            containerHeight = ratio * 800f;
            // The two lines above set the aspect to 0.6, so the 2.048 test fails and the cap is
            // containerWidth / 1024 * 1024, which is 1080 in the example above.
            float imageWidth = (2.048f < containerWidth / containerHeight ? containerHeight / 500f : containerWidth / 1024f) * 1024f;

            View rootLayout = container.findViewById(R.id.ew_rootLayout);
            // The params class is chosen from the root view's own type, and a root of any other
            // type keeps its current size.
            if (rootLayout instanceof RelativeLayout) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) containerWidth, (int) containerHeight);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                rootLayout.setLayoutParams(params);
            } else if (rootLayout instanceof FrameLayout) {
                rootLayout.setLayoutParams(new FrameLayout.LayoutParams((int) containerWidth, (int) containerHeight));
            }

            if (adView instanceof ImageView) {
                ((ImageView) adView).setMaxWidth((int) imageWidth);
            }

            return;
        }

        // On phones the root layout is not resized; only the image width is capped.
        if (adView instanceof ImageView) {
            ImageView nativeAdMedia = (ImageView) adView;
            nativeAdMedia.setMaxWidth(AdSize.getWidthPixels());
        }

    }

    public void show(String page) {
        adData.page = page;
    }
}
