package com.ew.sdk.firebase;

import com.zenratra.analytics.cloud.AuthListener;

/**
 * 登录认证回调
 */
public interface SignListener extends AuthListener {


}
