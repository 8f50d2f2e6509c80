/*
 * Handles the outcome of a direct upload from LogApiClient. Success is only logged in debug mode;
 * on failure the group is stored for LogCacheManager to re-post unless the server rejected it for
 * request time, and an unauthorized error also triggers a new token request.
 */
package com.zenratra.analytics.statistics;

import com.aliyun.sls.android.sdk.LogException;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.model.LogGroup;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;
import com.zenratra.utils.Logger;

/**
 * 统计数据收集后发送的结果处理
 */
class LogSendCallback implements CompletedCallback<PostLogRequest, PostLogResult> {

    final LogApiClient client;
    final String logStore;
    final LogGroup logGroup;

    LogSendCallback(LogApiClient client, String logStore, LogGroup logGroup) {
        this.client = client;
        this.logStore = logStore;
        this.logGroup = logGroup;
    }

    @Override
    public void onSuccess(PostLogRequest request, PostLogResult result) {
        if (Logger.isDebug()) {
            Logger.logInfo("Statistics LogApiClient sendToAli onSuccess => " + logStore);
        }
    }

    @Override
    public void onFailure(PostLogRequest request, LogException exception) {
        if (Logger.isDebug()) {
            Logger.logInfo("Statistics LogApiClient sendToAli onFailure => " + logStore
                    + "\nResponseCode: " + exception.responseCode
                    + "\nErrorCode: " + exception.getErrorCode()
            );
        }

        // 除请求时间错误外，失败都先存本地，等待缓存管理器重发
        if (!"requesttimeexpired".equals(exception.getErrorCode().toLowerCase())
                && !"requesttimetooskewed".equals(exception.getErrorCode().toLowerCase())) {
            // Error codes are compared lowercased: "RequestTimeExpired" or "RequestTimeTooSkewed"
            // leave the group unsaved, while "Unauthorized" stores it and then calls requestToken.
            client.saveToDb(logGroup, logStore);
        }

        if ("unauthorized".equals(exception.getErrorCode().toLowerCase())) {
            client.requestToken();
        }
    }

}
