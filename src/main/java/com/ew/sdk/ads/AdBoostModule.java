/*
 * A lazily created single instance that passes placement actions to ActionUtils and reports
 * ExitAd's hasShowExit flag.
 */
package com.ew.sdk.ads;

import com.ew.sdk.adboost.ExitAd;
import com.ew.sdk.adboost.utils.ActionUtils;

/**
 * The house-ads module as the mediation sees it.
 */
public class AdBoostModule {
    private static AdBoostModule instance;

    public static AdBoostModule getInstance() {
        if (instance == null) {
            instance = new AdBoostModule();
        }
        return instance;
    }

    public void gotoAction(String placementId) {
        ActionUtils.gotoAction(placementId);
    }

    public boolean hasShowExit() {
        return ExitAd.getInstance().hasShowExit;
    }
}
