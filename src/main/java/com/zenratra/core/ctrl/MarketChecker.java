package com.zenratra.core.ctrl;

import android.content.Context;

import com.zenratra.core.common.CtrlConfig;
import com.zenratra.core.common.PlatformApp;
import com.zenratra.utils.AppInfo;

/**
 * Tells whether a market named by the online config's platform apps is installed.
 */
public class MarketChecker {
    private static Context context;

    public static void init(Context ctx) {
        // Keeps the application context, so no activity is held.
        context = ctx.getApplicationContext();
    }

    public static boolean isMarketInstalled(String market) {
        PlatformApp app = CtrlConfig.platformApps.get(market);
        // False before init, for a market the config lacks, and for one with no package name.
        return context != null && app != null && AppInfo.isInstalled(context, app.pkgName);
    }
}
