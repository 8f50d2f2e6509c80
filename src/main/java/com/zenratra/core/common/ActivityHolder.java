package com.zenratra.core.common;

import android.app.Activity;

/**
 * The current foreground activity, kept by CoreAgent's lifecycle calls.
 */
public class ActivityHolder {
    /**
     * Set on resume and cleared only when that same activity is destroyed.
     */
    public static Activity activity;
}
