package com.zenratra.analytics.statistics;

import android.text.TextUtils;

import com.aliyun.sls.android.sdk.model.Log;
import com.zenratra.analytics.params.RequestParams;
import com.zenratra.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StatisticsTracker {

    private static StatisticsTracker instance = new StatisticsTracker();
    /**
     * Shared SimpleDateFormat is not thread-safe; trackEvent formats under its lock.
     */
    public static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH);

    private StatisticsTracker() {}

    public static StatisticsTracker getInstance() {
        return instance;
    }

    /**
     * track an event into the log store named by token
     *
     * @param token
     * @param log
     */
    public void trackEvent(String token, Log log) {
        if (Logger.isDebug()) {
            Logger.logInfo("Statistics trackEvent token => " + token);
        }
        // must have an valid token or event name
        if (TextUtils.isEmpty(token)) {
            return;
        }

        if (log == null) {
            log = new Log();
        }

        log.PutContent("_token", token);
        log.PutContent("_os_type", "1");

        // event time
        log.PutContent("_event_time", String.valueOf(System.currentTimeMillis() / 1000));
        synchronized (timeFormat) {
            log.PutContent("_event_date", timeFormat.format(new Date()));
        }

        // append app info
        RequestParams.appendAppInfo(log);

        // append net info
        RequestParams.appendNetInfo(log);

        // append device info
        RequestParams.appendDeviceInfo(log);

        try {
            LogApiClient.getInstance().addLog(token, log);
        } catch (Exception e) {
            if (Logger.isDebug()) {
                Logger.logThrowable(e);
            }
        }

    }

}
