package com.ew.sdk.adboost.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.zenratra.utils.Logger;

/**
 * Hands network changes and push taps ("com.android.app.START_REFERRER") to ReceiverHandler;
 * SelfAgent.onCreate registers it.
 */
public class AdBoostReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The network state sent at registration is no change
        if (!isInitialStickyBroadcast()) {
            // Every other broadcast, network change or push tap, goes on as it is.
            ReceiverHandler.onReceive(context, intent);
        }
    }

    public void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Push.showPush sends this action to this app's package only.
        filter.addAction("com.android.app.START_REFERRER");
        register(context, this, filter);
    }

    /**
     * Registers a receiver of this app's own broadcasts (and the system's), closed to other apps.
     */
    public static void register(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        try {
            // From Android 13 the export flag can be given. Not exported still lets the system's
            // network broadcasts and this app's own broadcasts through.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
        } catch (Exception e) {
            // A failed registration is only logged; the receiver then gets nothing.
            Logger.logError("register error ", e);
        }
    }
}
