/*
 * Passes AdActivity's interstitial broadcasts for one placement to the adapter's listener.
 * register adds one action per event, "<package>.interstitial.<event>:<placement>", so only this
 * placement's broadcasts arrive. onReceive strips the action back down to its event name.
 */
package com.ew.sdk.adboost.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ew.sdk.adboost.AdError;
import com.ew.sdk.adboost.adapter.AdAdapterListener;
import com.ew.sdk.adboost.adapter.InterstitialAdapter;
import com.zenratra.utils.Logger;

/**
 * Hands AdActivity's interstitial broadcasts "<package>.interstitial.<event>:<unique id>" to the
 * adapter's listener.
 */
public class InterstitialReceiver extends BroadcastReceiver {
    /**
     * The order matters: onReceive tests these by index (0 shown, 1 closed, 2 clicked, 3 error).
     */
    private static final String[] EVENTS = {"displayed", "dismissed", "clicked", "error"};
    private final Context context;
    private final String prefix;
    private final String placement;
    private final InterstitialAdapter adapter;
    private final AdAdapterListener listener;

    public InterstitialReceiver(Context context, String placement, InterstitialAdapter adapter, AdAdapterListener listener) {
        this.context = context;
        this.prefix = context.getPackageName() + ".interstitial.";
        this.placement = placement;
        this.adapter = adapter;
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (listener == null || action == null) {
            return;
        }
        // Example: "pkg.interstitial.clicked:7" is cut at ":" to "pkg.interstitial.clicked", and
        // removing the prefix leaves "clicked", which calls onAdClicked.
        String event = action.split(":")[0].substring(prefix.length());
        if (EVENTS[0].equals(event)) {
            listener.onAdShow(adapter);
        } else if (EVENTS[1].equals(event)) {
            listener.onAdClose(adapter);
        } else if (EVENTS[2].equals(event)) {
            listener.onAdClicked(adapter);
        } else if (EVENTS[3].equals(event)) {
            listener.onAdError(adapter, AdError.INTERNAL_ERROR);
        }
    }

    public void register() {
        IntentFilter filter = new IntentFilter();
        for (String event : EVENTS) {
            filter.addAction(prefix + event + ":" + placement);
        }
        AdBoostReceiver.register(context, this, filter);
    }

    /**
     * A failure here, such as a receiver that was never registered, is logged instead of thrown.
     */
    public void unregister() {
        try {
            context.unregisterReceiver(this);
        } catch (Exception e) {
            Logger.logError("unregister error ", e);
        }
    }
}
