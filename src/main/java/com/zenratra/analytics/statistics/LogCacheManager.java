/*
 * Periodically re-posts log groups that LogApiClient stored in the SLS database. start() schedules
 * a TimerTask every 30 * 1000 = 30000 ms, first run after 30 s. Each run, if the manager is still
 * reachable and the network is available, queries the stored rows and posts those whose endpoint
 * equals the client's, with CachedLogCallback deleting each row after a successful post. stop()
 * cancels the timer.
 */
package com.zenratra.analytics.statistics;

import com.aliyun.sls.android.sdk.LOGClient;
import com.aliyun.sls.android.sdk.LogEntity;
import com.aliyun.sls.android.sdk.SLSDatabaseManager;
import com.aliyun.sls.android.sdk.request.PostCachedLogRequest;
import com.zenratra.core.common.CoreContext;
import com.zenratra.utils.DeviceInfo;
import com.zenratra.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 数据缓存管理器
 */
public class LogCacheManager {

    private LOGClient client;
    private Timer timer;

    public LogCacheManager(LOGClient client) {
        this.client = client;
    }

    /**
     * Rows for another endpoint are skipped and stay in the database; an error building or
     * starting one post is logged and the loop continues with the next row.
     */
    private void resendCachedLogs() {
        List<LogEntity> entities = SLSDatabaseManager.getInstance().queryRecordFromDB();
        // only resend logs cached for the current endpoint
        for (LogEntity entity : entities) {
            String curEndPoint = client.GetEndPoint();
            if(entity != null && curEndPoint.equals(entity.getEndPoint())) {
                try {
                    PostCachedLogRequest request = new PostCachedLogRequest(entity.getProject(), entity.getStore(), entity.getJsonString());
                    client.asyncPostCachedLog(request, new CachedLogCallback(this, entity));
                } catch (Exception e) {
                    Logger.logThrowable(e);
                }
            }
        }
    }

    /**
     * 停止缓存管理
     */
    public void stop() {
        if (timer != null) {
            try {
                timer.cancel();
                timer = null;
            } catch (Exception e) {
                Logger.logThrowable(e);
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        this.stop();
        Logger.logInfo("LogCacheManager finalize");
    }

    /**
     * 开始缓存刷新管理
     */
    public void start() {
        try {
            timer = new Timer();
            CacheFlushTask task = new CacheFlushTask(this);
            timer.schedule(task, 30 * 1000, 30 * 1000);
        } catch (Exception e) {
            Logger.logThrowable(e);
        }
    }

    /**
     * 缓存刷新计划任务
     */
    private static class CacheFlushTask extends TimerTask {

        /**
         * A weak reference keeps the timer thread from holding the manager alive by itself; once
         * it is cleared, each run does nothing.
         */
        private WeakReference<LogCacheManager> managerRef;

        public CacheFlushTask(LogCacheManager manager) {
            managerRef = new WeakReference<>(manager);
        }

        @Override
        public void run() {
            try {
                if (managerRef != null && managerRef.get() != null && DeviceInfo.isNetworkAvailable(CoreContext.context)) {
                    managerRef.get().resendCachedLogs();
                }
            } catch (Exception e) {
                Logger.logThrowable(e);
            }
        }
    }

}
