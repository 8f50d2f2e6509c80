/*
 * loadIconAd takes the next "icon" entry in the rotation, stores it in adData, builds an ImageView
 * for it and reports either the load or NO_FILL to the listener. getAdView returns that view once
 * a load has succeeded. adIconClick opens the stored entry, or the next one in the rotation when
 * no icon has loaded yet.
 */
package com.ew.sdk.adboost.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.ew.sdk.adboost.AdError;
import com.ew.sdk.adboost.model.DataAdapter;
import com.ew.sdk.adboost.model.SelfAdData;
import com.ew.sdk.adboost.model.SelfImageInfo;
import com.ew.sdk.adboost.utils.ActionUtils;
import com.zenratra.core.common.CoreContext;
import com.zenratra.core.common.CtrlConfig;
import com.zenratra.utils.ImageLoader;

/**
 * The house-ad icon: the picture of the next "icon" entry, which opens the ad when tapped.
 */
public class IconAdapter implements AdAdapter {

    /**
     * The entry shown last; adIconClick opens it for a game that draws the icon itself.
     */
    private static SelfAdData adData;

    private ImageView adView;

    private AdAdapterListener listener;

    public static boolean hasIcon() {
        // This checks every page; no page is asked for.
        return DataAdapter.hasAdDataByType("icon");
    }

    public static void adIconClick() {
        // The fallback moves the icon rotation on by one, just as a load does.
        SelfAdData data = adData != null ? adData : DataAdapter.getNextSelfAdData("icon");
        if (data != null) {
            ActionUtils.gotoAction(CoreContext.context, data, "icon");
        }
    }

    public void setAdAdapterListener(AdAdapterListener listener) {
        this.listener = listener;
    }

    public void loadIconAd(Context context) {
        final SelfAdData data = DataAdapter.getNextSelfAdData("icon");
        // On no fill, adData and adView keep whatever the last successful load set.
        if (data == null) {
            if (listener != null) {
                listener.onAdError(this, AdError.NO_FILL);
            }
            return;
        }
        // Stored before the view is built, so adIconClick opens the same entry the view shows.
        adData = data;
        adView = new ImageView(context);
        adView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Shows until the picture has loaded
        adView.setBackgroundColor(Color.parseColor("#4CBE99"));
        // With no "i" picture, the background colour is all the icon shows.
        SelfImageInfo image = data.getRandomImageByType("i");
        if (image != null) {
            ImageLoader.getInstance().display(CtrlConfig.buildUrl(CtrlConfig.baseUrl, image.imgurl), adView);
        }
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionUtils.gotoAction(CoreContext.context, data, "icon");
                if (listener != null) {
                    listener.onAdClicked(IconAdapter.this);
                }
            }
        });
        // Reported at once, before the picture has finished loading.
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    public View getAdView() {
        return adView;
    }

    @Override
    public void onDestroy() {
    }
}
