/*
 * Keeps usage timings in Prefs: the pause time in milliseconds, the active and used totals in
 * seconds, a formatted active date, and the install time in seconds. Writes go through
 * Prefs.putValue and reads through Prefs.getValue. Most methods catch exceptions, so a missing or
 * wrong-typed time reads as 0. Each pause adds to the totals, and a timed-out resume resets them.
 */
package com.zenratra.analytics.common;

import com.zenratra.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 数据统计：防沉迷信息 工具类
 */
public class SessionStats {

    /**
     * 获取当前的激活时长
     * 单位：秒
     */
    public static long getActiveTime() {
        long activeTime = 0;
        try {
            // Integer division drops the fraction: 120 s stored plus a session started 45.8 s ago
            // gives 120 + 45 = 165.
            long sessionLength = (System.currentTimeMillis() - ForegroundTracker.getInstance().sessionStart) / 1000;
            long storedActiveTime = getStoredActiveTime();
            activeTime = storedActiveTime + sessionLength;
        } catch (Exception e) {
            activeTime = 0;
        }
        return activeTime;
    }

    public static boolean isSessionTimedOut() {
        Object obj;
        boolean timedOut = false;

        try {
            // With no active date stored yet, the session keys are set up first.
            if (Prefs.getValue("YiFans_AppActiveDate") == null) {
                resetSession();
            }

            obj = Prefs.getValue("YiFans_AppPauseTime");
            if (obj != null) {
                long pauseTime = (Long) obj;
                long now = System.currentTimeMillis();
                // sessionTimeout is in seconds, and 1000L keeps the product a long; with a timeout
                // of 30, a pause 31 s ago (31000 > 30000 ms) counts as timed out.
                if ((now - pauseTime) > com.zenratra.analytics.Analytics.sessionTimeout * 1000L) { //seconds
                    timedOut = true;
                }
            }
        } catch (Exception ignored) {}

        return timedOut;
    }

    public static void resetSession() {
        try {
            Prefs.putValue("YiFans_AppPauseTime", 0L);
            Prefs.putValue("YiFans_AppActiveTime", 0L);
            Prefs.putValue("YiFans_AppActiveDate",
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH).format(new Date()));
        } catch (Exception ignored) {}

    }

    public static String getActiveDate() {
        String activeDate = "";
        try {
            activeDate = (String) Prefs.getValue("YiFans_AppActiveDate");
        } catch (Exception ignored) {}
        return activeDate;
    }

    public static long getStoredActiveTime() {
        long activeTime = 0;
        try {
            // A missing value unboxes null and throws; the exception is caught, so the result
            // stays 0.
            activeTime = (Long) Prefs.getValue("YiFans_AppActiveTime");
        } catch (Exception ignored) {}
        return activeTime;
    }

    private static long getInstallTime() {
        long installTime = 0;
        try {
            installTime = (Long) Prefs.getValue("YiFans_AppInstallTime");
        } catch (Exception ignored) {}
        return installTime;
    }

    public static long getSecondsSinceInstall() {
        long installTime = getInstallTime();
        if (installTime == 0) return 0;
        return (System.currentTimeMillis() / 1000) - installTime;
    }

    public static long getUsedTime() {
        // For example, 45800 ms since resume gives (45800 + 300) / 1000 = 46 s, so fractions of
        // 0.7 s or more round up.
        long used = 0;
        try {
            // 加300ms后再换算成秒
            used = (System.currentTimeMillis() - ForegroundTracker.getInstance().sessionStart + 300) / 1000;
            Object obj = Prefs.getValue("YiFans_AppUsedTime");
            if (obj != null) used += (Long) obj;
        } catch (Exception e) {
            used = 0;
        }
        return used;
    }

    public static void saveActiveTime() {
        long activeTime = getActiveTime();
        try {
            Prefs.putValue("YiFans_AppActiveTime", activeTime);
            if (Logger.isDebug())
                Logger.logInfo("Statistics setActiveTime => active_time: " + activeTime);
        } catch (Exception ignored) {}
    }

    public static boolean recordInstall() {
        boolean status = false;
        // Writes the install time only when none is stored; later calls see a nonzero age and
        // return false.
        if (getSecondsSinceInstall() == 0) {
            try {
                Prefs.putValue("YiFans_AppInstallTime", System.currentTimeMillis() / 1000);
                status = true;
            } catch (Exception e) {
                status = false;
            }
        }
        return status;
    }

    public static void savePauseTime() {
        try {
            Prefs.putValue("YiFans_AppPauseTime", System.currentTimeMillis());
        } catch (Exception ignored) {}
    }

    static boolean saveUsedTime() {
        long usedTime = SessionStats.getUsedTime();
        try {
            Prefs.putValue("YiFans_AppUsedTime", usedTime);
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
