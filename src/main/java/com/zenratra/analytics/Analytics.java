package com.zenratra.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.aliyun.sls.android.sdk.model.Log;
import com.zenratra.analytics.common.AnalyticsException;
import com.zenratra.analytics.statistics.StatisticsTracker;
import com.zenratra.analytics.umeng.UmengAnalytics;

import java.util.Map;

/**
 * The event API: each event becomes one log, sent through StatisticsTracker to the log store named after
 * the event.
 */
public class Analytics {
    /** Seconds in the background after which the next resume starts a new session. */
    public static int sessionTimeout = 30;

    /** Off: no event is logged (AnalyticsAgent.setEnabled). */
    static boolean enabled = true;
    /** On: the active time of each ended session is logged (AnalyticsAgent.setSaveActiveTime). */
    static boolean saveActiveTime = false;

    /**
     * Logs the active time (seconds) of the session that started at activeDate.
     */
    public static void reportActiveTime(long activeSeconds, String activeDate) {
        // Checked before send() checks enabled, so both flags must be on for the log to go out.
        if (!saveActiveTime) return;
        Log log = new Log();
        log.PutContent("active_time", String.valueOf(activeSeconds));
        log.PutContent("active_date", activeDate);
        send("app_active_time", log);
    }

    public static void logAdEvent(String action, String adReason, String adType, String placementId,
                                  String pkgName, String pubId, String source) {
        Log log = new Log();
        log.PutContent("action", action);
        log.PutContent("ad_reason", adReason);
        log.PutContent("ad_type", adType);
        log.PutContent("placement_id", placementId);
        log.PutContent("pkg_name", pkgName);
        log.PutContent("pub_id", pubId);
        log.PutContent("source", source);
        // All ad events share one log store and are told apart by the action field.
        send("app_ad_event", log);
    }

    /**
     * Logs the event with its values as fields.
     *
     * @throws AnalyticsException when the event has no name
     */
    public static void logEvent(String eventName, Map<String, String> params) throws AnalyticsException {
        // The name becomes the log store's name, so an empty one would have no store.
        if (TextUtils.isEmpty(eventName)) {
            throw new AnalyticsException("event name is empty");
        }
        Log log = new Log();
        // With null params, a log with no fields is sent.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                log.PutContent(entry.getKey(), entry.getValue());
            }
        }
        send(eventName, log);
    }

    /**
     * Lets Umeng save its session before the process ends.
     */
    public static void exit(Context context) {
        UmengAnalytics.onExit(context);
    }

    private static void send(String logStore, Log log) {
        // When off, events are dropped, not queued. Nothing logged while disabled is sent later.
        if (!enabled) return;
        StatisticsTracker.getInstance().trackEvent(logStore, log);
    }
}
