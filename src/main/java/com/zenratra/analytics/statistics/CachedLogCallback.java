/*
 * Handles the result of re-posting one cached log row: on success the row's LogEntity is deleted
 * from the SLS database so the periodic flush in LogCacheManager does not send it again; on
 * failure only an error is logged and the row stays for the next flush.
 */
package com.zenratra.analytics.statistics;

import com.aliyun.sls.android.sdk.LogEntity;
import com.aliyun.sls.android.sdk.LogException;
import com.aliyun.sls.android.sdk.SLSDatabaseManager;
import com.aliyun.sls.android.sdk.SLSLog;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.request.PostCachedLogRequest;
import com.aliyun.sls.android.sdk.result.PostCachedLogResult;

/**
 * 重发缓存数据的结果处理
 */
class CachedLogCallback implements CompletedCallback<PostCachedLogRequest, PostCachedLogResult> {

    final LogCacheManager manager;
    final LogEntity entity;

    CachedLogCallback(LogCacheManager manager, LogEntity entity) {
        this.manager = manager;
        this.entity = entity;
    }

    @Override
    public void onSuccess(PostCachedLogRequest request, PostCachedLogResult result) {
        SLSDatabaseManager.getInstance().deleteRecordFromDB(entity);
    }

    @Override
    public void onFailure(PostCachedLogRequest request, LogException exception) {
        SLSLog.logError("send cached log failed");
    }

}
