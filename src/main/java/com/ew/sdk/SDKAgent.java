/*
 * Static facade that relays an app's lifecycle events and its ad, analytics, policy and reward
 * calls to CoreAgent, NGAdsAgent, SelfAgent and AnalyticsAgent, usually logging the call first.
 * Setup goes through one of the onCreate overloads. Each fires an InitCallback onStart while not
 * yet initialized, then registers a CoreCallback whose onCall fires onEnd once and sets the shared
 * initialized flag. The static fields initialized, deferredInit and initCallback are shared by all
 * overloads, so the order of setInitCallback, the onCreate calls and onLoadAds matters. onLoadAds
 * then chooses between showing the age policy and loading ad data, based on manifest metadata and
 * cached configuration.
 */
package com.ew.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;

import com.ew.sdk.adboost.SelfAgent;
import com.ew.sdk.adboost.listener.ExitListener;
import com.ew.sdk.adboost.listener.IconClickListener;
import com.ew.sdk.adboost.model.NativeAdData;
import com.ew.sdk.ads.common.Constant;
import com.ew.sdk.nads.NGAdsAgent;
import com.ew.sdk.nads.listener.TimeCallBack;
import com.zenratra.analytics.AnalyticsAgent;
import com.zenratra.analytics.common.AnalyticsException;
import com.zenratra.core.common.CoreAgent;
import com.zenratra.core.common.CoreCallback;
import com.zenratra.core.common.CoreContext;
import com.zenratra.utils.LocalCache;
import com.zenratra.utils.Logger;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class SDKAgent {
  public static final int TASK_ALL = 0;
  public static final String TYPE_OFFER = "offer";
  public static final String TYPE_TASK = "task";
  public static final String TYPE_GIFT = "gift";
  public static final String TYPE_BANNER = "banner";
  public static final String TYPE_INTERSTITIAL = "interstitial";
  public static final String TYPE_DEFAULT = "default";
  public static final String TYPE_NATIVE = "native";
  public static final String TYPE_AUTODOWN = "autodown";
  public static final String TYPE_MORE = "more";
  public static final String TYPE_VIDEO = "video";
  public static final String TYPE_SELFNATIVE = "selfnative";
  public static final String TYPE_PUSH = "push";
  public static final String TYPE_ICON = "icon";
  public static final String TYPE_PLAYICON = "playicon";
  /**
   * Modes for onCreate(Activity, int). Only SHOW_AFTER takes a separate path; any other value,
   * SHOW_NONE and SHOW_BEFORE included, runs full setup. showInterstitial(String) passes SHOW_NONE
   * as its second argument.
   */
  public static final int SHOW_NONE = 0;
  public static final int SHOW_BEFORE = 1;
  public static final int SHOW_AFTER = 2;
  public static final String PAGE_MAIN = "main";
  public static final String PAGE_GIFT = "gift";
  public static final String PAGE_HOME = "home";
  public static final String PAGE_EXIT = "exit";
  public static final String PAGE_LOADING = "loading";
  public static final String PAGE_SUCCESS = "success";
  public static final String PAGE_FAIL = "failed";
  public static final String PAGE_PAUSE = "pause";
  public static final String PAGE_SWITCHIN = "switchin";
  public static final String PAGE_APPOUT = "appout";
  public static final int TASK_INSTALL = 1;
  public static final int TASK_FOLLOW = 2;
  /**
   * Set true by every CoreCallback when it runs and never reset in this class. Because it is
   * tested before being set, onStart and onEnd fire only until the first completion. In the
   * SHOW_AFTER path it also decides whether module data can be loaded right away.
   */
  static boolean initialized;
  /**
   * Set only by the SHOW_AFTER path and never cleared. Only the callback registered by
   * onCreate(Activity, int) reads it; the other two overloads ignore it.
   */
  static boolean deferredInit;
  /**
   * Read by onCreate(Activity) and onCreate(Activity, int). onCreate(Activity, InitCallback) uses
   * its own argument instead and never touches this field.
   */
  static InitCallback initCallback;

  /**
   * Full setup path. It fires initCallback.onStart if not yet initialized, registers the core
   * callback, then starts the analytics, ad and self-promotion agents in a fixed order.
   */
  public static void onCreate(Activity activity) {
    Logger.logMethod("onCreate");
    if (!initialized && initCallback != null) {
      initCallback.onStart();
    }
    CoreAgent.onCreate(activity, new CoreCallback() {
      @Override
      public void onCall() {
        if (Logger.isDebug()) Logger.logInfo("call update data");
        // initModulePlus runs before onEnd, so SelfAgent data is requested before the caller hears
        // that setup ended.
        initModulePlus();
        // initialized is checked before it is set, so if onCreate runs several times, only the
        // first callback to complete reports onEnd.
        if (!initialized && initCallback != null) {
          initCallback.onEnd();
        }
        // Set even when initCallback is null, so isInitialized turns true without any listener.
        initialized = true;
      }
    });
    // Falls back to CoreContext.application when no activity is given, so analytics still receives
    // an Application.
    AnalyticsAgent.init(activity != null ? activity.getApplication() : CoreContext.application);
    NGAdsAgent.onCreateViewAd(activity);
    NGAdsAgent.onCreate(activity);
    SelfAgent.onCreate(activity);
    AnalyticsAgent.onCreate(activity);
  }

  /**
   * type decides when module data loads. For SHOW_AFTER, with core setup already done, SelfAgent
   * and ad data load at once; otherwise loading waits for this overload's pending callback.
   * Example: onCreate(a, SHOW_BEFORE) followed by onCreate(a, SHOW_AFTER) before onCall runs only
   * sets deferredInit, and the pending onCall then loads both.
   */
  public static void onCreate(final Activity activity, int type) {
    if (type == SHOW_AFTER) {
      deferredInit = true;
      // Once core setup has finished, the callback that checks deferredInit has already run, so
      // the loads must run here or they would not happen.
      if (initialized) {
        initModulePlus();
        // This loads ad data directly, without the SHOW_AGE_POLICY and coppa_ctrl checks that
        // onLoadAds makes.
        NGAdsAgent.initData(CoreContext.application);
      }
      // Returns before CoreAgent, analytics and the ad agents are started, so a SHOW_AFTER call
      // never performs lifecycle setup by itself.
      return;
    }
    if (!initialized && initCallback != null) {
      initCallback.onStart();
    }
    Logger.logMethod("onCreate");
    // The callback reads deferredInit when it runs, not when it is registered, so a SHOW_AFTER
    // call made in between still takes effect.
    CoreAgent.onCreate(activity, new CoreCallback() {
      @Override
      public void onCall() {
        if (Logger.isDebug()) Logger.logInfo("call update data");
        // Unlike the other overloads, onEnd fires here before any module data is requested.
        if (!initialized && initCallback != null) {
          initCallback.onEnd();
        }

        // Without deferredInit, this callback runs neither initModulePlus nor NGAdsAgent.initData.
        // Ad data is then left to onLoadAds or a later SHOW_AFTER call.
        if (deferredInit) {
          initModulePlus();
          NGAdsAgent.initData(CoreContext.application);
        }
        initialized = true;
      }
    });
    AnalyticsAgent.init(activity != null ? activity.getApplication() : CoreContext.application);
    NGAdsAgent.onCreateViewAd(activity);
    SelfAgent.onCreate(activity);
    NGAdsAgent.onCreate(activity);
    AnalyticsAgent.onCreate(activity);
  }

  /**
   * Behaves like onCreate(Activity), except the given callback replaces initCallback for this call
   * only. The field is not updated, so the other overloads keep whatever setInitCallback
   * installed.
   */
  public static void onCreate(Activity activity, final InitCallback callback) {
    if (!initialized && callback != null) {
      callback.onStart();
    }
    Logger.logMethod("onCreate");
    CoreAgent.onCreate(activity, new CoreCallback() {
      @Override
      public void onCall() {
        if (Logger.isDebug()) Logger.logInfo("call update data");
        // As in onCreate(Activity), SelfAgent data is requested before callback.onEnd fires.
        initModulePlus();
        if (!initialized && callback != null) {
          callback.onEnd();
        }
        initialized = true;
      }
    });
    AnalyticsAgent.init(activity != null ? activity.getApplication() : CoreContext.application);
    NGAdsAgent.onCreateViewAd(activity);
    SelfAgent.onCreate(activity);
    NGAdsAgent.onCreate(activity);
    AnalyticsAgent.onCreate(activity);
  }

  /**
   * Stays false until some CoreCallback has run, and stays true after that.
   */
  public static boolean isInitialized() {
    return initialized;
  }

  /**
   * onCreate reads this field at call time for onStart, but the callback reads it again later for
   * onEnd. Setting it between the two gives onEnd without onStart, so install it before calling
   * onCreate.
   */
  public static void setInitCallback(InitCallback callback) {
    initCallback = callback;
  }

  public static String getGeo() {
    if (Logger.isDebug()) Logger.logMethod("getGeo");
    return CoreAgent.getGeo();
  }

  public static int isEu() {
    return CoreAgent.isEu();
  }

  public static void setGDPRListener(GDPRListener listener) {
    CoreAgent.setGDPRListener(listener);
  }

  /**
   * Takes no activity and uses the Application held by CoreContext, so the core callbacks can call
   * it with no activity at hand.
   */
  public static void initModulePlus() {
    SelfAgent.initData(CoreContext.application);
  }

  /**
   * The analytics exit is recorded before BaseApplication.exitApp is called.
   */
  public static void exit(Context context) {
    Logger.logMethod("exit");
    AnalyticsAgent.onExit(context);
    BaseApplication.exitApp();
  }

  /**
   * CoreAgent is resumed first, then SelfAgent, the ad agent and analytics.
   */
  public static void onResume(Activity activity) {
    Logger.logMethod("onResume");
    CoreAgent.onResume(activity);
    SelfAgent.onResume(activity);
    NGAdsAgent.onResume(activity);
    AnalyticsAgent.onResume(activity);
  }

  /**
   * Unlike onResume, SelfAgent gets no pause call here.
   */
  public static void onPause(Activity activity) {
    CoreAgent.onPause(activity);
    NGAdsAgent.onPause(activity);
    AnalyticsAgent.onPause(activity);
  }

  /**
   * Unlike onResume and onPause, AnalyticsAgent gets no call here.
   */
  public static void onDestroy(Activity activity) {
    CoreAgent.onDestroy(activity);
    SelfAgent.onDestroy(activity);
    NGAdsAgent.onDestroy(activity);
  }

  /**
   * If the SHOW_AGE_POLICY metadata is present at all, ad data loads directly, whatever its value.
   * If it is absent, cached state decides. With no cached ad config, the age policy is shown.
   * Otherwise a cached coppa_ctrl of 1 shows the policy, and any other, empty or missing value
   * loads ad data. With no cache, neither happens.
   */
  public static void onLoadAds(Activity activity) {
    // The result is only checked for null; its text is never compared.
    String showCoppa = NGAdsAgent.getAppMetaData(activity, "SHOW_AGE_POLICY");

    if (showCoppa == null) {
      LocalCache cache = CoreContext.cache;
      if (cache != null){
        String lastAdConfig = cache.getString("LAST_AD_CONFIG_DATA");
        // An empty string is treated the same as a missing config.
        if (lastAdConfig == null || lastAdConfig.equals("")) {
          NGAdsAgent.showAgePolicy(activity);
        } else {

          String coppaCtrlStr = CoreContext.cache.getString("coppa_ctrl");
          if (coppaCtrlStr != null && !coppaCtrlStr.equals("")) {
            // A non-numeric coppa_ctrl makes parseInt throw a NumberFormatException out of
            // onLoadAds, so neither branch runs. Example: "1" shows the policy, while "0" or "2"
            // load ad data.
            int coppaCtrl = Integer.parseInt(coppaCtrlStr);
            if (Logger.isDebug()) Logger.logInfo("coppaCtrl value==" + coppaCtrl);
            if (coppaCtrl == 1) {
              NGAdsAgent.showAgePolicy(activity);
              if (Logger.isDebug()) Logger.logInfo("sdk coppa_ctrl is show coppa..");
            } else {
              if (Logger.isDebug()) Logger.logInfo("coppa_ctrl is other..");
              NGAdsAgent.initData(CoreContext.application);
            }
          } else {
            if (Logger.isDebug()) Logger.logInfo("coppa_ctrl is null..");
            NGAdsAgent.initData(CoreContext.application);
          }
        }
      } else {
        // Neither the age policy nor ad data is started on this path.
        if (Logger.isDebug()) Logger.logInfo("sdk onLoadAds AppStart.cache is null..");
      }
    } else {
      if (Logger.isDebug()) Logger.logInfo("Android<amofest.xml SHOW_AGE_POLICY is not! showCoppa is false..");
      NGAdsAgent.initData(CoreContext.application);
    }
  }

  public static void hideBanner(Activity activity) {
    NGAdsAgent.hideBanner(activity);
  }

  public static void hideIcon(Activity activity) {
    Logger.logMethod("hideIcon");
    SelfAgent.hideIcon(activity);
  }

  public static void hideInterstitial(Activity activity) {
    Logger.logMethod("hideInterstitial");
    NGAdsAgent.hideInterstitial();
  }

  public static void hideNative(Activity activity) {
    Logger.logMethod("hideNative");
    NGAdsAgent.hideNative();
  }

  public static void showMore() {
    Logger.logMethod("showMore");
    SelfAgent.showMore();
  }

  public static boolean hasMore() {
    Logger.logMethod("hasMore");
    return SelfAgent.hasMore();
  }

  public static void setNoActivity(boolean noActivity) {
    if (Logger.isDebug()) {
      Logger.logMethod("setNoActivity");
      Logger.logInfo("setNoActivity noActivity==>" + noActivity);
    }
    NGAdsAgent.setNoActivity(noActivity);
  }

  public static void updateGeo() {
    if (Logger.isDebug()) Logger.logMethod("updateGeo");
    CoreAgent.updateGeo();
  }

  public static boolean hasVideo(String page) {
    if (Logger.isDebug()) {
      Logger.logMethod("hasVideo");
      Logger.logInfo("hasVideo page=" + page);
    }
    return NGAdsAgent.hasVideo(page);
  }

  public static void showVideo(String page) {
    if (Logger.isDebug()) {
      Logger.logMethod("showVideo");
      Logger.logInfo("showVideo page=" + page);
    }
    NGAdsAgent.showVideo(page);
  }

  public static void setVersionCheckEnable(boolean versionEnable) {
    if (Logger.isDebug()) {
      Logger.logMethod("setVersionCheckEnable");
      Logger.logInfo("setVersionCheckEnable versionEnable==>" + versionEnable);
    }
    NGAdsAgent.setVersionEnable(versionEnable);
  }

  /**
   * Updates the in-memory flag and persists it under the key isChildDirected. CoreContext.cache
   * must be non-null here, because it is used without the null check that onLoadAds makes.
   */
  public static void isChildDirected(boolean isChild) {
    if (Logger.isDebug()) Logger.logInfo("[isChildDirected] " + isChild);
    Constant.childDirected = isChild;
    CoreContext.cache.putBoolean("isChildDirected", isChild);
  }

  public static String getSDKVersion() {
    return NGAdsAgent.getSDKVersion();
  }

  public static void setFullScreenCtrl(boolean isFull){
    NGAdsAgent.setFullScreenCtrl(isFull);
  }

  public static void showPolicy() {
    CoreAgent.showPolicy();
  }

  public static void setPolicyResult(boolean userResult) {
    CoreAgent.setPolicyResult(userResult);
  }

  /**
   * Any AnalyticsException from AnalyticsAgent reaches the caller unchanged.
   */
  public static void trackEvent(String eventName, ConcurrentHashMap<String, String> values) throws AnalyticsException {
    AnalyticsAgent.trackEvent(eventName, values);
  }

  /**
   * Only informs NGAdsAgent. Unlike isChildDirected, it neither sets Constant.childDirected nor
   * persists anything.
   */
  @Deprecated
  public static void isChildFacebook(boolean isChild) {
    NGAdsAgent.setIsChildDirected(isChild);
  }

  public static void setAge(int age) {
    CoreAgent.setAge(age);
  }

  public static void setAdListener(AdListener listener) {
    if (Logger.isDebug()) Logger.logMethod("setAdListener");
    NGAdsAgent.setAdListener(listener);
  }

  public static void resetAd() {
    if (Logger.isDebug()) Logger.logMethod("resetAd");
    NGAdsAgent.resetAd();
  }

  public static void setDebug(boolean isDebug) {
    if (Logger.isDebug()) {
      Logger.logMethod("setDebug");
      Logger.logInfo("setDebug isDebug==>" + isDebug);
    }
    CoreAgent.setDebug(isDebug);
  }

  public static String getAreaCode() {
    if (Logger.isDebug()) Logger.logMethod("getAreaCode");
    return CoreAgent.getAreaCode();
  }

  public static void autoShowPolicy(boolean close){
    CoreAgent.setAutoShowPolicy(close);
  }

  public static void setGameAnalytics(boolean analyticsOpen) {
    if (Logger.isDebug()) {
      Logger.logMethod("setGameAnalytics");
      Logger.logInfo("setGameAnalytics analytics==>" + analyticsOpen);
    }

    // When CoreContext has no application, the call does nothing and the setting is not kept for
    // later.
    Application application = CoreContext.application;
    if (application != null) {
      AnalyticsAgent.setEnabled(application.getApplicationContext(), analyticsOpen);
    }
  }

  public static long getAppInstallTime() {
    return AnalyticsAgent.getAppInstallTime();
  }

  public static long getAppUseTime() {
    return AnalyticsAgent.getAppUseTime();
  }

  public static void open2SaveActiveTime(boolean openSave) {
    AnalyticsAgent.setSaveActiveTime(openSave);
  }

  public static void setCoinCurrency(float currency) {
    if (Logger.isDebug()) {
      Logger.logMethod("setCoinCurrency");
      Logger.logInfo("setCoinCurrency exchange==>" + currency);
    }
    SelfAgent.setCoinCurrency(currency);
  }

  public static float getCoinCurrency() {
    Logger.logMethod("getCoinCurrency");
    return SelfAgent.getCoinCurrency();
  }

  public static boolean getCheckResult() {
    if (Logger.isDebug()) Logger.logMethod("getCheckResult");
    return SelfAgent.getCheckResult();
  }

  public static void exeActiveTaskReward() {
    if (Logger.isDebug()) Logger.logMethod("exeActiveTaskReward");
    SelfAgent.exeActiveTaskReward();
  }

  public static boolean getCheckCtrl() {
    if (Logger.isDebug()) Logger.logMethod("getCheckCtrl");
    return SelfAgent.getCheckCtrl();
  }

  public static String getOnlineParam(String key) {
    if (Logger.isDebug()) {
      Logger.logMethod("getOnlineParam");
      Logger.logInfo("getOnlineParam key==>" + key);
    }
    return SelfAgent.getOnlineParam(key);
  }

  public static void showPush(Context context) {
    Logger.logMethod("showPush");
    SelfAgent.showPush(context);
  }

  public static void setTaskActivedListener(TaskActiveListener listener) {
    if (Logger.isDebug()) Logger.logMethod("setTaskActivedListener");
    // Writes the listener straight into a SelfAgent static field; passing null replaces any
    // earlier listener.
    SelfAgent.activeListener = listener;
  }

  public static void showExit(Activity activity, ExitListener listener) {
    Logger.logMethod("showExit");
    SelfAgent.showExit(activity, listener);
  }

  public static boolean hasTask(String feature) {
    if (Logger.isDebug()) {
      Logger.logMethod("hasTask");
      Logger.logInfo("hasTask feature==>" + feature);
    }
    return SelfAgent.hasTask(feature);
  }

  public static boolean hasFollowTask() {
    Logger.logMethod("hasFollowTask");
    return SelfAgent.hasFollowTask();
  }

  public static boolean hasIcon() {
    Logger.logMethod("hasIcon");
    return SelfAgent.hasIcon();
  }

  public static boolean getCheckCtrl(String feature) {
    if (Logger.isDebug()) {
      Logger.logMethod("getCheckCtrl");
      Logger.logInfo("getCheckCtrl key==>" + feature);
    }
    return SelfAgent.getCheckCtrl(feature);
  }

  public static void iconClick() {
    Logger.logMethod("iconClick");
    SelfAgent.iconClick();
  }

  public static void clickTask(String feature, int coins) {
    if (Logger.isDebug()) {
      Logger.logMethod("clickTask");
      Logger.logInfo("clickTask feature==>" + feature + ",coins==>" + coins);
    }
    SelfAgent.clickTask(feature, coins);
  }

  public static void setNativeBackgroundColor(int color) {
    if (Logger.isDebug()) {
      Logger.logMethod("setNativeBackgroundColor");
      Logger.logInfo("setNativeBackgroundColor nativeBackgroundColor==>" + color);
    }
    NGAdsAgent.setNativeBackgroundColor(color);
  }

  public static void setMobvistaRewardId(String id) {
    if (Logger.isDebug()) {
      Logger.logMethod("setMobvistaRewardId");
      Logger.logInfo("setMobvistaRewardId mobvistaRewardID==>" + id);
    }
    NGAdsAgent.setMobvistaRewardId(id);
  }

  public static void setUnityZoneId(String zoneId) {
    if (Logger.isDebug()) {
      Logger.logMethod("setUntiyZoneId");
      Logger.logInfo("setUntiyZoneId untiyZoneID==>" + zoneId);
    }
    NGAdsAgent.setUnityRewardedZoneId(zoneId);
  }

  public static void setUntiyInterstitialZoneId(String zoneId) {
    if (Logger.isDebug()) {
      Logger.logMethod("setUntiyInterstitialZoneId");
      Logger.logInfo("setUntiyInterstitialZoneId unityInterstitialZoneId==>" + zoneId);
    }
    NGAdsAgent.setUnityIntersZoneID(zoneId);
  }

  public static boolean hasOffer(int tasktype) {
    if (Logger.isDebug()) {
      Logger.logMethod("hasOffer");
      Logger.logInfo("hasOffer tasktype==>" + tasktype);
    }
    return SelfAgent.hasOffer(tasktype);
  }

  /**
   * Goes through hasOffer(int) with TASK_ALL.
   */
  public static boolean hasOffer() {
    Logger.logMethod("hasOffer");
    return hasOffer(TASK_ALL);
  }

  public static void setOfferNotShowCoins() {
    Logger.logMethod("setOfferNotShowCoins");
    SelfAgent.setOfferNotShowCoins();
  }

  public static void setPushEnable(boolean enable) {
    if (Logger.isDebug()) {
      Logger.logMethod("setPushEnable");
      Logger.logInfo("setPushEnable enable==>" + enable);
    }
    SelfAgent.setPushEnable(enable);
  }

  public static void setTransparentNavBar(boolean transparentNavBar) {
    if (Logger.isDebug()) {
      Logger.logMethod("setTransparentNavBar");
      Logger.logInfo("setTransparentNavBar transparentNavBar==>" + transparentNavBar);
    }
    NGAdsAgent.setTransparentNavBar(transparentNavBar);
  }

  public static void statisticalWindowEvent(String event) {
  }

  /**
   * Only the exact string "1" triggers a reload. null returns silently, and any other value, such
   * as "0" or " 1", only logs.
   */
  public static void reFacebookBanner(String showBannerStr) {
    if (showBannerStr == null) {
      return;
    }
    if ("1".equals(showBannerStr)) {
      // The reload is posted to CoreAgent.handler instead of running on the caller's thread.
      CoreAgent.handler.post(new Runnable() {
        public void run() {
          NGAdsAgent.loadFbBanner();
        }
      });
    } else {
      if (Logger.isDebug()) Logger.logInfo("FacebookBanner reload is closed");
      return;
    }
  }

  public static void setHomeShowInterstitial(boolean homeShowInterstitial) {
    if (Logger.isDebug()) {
      Logger.logMethod("setHomeShowInterstitial");
      Logger.logInfo("setHomeShowInterstitial homeShowInterstitial==>" + homeShowInterstitial);
    }
    NGAdsAgent.setHomeShowInterstitial(homeShowInterstitial);
  }

  public static boolean canBackPressed() {
    return NGAdsAgent.canBackPressed();
  }

  public static void setFacebookTestId(String fbTestId) {
    if (Logger.isDebug()) {
      Logger.logMethod("setFacebookTestId");
      Logger.logInfo("setFacebookTestId fbTestId==>" + fbTestId);
    }
    NGAdsAgent.setFacebookTestId(fbTestId);
  }

  public static void setAdmobTestId(String admobTestId) {
    if (Logger.isDebug()) {
      Logger.logMethod("setAdmobTestId");
      Logger.logInfo("setAdmobTestId admobTestId==>" + admobTestId);
    }
    NGAdsAgent.setAdmobTestId(admobTestId);
  }

  public static void setAdmobMaxRating(String rating){
    NGAdsAgent.setAdmobMaxRating(rating);
  }

  public static void setCoinUnit(String currencyUnit) {
    if (Logger.isDebug()) {
      Logger.logMethod("setCoinUnit");
      Logger.logInfo("setCoinUnit currencyUnit==>" + currencyUnit);
    }
    SelfAgent.setCoinUnit(currencyUnit);
  }

  public static void setLevel(int level) {
    if (Logger.isDebug()) {
      Logger.logMethod("setLevel");
      Logger.logInfo("setLevel level==>" + level);
    }
    NGAdsAgent.setLevel(level);
  }

  public static NativeAdData getNativeAdData(String classify) {
    if (Logger.isDebug()) {
      Logger.logMethod("getNativeAdData");
      Logger.logInfo("getNativeAdData page==>" + classify);
    }
    return SelfAgent.getNativeAdData(classify);
  }

  public static boolean hasBanner(String page) {
    if (Logger.isDebug()) {
      Logger.logMethod("hasBanner");
      Logger.logInfo("hasBanner page=" + page);
    }
    return NGAdsAgent.hasBanner(page);
  }

  public static boolean hasInterstitial(String page) {
    if (Logger.isDebug()) {
      Logger.logMethod("hasInterstitial");
      Logger.logInfo("hasInterstitial page=" + page);
      Logger.logInfo("page=" + page);
    }
    return NGAdsAgent.hasInterstitial(page);
  }

  /**
   * The result comes back through timeCallBack rather than as a return value.
   */
  public static void getTime(TimeCallBack timeCallBack) {
    NGAdsAgent.getTime(timeCallBack);
  }

  /**
   * Returns NGAdsAgent's int unchanged; this class gives its values no meaning.
   */
  public static int hasVideoOrTask(String place) {
    if (Logger.isDebug()) {
      Logger.logMethod("hasVideoOrTask");
      Logger.logInfo("hasVideoOrTask page==>" + place);
    }
    return NGAdsAgent.hasVideoOrTask(place);
  }

  public static void setDelayLoadVideoTime(int time) {
    NGAdsAgent.setDelayLoadVideoTime(time);
  }

  /**
   * Calls SelfAgent's own no-argument overload rather than filling in a default classify.
   */
  public static NativeAdData getNativeAdData() {
    Logger.logMethod("getNativeAdData");
    return SelfAgent.getNativeAdData();
  }

  public static void setScreenDirection(int direction){
    if (Logger.isDebug()) {
      Logger.logMethod("setScreenDirection");
      Logger.logInfo("setScreenDirection gravity==>" + direction);
    }
    NGAdsAgent.setScreenDirection(direction);
  }

  public static void showNative(ViewGroup rootView, int layoutId, String page){
    if (Logger.isDebug()) {
      Logger.logMethod("showNative");
      Logger.logInfo("showNative type=" + layoutId + "; page=" + page);
    }
    NGAdsAgent.showNative(rootView,layoutId,page);
  }

  /**
   * Each of the three banner overloads maps one to one onto NGAdsAgent.showBanner, passing gravity
   * and ratio through unchanged.
   */
  public static void showBanner(Activity activity, int gravity) {
    if (Logger.isDebug()) {
      Logger.logMethod("showBanner");
      Logger.logInfo("showBanner gravity==>" + gravity);
    }
    NGAdsAgent.showBanner(activity, gravity);
  }

  public static void showBanner(Activity activity, int gravity, float ratio){
    if (Logger.isDebug()) {
      Logger.logMethod("showBanner");
      Logger.logInfo("showBanner gravity==>" + gravity);
    }
    NGAdsAgent.showBanner(activity, gravity, ratio);
  }

  public static void showBanner(Activity activity){
    Logger.logMethod("showBanner");
    NGAdsAgent.showBanner(activity);
  }

  public static void showInterstitial(String page, int delay){
    if (Logger.isDebug()) {
      Logger.logMethod("showInterstitial");
      Logger.logInfo("showInterstitial page==>" + page + ",type==>" + delay);
    }
    NGAdsAgent.showInterstitial(page);
  }

  public static boolean hasNative(String page) {
    if (Logger.isDebug()) {
      Logger.logMethod("hasNative");
      Logger.logInfo("hasNative page=" + page);
    }
    return NGAdsAgent.hasNative(page);
  }

  public static boolean hasNative(int type, String page) {
    if (Logger.isDebug()) {
      Logger.logMethod("hasNative");
      Logger.logInfo("type=" + type);
      Logger.logInfo("hasNative page=" + page);
    }
    return NGAdsAgent.hasNative(type, page);
  }

  public static List<NativeAdData> getSelfNativeAdData(String entry, int count) {
    if (Logger.isDebug()) {
      Logger.logMethod("getSelfNativeAdData");
      Logger.logInfo("getSelfNativeAdData entry==>" + entry + ",size==>" + count);
    }
    return SelfAgent.getSelfNativeAdData(entry, count);
  }

  public static void showNative(Activity activity, int width, int height, int x, int y, String type) {
    if (Logger.isDebug()) {
      Logger.logMethod("showNative");
      Logger.logInfo("width=" + width);
      Logger.logInfo("height=" + height);
      Logger.logInfo("x=" + x);
      Logger.logInfo("y=" + y);
      Logger.logInfo("showNative page=" + type);
    }
    NGAdsAgent.showNative(activity, width, height, x, y, type);
  }

  public static void showIcon(Activity activity, int width, int height, int x, int y, IconClickListener clickListener) {
    if (Logger.isDebug()) {
      Logger.logMethod("showIcon");
      Logger.logInfo("showIcon width=" + width + ",height=" + height + ",x=" + x + ",y=" + y);
    }
    SelfAgent.showIcon(activity, width, height, x, y, clickListener);
  }

  /**
   * Same as showOffer(TASK_ALL).
   */
  public static void showOffer() {
    showOffer(TASK_ALL);
  }

  public static void showOffer(int tasktype) {
    SelfAgent.showOffer(tasktype);
  }

  public static void setRewards(String cancelTask, String networkErr, String otherErr, int black, float alpha) {

  }

  public static void isOpenTaskRemindDialog(boolean open) {

  }

  public static void setTaskFinished(String orderId, boolean finished) {

  }

  public static void setTaskListHead(String topTips, String timeTips, String taskTips) {

  }

  public static void setRewardsCount(int count) {

  }

  public static void setRewardsIcon(String imgPath) {

  }

  /**
   * Goes through showInterstitial(page, SHOW_NONE), so with debug on, both forms log.
   */
  public static void showInterstitial(String page) {
    if (Logger.isDebug()) {
      Logger.logMethod("showInterstitial");
      Logger.logInfo("showInterstitial page=" + page);
    }
    showInterstitial(page, SHOW_NONE);
  }
}
