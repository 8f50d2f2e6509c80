package com.ew.sdk.nads;

import android.app.Activity;

/**
 * The birth-date dialog asked before ads load; confirming it sets the age and starts the ad data.
 */
public class AgePolicyDialog {
    private final Activity activity;

    public AgePolicyDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        // The dialog itself belongs to AdManager; this only hands it the activity.
        AdManager.getInstance().showAgePolicy(activity);
    }
}
