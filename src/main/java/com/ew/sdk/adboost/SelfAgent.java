package com.ew.sdk.adboost;

import android.app.Activity;
import android.content.Context;

import com.ew.sdk.adboost.listener.ExitListener;
import com.ew.sdk.adboost.listener.IconClickListener;
import com.ew.sdk.adboost.model.Campaign;
import com.ew.sdk.adboost.model.DataAdapter;
import com.ew.sdk.adboost.model.NativeAdData;
import com.ew.sdk.adboost.model.Push;
import com.ew.sdk.adboost.model.SelfAdData;
import com.ew.sdk.adboost.receiver.AdBoostReceiver;
import com.ew.sdk.adboost.receiver.PackageReceiver;
import com.ew.sdk.adboost.utils.ActionUtils;
import com.ew.sdk.adboost.utils.TaskUtils;
import com.zenratra.core.common.CoreContext;
import com.zenratra.core.common.RewardListener;
import com.zenratra.core.ctrl.CtrlMatcher;
import com.zenratra.utils.ImageLoader;
import com.zenratra.utils.Logger;
import com.zenratra.utils.StorageUtil;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The house ads for SDKAgent: offer wall and tasks, more games, exit dialog, icon, push, house native
 * data, the online parameters and the check control. AdPlatform finds the "fineadboost" platform by
 * this class's name.
 */
public class SelfAgent {

    /**
     * Told of the coins of done offer tasks (SDKAgent.setTaskActivedListener).
     */
    public static RewardListener activeListener;

    // The application the receivers are registered with
    private static Context registered;

    /**
     * Gives the activity its icon layer and, once for the application, registers what nothing else
     * does: the package and the network / push-tap receivers, the image cache folder and the stored
     * tasks.
     */
    public static void onCreate(Activity activity) {
        // The icon layer is set up per activity, and the rest below once per application.
        if (activity != null) {
            IconManager.getInstance().onCreate(activity);
        }
        Context context = CoreContext.context;
        // This runs once per application context, so a second activity's onCreate does not
        // register the receivers again. Nothing runs until the core has a context.
        if (context == null || context == registered) {
            return;
        }
        // The context is marked before the steps below, so if a step fails, the next activity does
        // not retry it.
        registered = context;
        TaskUtils.initTaskData();
        ImageLoader.getInstance().setCacheDir(StorageUtil.getCacheDirPath(context) + File.separator);
        new PackageReceiver(context).register();
        new AdBoostReceiver().register(context);
    }

    /**
     * Loads the house-ad data and the pushes from the stored config, and
     * unpacks the web pages. The context may be null.
     */
    public static void initData(Context context) {
        try {
            // The entries must be in place before the placements below load again.
            Campaign.initFromJson();
            JSONObject cfg = Campaign.getConfig();
            // optString gives "" when the config has no "push".
            Push.getInstance().loadPush(cfg.optString("push"));
            // With neither context set this throws, and the catch then skips the placement reloads
            // too.
            unpackPages(context != null ? context : CoreContext.context);
            // Placements load when first used, maybe before the data; they load again with it
            OfferAd.getInstance().loadAd();
            MoreAd.getInstance().loadAd();
        } catch (Exception e) {
            Logger.logError("initData error", e);
        }
    }

    // The pages ship as assets/adboost/pages.zip, whose ".p" entries StorageUtil.unzip writes as
    // ".htm"; they are unpacked once a process, so an updated app shows its own
    private static void unpackPages(Context context) throws IOException {
        File dir = new File(context.getFilesDir(), "adboost");
        // The pages are already unpacked to this folder in this process. The path lives only in a
        // static field, so a new process unpacks again.
        if (dir.getPath().equals(SelfConstant.upZipTemplatePath)) {
            return;
        }
        // The asset is copied to a file first because StorageUtil.unzip takes a File.
        File zip = new File(context.getCacheDir(), "adboost_pages.zip");
        InputStream in = context.getAssets().open("adboost/pages.zip");
        OutputStream out = new FileOutputStream(zip);
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) > 0) {
            out.write(buffer, 0, count);
        }
        out.close();
        in.close();
        StorageUtil.unzip(zip, dir.getPath());
        zip.delete();
        // The path is set only after a successful unpack, so a failed one is tried again on the
        // next initData.
        SelfConstant.upZipTemplatePath = dir.getPath();
    }

    public static void onResume(Activity activity) {
        TaskUtils.checkEvent();
    }

    public static void onDestroy(Activity activity) {
        if (activity != null) {
            IconManager.getInstance().onDestroy(activity);
        }
    }

    public static void showIcon(Activity activity, int width, int height, int x, int y, IconClickListener listener) {
        IconManager.getInstance().showIcon(activity, width, height, x, y, listener);
    }

    public static void hideIcon(Activity activity) {
        // The activity is not passed on.
        IconManager.getInstance().hideIcon();
    }

    public static boolean hasIcon() {
        return IconManager.getInstance().hasIcon();
    }

    public static void iconClick() {
        IconAdView.adClick();
    }

    public static void showMore() {
        MoreAd.getInstance().show();
    }

    public static boolean hasMore() {
        return MoreAd.getInstance().hasMore();
    }

    /**
     * Loads the dialog again once the listener is set, so that the listener hears onAdLoaded too.
     */
    public static void showExit(Activity activity, ExitListener listener) {
        ExitAd.getInstance().setAdListener(listener);
        // The order matters: loadExitAd gives its receiver the listener set at that moment, so
        // this load must come after setAdListener.
        ExitAd.getInstance().loadAd();
        ExitAd.getInstance().show();
    }

    public static void showPush(Context context) {
        PushAd.getInstance().showPush(context);
    }

    public static void setPushEnable(boolean enable) {
        SelfConstant.pushEnable = enable;
    }

    /**
     * taskType: 0 all, 1 install, 2 follow.
     */
    public static boolean hasOffer(int taskType) {
        return OfferAd.getInstance().hasOffer(taskType);
    }

    public static void showOffer(int taskType) {
        OfferAd.getInstance().show(taskType);
    }

    public static void setOfferNotShowCoins() {
        SelfConstant.showCoins = false;
    }

    public static void setCoinUnit(String unit) {
        SelfConstant.coinUnit = unit;
    }

    public static void setCoinCurrency(float currency) {
        SelfConstant.exchange = currency;
    }

    public static float getCoinCurrency() {
        return SelfConstant.exchange;
    }

    public static boolean hasFollowTask() {
        // Only open follow tasks count, since done ones are left out by DataAdapter.getOffer.
        return !DataAdapter.getOffer(2).isEmpty();
    }

    public static boolean hasTask(String feature) {
        return findFollowTask(feature) != null;
    }

    /**
     * Opens the open follow task of the social app feature, paying coins once it is done.
     */
    public static void clickTask(String feature, int coins) {
        SelfAdData task = findFollowTask(feature);
        if (task != null) {
            // The game's coins replace those of the config entry in the shared list, until the
            // next initFromJson.
            task.coins = coins;
            // The application context is used, since no activity is given.
            ActionUtils.gotoAction(CoreContext.context, task, "offer");
        }
    }

    private static SelfAdData findFollowTask(String feature) {
        for (SelfAdData ad : DataAdapter.getOffer(2)) {
            // The first match in config order wins. Entries without a feature never match, and a
            // null feature finds nothing.
            if (ad.feature != null && ad.feature.equals(feature)) {
                return ad;
            }
        }
        return null;
    }

    /**
     * Pays the coins of the offer tasks done since the last call to activeListener.
     */
    public static void exeActiveTaskReward() {
        TaskUtils.checkEvent();
        TaskUtils.checkTask(null);
    }

    /**
     * Whether a control rule matches this device and user.
     */
    public static boolean getCheckResult() {
        return CtrlMatcher.hasAnyMatchingRule();
    }

    /**
     * The "check_ctrl" switch of the custom control rules.
     */
    public static boolean getCheckCtrl() {
        return CtrlMatcher.isCustomCtrlTop("check_ctrl");
    }

    public static boolean getCheckCtrl(String feature) {
        return CtrlMatcher.isCustomCtrlTop(feature);
    }

    /**
     * The online parameter of the stored config, the latest fetched, or null when it has none of that key.
     */
    public static String getOnlineParam(String key) {
        JSONObject params = Campaign.getConfig().optJSONObject("params");
        // The null fallback keeps a missing key null instead of "".
        return params != null ? params.optString(key, null) : null;
    }

    /**
     * The next house native ("selfnative") entry for the page classify, or null.
     */
    public static NativeAdData getNativeAdData(String classify) {
        SelfAdData ad = DataAdapter.getNextSelfAdData("selfnative", classify);
        return ad == null ? null : new NativeAdData(ad);
    }

    public static NativeAdData getNativeAdData() {
        return getNativeAdData(null);
    }

    /**
     * Up to count house native entries for the page entry.
     */
    public static List<NativeAdData> getSelfNativeAdData(String entry, int count) {
        List<NativeAdData> list = new ArrayList<>();
        // Unlike getNativeAdData, this does not move the rotation, so each call returns the same
        // first entries.
        for (SelfAdData ad : DataAdapter.getSelfAdData("selfnative", entry)) {
            // A count of 0 or less gives an empty list.
            if (list.size() >= count) {
                break;
            }
            list.add(new NativeAdData(ad));
        }
        return list;
    }
}
