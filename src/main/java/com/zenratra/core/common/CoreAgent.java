package com.zenratra.core.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ew.sdk.GDPRListener;
import com.zenratra.core.ctrl.MarketChecker;
import com.zenratra.core.internal.ConfigManager;
import com.zenratra.utils.AppInfo;
import com.zenratra.utils.LocalCache;
import com.zenratra.utils.Logger;

import java.util.Locale;
import java.util.UUID;

/**
 * The core's facade: start-up with the online config, the current activity, geo, privacy policy and
 * age.
 */
public class CoreAgent {
    /** The one main-thread handler of the SDK. */
    public static Handler handler = new Handler(Looper.getMainLooper());

    private static GDPRListener gdprListener;
    private static boolean autoShowPolicy = true;

    /**
     * Sets CoreContext and ActivityHolder, then fetches the online config off the main thread and
     * calls callback.onCall() once on the main thread when it is in (or the fetch failed).
     */
    public static void onCreate(Activity activity, final CoreCallback callback) {
        if (activity != null) {
            // The application, not the activity, becomes the context, so the context outlives the
            // activity.
            CoreContext.application = activity.getApplication();
            CoreContext.context = CoreContext.application;
            ActivityHolder.activity = activity;
        }
        // Runs once. The cache and device facts are set by the first onCreate that has a context;
        // a call without an activity before that sets nothing here.
        if (CoreContext.context != null && CoreContext.cache == null) {
            CoreContext.cache = new LocalCache(CoreContext.context, "zenratra_core");
            initDevice(CoreContext.context, CoreContext.cache);
        }
        ConfigManager.getInstance().update(new Runnable() {
            @Override
            public void run() {
                // Prompts only in the EU, while policyStatus is still -1 (setPolicyResult sets 0
                // or 1) and no agreement is stored.
                if (autoShowPolicy && isEu() == 1 && CtrlConfig.policyStatus == -1
                        && !CoreContext.cache.getBoolean("agree_policy")) {
                    showPolicy();
                }
                // Runs right after the prompt is posted. The callback does not wait for the user's
                // answer.
                if (callback != null) callback.onCall();
            }
        });
    }

    /** Reads the device and the stored config into CtrlConfig. */
    private static void initDevice(Context context, LocalCache cache) {
        CtrlConfig.startTime = System.currentTimeMillis();
        CtrlConfig.language = Locale.getDefault().getLanguage();
        CtrlConfig.installedPackages = AppInfo.getInstalledPackages(context);
        try {
            // If this throws, from and memory are left unset. The installed packages above are
            // read already.
            CtrlConfig.from = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
            // Total RAM in MiB, e.g. 3221225472 bytes gives 3072.
            CtrlConfig.memory = (int) (memoryInfo.totalMem / (1024 * 1024));
        } catch (Exception e) {
            Logger.logThrowable(e);
        }
        MarketChecker.init(context);
        String id = cache.getString("zenratra_id");
        // Made once and kept in the cache. A new id comes only after the cache is cleared.
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            cache.putString("zenratra_id", id);
        }
        CtrlConfig.zenratraId = id;
        // Only a stored age of 0 or more replaces CtrlConfig.age.
        if (cache.getInt("age") >= 0) CtrlConfig.age = cache.getInt("age");
        CtrlConfig.agreePolicy = cache.getBoolean("agree_policy");
        CtrlConfig.geo = cache.getString("geo");
        String stored = cache.getString("last_app_cfg");
        // The last stored config is applied at once, so its values are in place before the fetch
        // ends. An unreadable one is logged and skipped.
        if (!TextUtils.isEmpty(stored)) {
            try {
                ConfigManager.getInstance().apply(stored);
            } catch (Exception e) {
                Logger.logError("stored app config unreadable", e);
            }
        }
        CtrlConfig.isGdprRegion = cache.getInt("is_eu") == 1;
        // Outside the GDPR region ads are personalised whatever the answer. Inside, only after
        // agreement; setPolicyResult keeps the same rule.
        CtrlConfig.personalizedAds = !CtrlConfig.isGdprRegion || CtrlConfig.agreePolicy;
    }

    public static void onResume(Activity activity) {
        ActivityHolder.activity = activity;
    }

    /** The paused activity stays current until another one resumes. */
    public static void onPause(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
        // Only the current activity is cleared, so a late destroy of an older activity does not
        // drop the one now in front.
        if (ActivityHolder.activity == activity) {
            ActivityHolder.activity = null;
        }
    }

    /** Country code of the online config. */
    public static String getGeo() {
        return CtrlConfig.geo;
    }

    /** 1 in the EU, 0 outside, -1 while unknown. */
    public static int isEu() {
        // Also -1 while the cache is not set up, i.e. before any onCreate with an activity.
        return CoreContext.cache == null ? -1 : CoreContext.cache.getInt("is_eu");
    }

    public static String getAreaCode() {
        return CoreContext.cache == null ? null : CoreContext.cache.getString("geo_areacode");
    }

    /** Fetches the online config again, which holds the geo data. */
    public static void updateGeo() {
        ConfigManager.getInstance().refresh();
    }

    public static void setGDPRListener(GDPRListener listener) {
        gdprListener = listener;
    }

    /** close = true stops the policy prompt that otherwise shows at start in the EU until agreed. */
    public static void setAutoShowPolicy(boolean close) {
        autoShowPolicy = !close;
    }

    /** Asks the user to agree to the privacy policy, over the current activity. */
    public static void showPolicy() {
        // Posted to the main thread, so this may be called from any thread. The activity is read
        // when the post runs, not when it is called.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = ActivityHolder.activity;
                // With no usable activity the prompt is dropped, not retried.
                if (activity == null || activity.isFinishing()) {
                    Logger.logErr("showPolicy: no activity");
                    return;
                }
                DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Any button other than Agree counts as disagreeing.
                        setPolicyResult(which == DialogInterface.BUTTON_POSITIVE);
                    }
                };
                // Not cancelable, so the dialog closes only through a button, and every close
                // records an answer.
                new AlertDialog.Builder(activity)
                        .setTitle("Privacy policy")
                        .setMessage("We and our ad partners use data from this device to personalise ads and to measure "
                                + "how the app is used. Do you agree to our privacy policy?")
                        .setCancelable(false)
                        .setPositiveButton("Agree", answer)
                        .setNegativeButton("Disagree", answer)
                        .show();
            }
        });
    }

    /** Records the user's answer to the policy prompt and tells the listener. */
    public static void setPolicyResult(boolean agree) {
        CtrlConfig.agreePolicy = agree;
        CtrlConfig.policyStatus = agree ? 1 : 0;
        CtrlConfig.personalizedAds = !CtrlConfig.isGdprRegion || agree;
        // Without a cache the answer holds for this run only.
        if (CoreContext.cache != null) CoreContext.cache.putBoolean("agree_policy", agree);
        if (gdprListener != null) gdprListener.onResult(agree);
    }

    public static void setAge(int age) {
        CtrlConfig.age = age;
        // Stored so that initDevice restores it on the next start. Without a cache it lasts this
        // run only.
        if (CoreContext.cache != null) CoreContext.cache.putInt("age", age);
    }

    public static void setDebug(boolean debug) {
        Logger.setDebug(debug);
    }
}
