/*
 * Stand-in for the AppLovin SDK's banner AppLovinAdView (9.12): a plain view of the banner size; on the
 * main looper, a load receives an ad once the SDK is initialised and fails with NOT_INITIALIZED before.
 */
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinAdView extends RelativeLayout {
    public static final int NOT_INITIALIZED = -1;

    private AppLovinAdLoadListener loadListener;

    public AppLovinAdView(AppLovinAdSize size, Context context) {
        super(context);
        setMinimumWidth((int) (size.width * context.getResources().getDisplayMetrics().density));
        setMinimumHeight((int) (size.height * context.getResources().getDisplayMetrics().density));
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        loadListener = listener;
    }

    /** The stand-in banner reports no display, click or full-screen events. */
    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
    }

    public void setAdViewEventListener(AppLovinAdViewEventListener listener) {
    }

    public void loadNextAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (AppLovinSdk.isInitialized()) {
                loadListener.adReceived(new AppLovinAd() {
                });
            } else {
                loadListener.failedToReceiveAd(NOT_INITIALIZED);
            }
        });
    }
}
