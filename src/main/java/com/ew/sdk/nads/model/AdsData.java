package com.ew.sdk.nads.model;

import android.text.TextUtils;

import com.ew.sdk.ads.model.AdBase;

/**
 * A configured ad unit with its ranking (priority first, then score), impression cap and the
 * countdown (seconds) of its refresh.
 */
public class AdsData extends AdBase {
    public double score;
    public int current_priority;
    public AdMaxImpressions current_impressions = new AdMaxImpressions();
    /**
     * Counted down by NativeManager once a second while shown; reset to adRequestInterval at 0.
     */
    public int time;
    public BaseAdLoadData baseAdLoadData = new BaseAdLoadData();

    public boolean isSameOne(AdBase other) {
        // Score, priority and counters are not compared, so the same unit from a reread config
        // matches.
        return other != null && TextUtils.equals(type, other.type) && TextUtils.equals(name, other.name)
                && TextUtils.equals(adId, other.adId);
    }
}
