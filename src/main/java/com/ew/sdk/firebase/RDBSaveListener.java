package com.ew.sdk.firebase;

import com.zenratra.analytics.cloud.SaveListener;

/**
 * RDB数据保存回调
 */
public interface RDBSaveListener extends SaveListener {


}
