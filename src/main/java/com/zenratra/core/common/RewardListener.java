package com.zenratra.core.common;

import android.content.Context;

/**
 * Told the coins a finished task gives.
 */
public interface RewardListener {
    /**
     * coins is the amount for the one task just finished.
     */
    void onReward(Context context, int coins);
}
