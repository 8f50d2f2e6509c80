package com.ew.sdk.adboost.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ew.sdk.adboost.AdActivity;
import com.ew.sdk.adboost.AdError;
import com.ew.sdk.adboost.receiver.ExitReceiver;
import com.ew.sdk.adboost.utils.EventUtils;
import com.zenratra.core.common.ActivityHolder;
import com.zenratra.core.common.CoreContext;

import java.util.UUID;

/**
 * The exit dialog: AdActivity's interstitial view on the page "exit", with an Exit and a Cancel button.
 */
public class ExitAdapter {

    private ExitReceiver receiver;

    private Context context;

    // Ties the broadcasts of the AdActivity this adapter starts to its receiver
    private final String uniqueId = UUID.randomUUID().toString();

    private IExitAdListener listener;

    public void setExitAdapterListener(IExitAdListener listener) {
        this.listener = listener;
    }

    /**
     * Registers a receiver for the listener set now; there is nothing to fetch, so the dialog is
     * loaded at once.
     */
    public void loadExitAd(Context context) {
        this.context = context;
        // Every load reuses the same uniqueId, so the old receiver is removed first, or each event
        // would reach two listeners.
        if (receiver != null) {
            receiver.unregister();
        }
        // The receiver keeps the listener of this call, so a listener set later is heard only
        // after the next load.
        receiver = new ExitReceiver(context, uniqueId, this, listener);
        receiver.register();
        if (listener != null) {
            // The dialog counts as loaded at once, because it can show without an entry.
            listener.onLoaded();
        }
    }

    public void show() {
        // loadExitAd must have run first, since it sets the context.
        Intent intent = new Intent(context, AdActivity.class);
        intent.putExtra("unique_id", uniqueId);
        intent.putExtra("view_type", 1);
        intent.putExtra("page", "exit");
        // Starting an activity from a context that is not an activity needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The listener ExitAd gives: the dialog's callbacks in plain form. Exit ends the game: the
     * analytics are closed and the game's activity finishes.
     */
    public abstract static class IExitAdListener implements ExitAdapterListener {

        public abstract void onFailed(String reason);

        public abstract void onClosed();

        public abstract void onShowed();

        public abstract void onLoaded();

        @Override
        public void onAdShow(ExitAdapter adapter) {
            onShowed();
        }

        @Override
        public void onAdClose(ExitAdapter adapter) {
            onClosed();
        }

        /**
         * Taps on the ad and on Cancel need nothing more here; the close is reported separately.
         */
        @Override
        public void onAdClicked(ExitAdapter adapter) {
        }

        @Override
        public void onNoClicked(ExitAdapter adapter) {
        }

        @Override
        public void onExitClicked(ExitAdapter adapter) {
            // The analytics are closed before the game's activity finishes. The process is not
            // ended here.
            EventUtils.exit(CoreContext.context);
            if (ActivityHolder.activity != null) {
                ActivityHolder.activity.finish();
            }
        }

        @Override
        public void onAdError(ExitAdapter adapter, AdError error) {
            onFailed(error.getErrorMessage());
        }
    }
}
