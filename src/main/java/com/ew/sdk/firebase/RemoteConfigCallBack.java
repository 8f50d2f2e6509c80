package com.ew.sdk.firebase;

import com.zenratra.analytics.cloud.RemoteConfigLoader;

/**
 * Google远程配置回调
 */
public interface RemoteConfigCallBack extends RemoteConfigLoader.Callback {


}
