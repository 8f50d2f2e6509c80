/*
 * Wraps the Umeng SDK behind an enabled flag that every method checks first. init sets SDK logging
 * to follow the debug setting and picks the device type from DeviceInfo.isTablet. The lifecycle
 * wrappers forward to MobclickAgent and log any exception instead of letting it reach the caller.
 */
package com.zenratra.analytics.umeng;

import android.content.Context;

import com.zenratra.core.common.CoreContext;
import com.zenratra.utils.DeviceInfo;
import com.zenratra.utils.Logger;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

/**
 * 友盟 工具类
 */
public class UmengAnalytics {
    private static boolean enabled = true;

    public static void init() {
        if (!enabled) return;

        UMConfigure.setLogEnabled(Logger.isDebug());
        boolean isTablet = DeviceInfo.isTablet(CoreContext.application);
        if (Logger.isDebug()) Logger.logInfo("UmengPla isPad ==>" + isTablet);
        if (isTablet){
            // Tablets pass device type 2 and phones pass UMConfigure.DEVICE_TYPE_PHONE; the third
            // argument is null in both cases.
            UMConfigure.init(CoreContext.application, 2, null);
        }else {
            UMConfigure.init(CoreContext.application, UMConfigure.DEVICE_TYPE_PHONE, null);
        }
    }

    public static void onPause(Context context) {
        if (!enabled) return;
        if (Logger.isDebug()) Logger.logInfo("UmengPla onPause");
        try {
            MobclickAgent.onPause(context);
        } catch (Exception e) {
            Logger.logThrowable(e);
        }
    }

    public static void onResume(Context context) {
        if (!enabled) return;
        if (Logger.isDebug()) Logger.logInfo("UmengPla onResume");
        try {
            MobclickAgent.onResume(context);
        } catch (Exception e) {
            Logger.logThrowable(e);
        }
    }

    public static void onExit(Context context) {
        if (!enabled) return;
        if (Logger.isDebug()) Logger.logInfo("UmengPla onExit");
        try {
            // Forwards to MobclickAgent.onKillProcess, the SDK call for when the app process is
            // ending.
            MobclickAgent.onKillProcess(context);
        } catch (Exception e) {
            Logger.logThrowable(e);
        }
    }
}
