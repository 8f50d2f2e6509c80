/*
 * Names RewardListener, adding no members, as SDKAgent's task-activation listener type.
 */
package com.ew.sdk;

import com.zenratra.core.common.RewardListener;

public interface TaskActiveListener extends RewardListener {
}
