/*
 * Stand-in for the Aliyun Log Service Android SDK's LOGClient: instead of posting to the service at its
 * endpoint, it delivers each log group to the local log store standin.LogStore, on a worker thread, and then
 * tells the callback it succeeded.
 */
package com.aliyun.sls.android.sdk;

import android.content.Context;

import com.aliyun.sls.android.sdk.core.auth.StsTokenCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.request.PostCachedLogRequest;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostCachedLogResult;
import com.aliyun.sls.android.sdk.result.PostLogResult;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import standin.LogStore;

public class LOGClient {
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final String endpoint;

    public LOGClient(Context context, String endpoint, StsTokenCredentialProvider credentials, ClientConfiguration conf) {
        this.endpoint = endpoint;
    }

    public String GetEndPoint() {
        return endpoint;
    }

    public void asyncPostLog(final PostLogRequest request, final CompletedCallback<PostLogRequest, PostLogResult> callback) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                LogStore.post(request.project, request.logStoreName, request.logGroup.LogGroupToJsonString());
                // onFailure is never called here, unlike the SDK's client, which reports failed
                // posts through it.
                callback.onSuccess(request, new PostLogResult());
            }
        });
    }

    public void asyncPostCachedLog(final PostCachedLogRequest request,
                                   final CompletedCallback<PostCachedLogRequest, PostCachedLogResult> callback) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                LogStore.post(request.project, request.logStoreName, request.jsonString);
                callback.onSuccess(request, new PostCachedLogResult());
            }
        });
    }
}
