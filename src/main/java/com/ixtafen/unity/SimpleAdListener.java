/*
 * Gives empty bodies to the error, load-success and no-fill ad callbacks, so subclasses override
 * only the events they need.
 */
package com.ixtafen.unity;

import com.ew.sdk.AdListener;
import com.ew.sdk.ads.model.AdBase;

/**
 * 广告空实现
 */
public abstract class SimpleAdListener extends AdListener {
    @Override
    public void onAdError(AdBase ad, String msg, Exception e) {}

    @Override
    public void onAdLoadSucceeded(AdBase ad) {}

    @Override
    public void onAdNoFound(AdBase ad) {}
}
