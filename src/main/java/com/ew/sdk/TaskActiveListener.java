package com.ew.sdk;

import android.content.Context;

import com.zenratra.core.common.RewardListener;

/**
 * Reward callback type for task activation. SDKAgent.setTaskActivedListener hands it to SelfAgent.
 */
public interface TaskActiveListener extends RewardListener {
  @Override
  void onReward(Context context, int i);
}
