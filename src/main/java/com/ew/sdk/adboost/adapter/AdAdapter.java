package com.ew.sdk.adboost.adapter;

import com.ew.sdk.adboost.AdError;

/**
 * A house-ad adapter: loads one ad type and reports to an AdAdapterListener.
 */
public interface AdAdapter {

    void onDestroy();

    /**
     * The listener the placement classes give their adapter: it turns the adapter's callbacks into
     * the placement's plain ones (XAdapter.IAdAdapterListener names this type through the interface).
     */
    abstract class IAdAdapterListener implements AdAdapterListener {

        /**
         * These are the plain callbacks a placement implements. The overrides below drop the
         * adapter and turn the error into its message.
         */
        public abstract void onLoaded();

        public abstract void onFailed(String reason);

        public abstract void onClosed();

        public abstract void onShowed();

        public abstract void onAdClicked();

        @Override
        public void onAdLoaded(AdAdapter adapter) {
            onLoaded();
        }

        @Override
        public void onAdError(AdAdapter adapter, AdError error) {
            onFailed(error.getErrorMessage());
        }

        @Override
        public void onAdShow(AdAdapter adapter) {
            onShowed();
        }

        @Override
        public void onAdClose(AdAdapter adapter) {
            onClosed();
        }

        @Override
        public void onAdClicked(AdAdapter adapter) {
            // This calls the abstract onAdClicked() with no arguments, not this method again.
            onAdClicked();
        }
    }
}
