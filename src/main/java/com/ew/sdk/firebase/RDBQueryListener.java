package com.ew.sdk.firebase;

import com.zenratra.analytics.cloud.QueryListener;

/**
 * RDB数据查询回调
 */
public interface RDBQueryListener extends QueryListener {


}
