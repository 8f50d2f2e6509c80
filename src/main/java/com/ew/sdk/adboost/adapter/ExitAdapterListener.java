package com.ew.sdk.adboost.adapter;

import com.ew.sdk.adboost.AdError;

/**
 * Callbacks of the exit dialog, from the broadcasts of AdActivity (ExitReceiver).
 */
public interface ExitAdapterListener {

    void onAdShow(ExitAdapter adapter);

    void onAdClose(ExitAdapter adapter);

    void onAdClicked(ExitAdapter adapter);

    /**
     * This is the Cancel button ("no.clicked").
     */
    void onNoClicked(ExitAdapter adapter);

    /**
     * This is the Exit button ("exit.clicked").
     */
    void onExitClicked(ExitAdapter adapter);

    void onAdError(ExitAdapter adapter, AdError error);
}
