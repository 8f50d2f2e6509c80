package com.ew.sdk.nads.ad;

/**
 * A rewarded video; needRewarded tells the network adapters whether the view earns the reward.
 */
public abstract class VideoAdAdapter extends AdAdapter {
    public boolean needRewarded;

    /**
     * Shows the loaded video for the given page.
     */
    public abstract void show(String page);
}
