package com.zenratra.analytics.model;

import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.zenratra.core.common.CtrlConfig;
import com.zenratra.utils.AppInfo;
import com.zenratra.utils.Logger;

/**
 * App fields of every event log. The app's own facts are read once; refresh() re-reads those that the
 * config or the process change (app key, publisher id, process and user id).
 */
public class AppBaseInfo {
    public String appName;
    public String appPkg;
    public String appKey;
    /** versionName and versionCode of the app. */
    public String appVersion;
    public String ver;
    /** API level of the Android SDK the app runs on. */
    public String sdkVersion;
    public String pid;
    public String pubId;
    /** The app's user id on the device; sent only when no consent is required. */
    public String uid;

    private final Context context;

    public AppBaseInfo(Context context) {
        // The application context is kept, so this object does not hold the activity it was made
        // from.
        this.context = context.getApplicationContext();
        appPkg = this.context.getPackageName();
        appName = String.valueOf(this.context.getApplicationInfo().loadLabel(this.context.getPackageManager()));
        try {
            appVersion = this.context.getPackageManager().getPackageInfo(appPkg, 0).versionName;
        } catch (Exception e) {
            // A failed lookup leaves appVersion null. The fields after it are still read.
            Logger.logThrowable(e);
        }
        ver = String.valueOf(AppInfo.getVersionCode(this.context));
        sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
        refresh();
    }

    public void refresh() {
        // The config's key is used first. The manifest's APP_KEY meta-data is the fallback while
        // the config key is null or empty.
        appKey = TextUtils.isEmpty(CtrlConfig.appKey) ? AppInfo.getMetaData(context, "APP_KEY") : CtrlConfig.appKey;
        pubId = CtrlConfig.adPubId;
        // Re-read here because a new process gets a new pid.
        pid = String.valueOf(Process.myPid());
        uid = String.valueOf(Process.myUid());
    }
}
