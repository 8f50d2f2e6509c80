package com.ew.sdk.adboost.listener;

/**
 * Told when the user taps the house-ad icon (SDKAgent.showIcon).
 */
public interface IconClickListener {

    /**
     * Called for each tap on the icon.
     */
    void onIconClick();
}
