/*
 * startWatch registers one receiver for the close-system-dialogs broadcast on the given context
 * and stopWatch unregisters it; the listener is read on each broadcast, so it can be set before or
 * after starting.
 */
package com.ew.sdk.nads.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells when the Home key sends the app to the background (the system closes its dialogs with
 * reason "homekey").
 */
public class HomeWatcher {

    public interface OnHomePressedListener {
        void onHomePressed();
    }

    private final Context context;
    private OnHomePressedListener listener;
    private BroadcastReceiver receiver;

    public HomeWatcher(Context context) {
        this.context = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        this.listener = listener;
    }

    public void startWatch() {
        // A second call while watching returns here, so only one receiver is ever registered.
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("homekey".equals(intent.getStringExtra("reason")) && listener != null) {
                    listener.onHomePressed();
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void stopWatch() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            // Clearing it lets startWatch register again and makes a repeated stopWatch do
            // nothing.
            receiver = null;
        }
    }
}
