/*
 * Coordinates every ad type for the SDK. It keeps one adapter per configured placement in per-type
 * SparseArrays, loads them through cache and cacheAd, answers readiness and show requests, and
 * tracks failed ads and the adapter on screen. Load results come back through adsListener, which
 * stamps timing fields, updates the fail lists, re-runs cache and then forwards to the app's
 * AdListener. For interstitial and video it also compares the fbidding adapter's bid with the
 * other ads, using two delayed-message handlers and a per-type canBid flag. Nothing loads until
 * initDataConfig has run and its delay timer has fired, and most show and hide work is posted to
 * CoreAgent.handler.
 */
package com.ew.sdk.nads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.Time;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.ew.sdk.R;
import com.ew.sdk.ads.AdBoostModule;
import com.ew.sdk.AdListener;
import com.ew.sdk.ads.common.AdSize;
import com.ew.sdk.ads.common.AdType;
import com.ew.sdk.ads.common.Constant;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.ad.AdAdapter;
import com.ew.sdk.nads.ad.AdAdapterFactory;
import com.ew.sdk.nads.ad.BiddingAdapter;
import com.ew.sdk.nads.ad.InterstitialAdAdapter;
import com.ew.sdk.nads.ad.OfferWallAdapter;
import com.ew.sdk.nads.ad.VideoAdAdapter;
import com.ew.sdk.nads.ad.admob.AdMobSDK;
import com.ew.sdk.nads.ad.applovin.ApplovinSDK;
import com.ew.sdk.nads.ad.chartboost.ChartBoostSdk;
import com.ew.sdk.nads.ad.facebook.FacebookSDK;
import com.ew.sdk.nads.ad.fbidding.FbiddingSDK;
import com.ew.sdk.nads.ad.zenratra.ZenraTraSDK;
import com.ew.sdk.nads.ad.inmobi.InMoBiAdSdk;
import com.ew.sdk.nads.ad.ironsource.IronSourceSDK;
import com.ew.sdk.nads.ad.self.SelfBanner;
import com.ew.sdk.nads.ad.self.SelfInterstitial;
import com.ew.sdk.nads.ad.self.SelfNative;
import com.ew.sdk.nads.ad.smaato.SmaatoSDK;
import com.ew.sdk.nads.ad.toutiao.TouTiaoSDK;
import com.ew.sdk.nads.ad.vungle.VungleSDK;
import com.ew.sdk.nads.listener.AdsListener;
import com.ew.sdk.nads.listener.TimeCallBack;
import com.ew.sdk.nads.manager.BannerManager;
import com.ew.sdk.nads.manager.NativeManager;
import com.ew.sdk.nads.model.AdsData;
import com.ew.sdk.nads.model.BidResponseAdBean;
import com.ew.sdk.nads.service.AdCacheManager;
import com.ew.sdk.nads.service.AdConfigService;
import com.ew.sdk.nads.service.AdCtrlManager;
import com.ew.sdk.nads.service.AdMutexHelper;
import com.ew.sdk.nads.util.AdImpressionsUtil;
import com.ew.sdk.nads.util.NGLog;
import com.ew.sdk.nads.util.SparseArrayUtils;
import com.zenratra.core.common.CoreAgent;
import com.zenratra.core.common.CoreContext;
import com.zenratra.core.common.CtrlConfig;
import com.zenratra.core.ctrl.CtrlMatcher;
import com.zenratra.utils.AppInfo;
import com.zenratra.utils.Logger;
import com.zenratra.utils.VersionUtils;
import com.zenratra.utils.net.Http;
import com.zenratra.utils.net.HttpCallback;
import com.zenratra.utils.net.HttpRequest;
import com.zenratra.utils.net.HttpResponse;
import com.smaato.sdk.core.SmaatoSdk;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdManager {
    /**
     * Per-type gate for checkFBidding, keyed by the type string. Both entries start false, and
     * this class only ever writes false: after a won or lost comparison, and when a non-home
     * interstitial or video is shown. While an entry is false, checkFBidding returns after
     * logging.
     */
    public static HashMap<String, Boolean> canbidValueMap = new HashMap();

    static {
        canbidValueMap.put("interstitial", false);
        canbidValueMap.put("video", false);
    }

    /**
     * Created lazily by getInstance; every caller shares the same manager and therefore the same
     * adapter maps, fail lists and flags.
     */
    private static AdManager instance;
    /**
     * Age in whole years computed by the date dialog's confirm button; the age policy's yes button
     * passes it to CoreAgent.setAge.
     */
    int age;
    AdListener devAdListener;
    /**
     * Per-type adapter maps. Adapters built by getAd are keyed by (name + "_" + adId).hashCode(),
     * while initFineAdBoost registers its house adapters under "fineadboost".hashCode(). The
     * numbers are only initial capacities.
     */
    public SparseArray<AdAdapter> interstitialMap = new SparseArray(7);
    public SparseArray<AdAdapter> bannerMap = new SparseArray(7);
    public SparseArray<AdAdapter> nativeMap = new SparseArray(7);
    public SparseArray<AdAdapter> videoMap = new SparseArray(7);
    public SparseArray<AdAdapter> offerWallMap = new SparseArray(3);
    /**
     * Maps a type hash such as AdType.TYPE_VIDEO_HASH to that type's adapter map. The constructor
     * fills it, so lookups by ad.type.hashCode() reach the same SparseArray objects as the
     * individual fields.
     */
    public SparseArray<SparseArray<AdAdapter>> allAdapters = new SparseArray(4);
    /**
     * Type hash to the ads that most recently failed to load for that type. cacheFailedAd creates
     * each list on first use; success, close, resetFail and a ready adapter found in cacheAd
     * remove entries again. cacheAd hands the list to getAbleAds, and checkFBidding skips ads that
     * are in it.
     */
    public SparseArray<CopyOnWriteArrayList<AdBase>> failMap = new SparseArray(4);
    public ArrayList<String> ageList = new ArrayList();
    /**
     * Type hash to the adapter currently on screen for that type. The show methods and onAdShow
     * write it, destroyOnShowAdapter and handleAdClosed remove it, and mutexShow reads it to see
     * whether a banner or native was visible before an interstitial covered it.
     */
    public SparseArray<AdAdapter> onShowMap = new SparseArray(4);
    public AdBoostModule adBoostModule = null;
    /**
     * True while a native ad is considered on screen. showBanner refuses to show when this is set
     * and the banner mutex check fails.
     */
    public boolean nativeIsShow = false;
    /**
     * Created by showAgePolicy and written by the date dialog's confirm button, so showDateDialog
     * expects showAgePolicy to have run first.
     */
    TextView birthdayView = null;
    private TextView urlView = null;
    private ImageButton yesButton = null;
    private ImageButton closeButton = null;
    /**
     * Picker labels for the date dialog, filled on the first showDateDialog call and reused
     * afterwards.
     */
    ArrayList<String> yearList = new ArrayList();
    ArrayList<String> monthList = new ArrayList();
    private boolean firstShowDateDialog = true;
    private boolean smaatoAgeSet = false;
    /**
     * Seconds that initDataConfig waits before the first video and interstitial loads. It starts
     * at 10, can be replaced by setDelayLoadVideoTime, and is clamped to 0..60 when initDataConfig
     * reads it.
     */
    private int delayLoadVideoTime = 10;
    /**
     * Set by the initDataConfig timer. Until it is true, cache drops every request without
     * queueing it.
     */
    boolean isDelayLoadVideoTime = false;
    /**
     * Runs a bid comparison when a startCheckBidding message fires: what 1 means interstitial and
     * 2 means video. The handler is bound to the looper of the thread that first calls
     * getInstance, so delivery happens there.
     */
    private Handler checkBiddingHandler = new Handler(Looper.myLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String adType = "";
            switch (msg.what) {
                case 1:
                    Logger.logEvent("AdManager", "intersitial", null, "检测比价...fbiddingInterstitial");
                    adType = "interstitial";
                    break;
                case 2:
                    Logger.logEvent("AdManager", "video", null, "检测比价...fbiddingVideo");
                    adType = "video";
            }

            AdManager.this.checkFBidding(adType);
        }
    };
    /**
     * Retries the fbidding load for a type after the random delay chosen by startRandomBidding. It
     * calls the adapter's no-argument loadAd, whereas isConfigurationBidding passes the config
     * data explicitly.
     */
    private Handler randomBiddingHandler = new Handler(Looper.myLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String adType = null;
            switch (msg.what) {
                case 1:
                    Logger.logEvent("AdManager", "intersitial", null, "开启随机时间load...fbiddingInterstitial");
                    adType = "interstitial";
                    break;
                case 2:
                    Logger.logEvent("AdManager", "video", null, "开启随机时间load...fbiddingVideo");
                    adType = "video";
            }

            AdAdapter adapter = AdManager.this.getBiddingAdapter(adType);
            if (adapter != null) {
                adapter.loadAd();
            }

        }
    };
    /**
     * Single listener given to every adapter this class loads. Each callback ignores a null ad,
     * swaps the ad for AdConfigService's stored copy via replaceAd, updates the load timing
     * fields, and forwards to devAdListener if one is set.
     */
    public AdsListener adsListener = new AdsListener() {
        public void onAdInit(AdBase ad) {
            if (ad != null) {
                ad = AdConfigService.getInstance().replaceAd(ad);
                super.onAdInit(ad);
                if (Logger.isDebug()) {
                    NGLog.d("NGAds_adsListener_[onAdInit]: ", ad);
                }

                if (AdManager.this.devAdListener != null) {
                    AdManager.this.devAdListener.onAdInit(ad, ad.adId);
                }

            }
        }

        public void onAdStartLoad(AdBase ad) {
            if (ad != null) {
                // A new load starts from a clean state: no loaded time and no recorded failure.
                ad.adLoadedTime = 0L;
                ad.lastLoadFailedTime = 0L;
                ad = AdConfigService.getInstance().replaceAd(ad);
                super.onAdStartLoad(ad);
                if (Logger.isDebug()) {
                    NGLog.d("NGAds_adsListener_[onAdStartLoad]: ", ad);
                }

                if (AdManager.this.devAdListener != null) {
                    AdManager.this.devAdListener.onAdStartLoad(ad);
                }

            }
        }

        public void onAdLoadSucceeded(AdBase ad) {
            if (ad != null) {
                // adLoadedTime marks when the ad became ready; cacheAd sets the same field when it
                // finds an adapter that is already ready.
                ad.adLoadedTime = System.currentTimeMillis();
                ad.lastLoadFailedTime = 0L;
                ad.adStartLoadTime = 0L;
                ad = AdConfigService.getInstance().replaceAd(ad);
                super.onAdLoadSucceeded(ad);
                if (Logger.isDebug()) {
                    NGLog.d("NGAds_adsListener_[onAdLoadSucceeded]: ", ad);
                }

                // House "fineadboost" ads are loaded separately at the start of cacheAd, so they
                // stay out of the fail list and the re-cache chain.
                if (!"fineadboost".equals(ad.name)) {
                    // Removes this ad from its type's fail list and calls cache again, which
                    // checks the remaining candidates for the type.
                    AdManager.this.cacheSuccessAd(ad);
                }

                if (AdManager.this.devAdListener != null) {
                    AdManager.this.devAdListener.onAdLoadSucceeded(ad);
                }

                if (!"fineadboost".equals(ad.name)) {
                    // Only interstitial and video take part in bidding, so a successful load of
                    // either re-runs the bid comparison with the new ready ad.
                    if (!"offerwall".equals(ad.type) && !"native".equals(ad.type) && !"banner".equals(ad.type)) {
                        Logger.logEvent("AdManager", ad.type, ad.page, "在缓存成功里面比价...onAdLoadSucceeded()");
                        AdManager.this.checkFBidding(ad.type);
                    }

                }
            }
        }

        public void onAdNoFound(AdBase ad) {
            if (ad != null) {
                ad.adLoadedTime = 0L;
                // Unlike onAdError, a no-fill records the failure and re-caches but does not start
                // a bid comparison.
                ad.lastLoadFailedTime = System.currentTimeMillis();
                ad.adStartLoadTime = 0L;
                ad = AdConfigService.getInstance().replaceAd(ad);
                super.onAdNoFound(ad);
                if (Logger.isDebug()) {
                    NGLog.d("NGAds_adsListener_[onAdNoFound]: ", ad);
                }

                if (!"fineadboost".equals(ad.name)) {
                    AdManager.this.cacheFailedAd(ad);
                }

                if (AdManager.this.devAdListener != null) {
                    AdManager.this.devAdListener.onAdNoFound(ad);
                }

            }
        }

        public void onAdError(AdBase ad, String errorMsg, Exception e) {
            if (ad != null) {
                ad.adLoadedTime = 0L;
                ad.lastLoadFailedTime = System.currentTimeMillis();
                ad.adStartLoadTime = 0L;
                ad = AdConfigService.getInstance().replaceAd(ad);
                super.onAdError(ad, errorMsg, e);
                if (Logger.isDebug()) {
                    NGLog.d("NGAds_adsListener_[onAdError]-----------: ", ad);
                }

                if (!"fineadboost".equals(ad.name)) {
                    AdManager.this.cacheFailedAd(ad);
                }

                if (AdManager.this.devAdListener != null) {
                    AdManager.this.devAdListener.onAdError(ad, errorMsg, e);
                }

                if (!"fineadboost".equals(ad.name)) {
                    if (!"offerwall".equals(ad.type) && !"native".equals(ad.type) && !"banner".equals(ad.type)) {
                        // When the fbidding adapter itself fails, no comparison is possible, so a
                        // reload is scheduled after a random delay instead.
                        if ("fbidding".equals(ad.name)) {
                            Logger.logEvent("AdManager", ad.type, ad.page, "fbidding缓存失败....-> return");
                            AdManager.this.startRandomBidding(ad.type);
                        } else {
                            Logger.logEvent("AdManager", ad.type, ad.page, "在缓存失败里面比价...onAdError");
                            // Any other failed interstitial or video re-runs the comparison, since
                            // the set of ready competitors has changed.
                            AdManager.this.checkFBidding(ad.type);
                        }
                    }

                }
            }
        }

        public void onRewarded(AdBase ad) {
            if (ad != null) {
                // A rewarded ad has been consumed, so its loaded time is cleared.
                ad.adLoadedTime = 0L;
                ad = AdConfigService.getInstance().replaceAd(ad);
                super.onRewarded(ad);
                if (Logger.isDebug()) {
                    NGLog.d("NGAds_adsListener_[onRewarded]: ", ad);
                }

                if (AdManager.this.devAdListener != null) {
                    AdManager.this.devAdListener.onRewarded(ad);
                }

            }
        }

        public void onAdView(AdBase ad) {
            if (ad != null) {
                ad = AdConfigService.getInstance().replaceAd(ad);
                super.onAdView(ad);
                if (Logger.isDebug()) {
                    NGLog.d("NGAds_adsListener_[onAdView]: ", ad);
                }

                if (AdManager.this.devAdListener != null) {
                    AdManager.this.devAdListener.onAdView(ad);
                }

            }
        }

        public void onAdViewEnd(AdBase ad) {
            if (ad != null) {
                ad.adLoadedTime = 0L;
                ad = AdConfigService.getInstance().replaceAd(ad);
                super.onAdViewEnd(ad);
                if (Logger.isDebug()) {
                    NGLog.d("NGAds_adsListener_[onAdViewEnd]: ", ad);
                }

                if (AdManager.this.devAdListener != null) {
                    AdManager.this.devAdListener.onAdViewEnd(ad);
                }

            }
        }

        public void onAdShow(AdBase ad) {
            if (ad != null) {
                // Clearing both timing fields marks the shown ad as used.
                ad.adLoadedTime = 0L;
                ad.lastLoadFailedTime = 0L;
                ad = AdConfigService.getInstance().replaceAd(ad);
                super.onAdShow(ad);
                if (!"fineadboost".equals(ad.name)) {
                    // Impression counting casts to AdsData, so ads reaching this callback are
                    // expected to be AdsData. checkFBidding excludes an ad once had_impressions
                    // reaches max_impressions.
                    AdsData data = (AdsData)ad;
                    data.current_impressions.had_impressions++;
                    AdImpressionsUtil.save(data);
                }

                if (Logger.isDebug()) {
                    NGLog.d("NGAds_adsListener_[onAdShow]: ", ad);
                }

                AdCtrlManager.getInstance().resetShowFrequency(ad.type, ad.page);
                // Records which adapter is on screen for this type, keyed by name_adId (the house
                // ads by their name), so that the matching hide call can destroy it. This lookup
                // assumes the type already has an entry in allAdapters.
                AdManager.this.onShowMap.put(ad.type.hashCode(), AdManager.this.allAdapters.get(ad.type.hashCode()).get("fineadboost".equals(ad.name) ? AdPlatform.NAME_ADBOOST_HASH : AdManager.this.getAdapterSparseArrayKey(ad)));
                // Pages "home" and "switchin" do not update the per-type last-show time kept in
                // AdConfigService.
                if (!"home".equals(ad.page) && !"switchin".equals(ad.page)) {
                    AdConfigService.getInstance().adLastShowTimeMap.put(ad.type, System.currentTimeMillis());
                }

                if (AdManager.this.devAdListener != null) {
                    AdManager.this.devAdListener.onAdShow(ad);
                }

                AdConfigService.getInstance().checkUpdateData();
                // Once an interstitial or video is on screen, both bidding timers for that type
                // are cancelled; canBid is switched off except on the "home" page.
                if (!"offerwall".equals(ad.type) && !"native".equals(ad.type) && !"banner".equals(ad.type)) {
                    if (!"home".equals(ad.page)) {
                        Logger.logDetail("AdManager", "onAdShow", "fbidding", ad.type, null, "展示时不再进行bidding比价... canBid set为 false");
                        AdManager.canbidValueMap.put(ad.type, false);
                    }

                    AdManager.this.stopRandomBidding(ad.type);
                    AdManager.this.stopCheckBidding(ad.type);
                }

            }
        }

        public void onAdClicked(AdBase ad) {
            if (ad != null) {
                ad = AdConfigService.getInstance().replaceAd(ad);
                super.onAdClicked(ad);
                if (Logger.isDebug()) {
                    NGLog.d("NGAds_adsListener_[onAdClicked]: ", ad);
                }

                if (AdManager.this.devAdListener != null) {
                    AdManager.this.devAdListener.onAdClicked(ad);
                }

            }
        }

        public void onAdClosed(AdBase ad) {
            if (ad != null) {
                ad.adLoadedTime = 0L;
                ad.lastLoadFailedTime = 0L;
                ad = AdConfigService.getInstance().replaceAd(ad);
                super.onAdClosed(ad);
                if (Logger.isDebug()) {
                    NGLog.d("NGAds_adsListener_[onAdClosed]: ", ad);
                }

                // handleAdClosed runs before the app hears of the close, so the fail list, the
                // on-screen map and any mutex-hidden banner or native are already restored and a
                // re-cache has been requested.
                AdManager.this.handleAdClosed(ad);
                if (AdManager.this.devAdListener != null) {
                    AdManager.this.devAdListener.onAdClosed(ad);
                }

                // A close on the "home" page ends here, without reloading the fbidding adapter.
                if ("home".equals(ad.page)) {
                    return;
                }

                if (!"offerwall".equals(ad.type) && !"native".equals(ad.type) && !"banner".equals(ad.type)) {
                    // Reloads the fbidding adapter for interstitial or video so a fresh bid is
                    // ready for the next show.
                    AdManager.this.isConfigurationBidding(ad.type);
                }

            }
        }
    };
    private boolean hasInitDataConfig = false;

    /**
     * Wires each typed map into allAdapters under its AdType hash constant; cacheAd,
     * getCreatedAdAdapter and onAdShow look adapters up through allAdapters, not through the
     * fields.
     */
    private AdManager() {
        this.allAdapters.put(AdType.TYPE_INTERSTITIAL_HASH, this.interstitialMap);
        this.allAdapters.put(AdType.TYPE_VIDEO_HASH, this.videoMap);
        this.allAdapters.put(AdType.TYPE_BANNER_HASH, this.bannerMap);
        this.allAdapters.put(AdType.TYPE_NATIVE_HASH, this.nativeMap);
        this.allAdapters.put(AdType.TYPE_OFFERWALL_HASH, this.offerWallMap);
    }

    /**
     * Lazy single instance: the first call creates the manager, and with it the two handlers on
     * the calling thread's looper.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }

        return instance;
    }

    /**
     * Masks the size bits of the screen layout and counts large and xlarge screens as tablets.
     */
    public static boolean isPad(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getTimeOfYMD(int year, int month) {
        Calendar cale = Calendar.getInstance();
        // Calendar fields 1 and 2 are YEAR and MONTH, and MONTH is 0-based, hence month - 1. The
        // day of the month (field 5) is the 1st, so a month shorter than today's day does not roll
        // into the next; only the month and year are formatted.
        cale.set(Calendar.DAY_OF_MONTH, 1);
        cale.set(Calendar.YEAR, year);
        cale.set(Calendar.MONTH, month - 1);
        SimpleDateFormat dfs = new SimpleDateFormat("MM/yyyy");
        Date begindate = cale.getTime();
        String starttime = dfs.format(begindate);
        return starttime;
    }

    /**
     * Parses yyyy-MM-dd and returns null on a parse failure. The lenient default parser also
     * accepts the one-digit month the date dialog builds, such as year-5-01.
     */
    public static Date convertToDate(String strDate) {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date;
        try {
            date = format.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
            date = null;
        }
        return date;
    }

    /**
     * Counts whole years between birth and today, subtracting one when this year's birthday has
     * not come yet. Example: 30 years apart, birth in month 5 day 20, today month 3 day 10;
     * monthGap is -2, so the result is 29. A null date gives 0.
     */
    public static int getAgeFromBirthTime(Date birthTime) {
        if (birthTime != null) {
            Calendar cal = Calendar.getInstance();
            int yearNow = cal.get(Calendar.YEAR);
            int monthNow = cal.get(Calendar.MONTH) + 1;
            int dayNow = cal.get(Calendar.DAY_OF_MONTH);
            cal.setTime(birthTime);
            int yearBirth = cal.get(Calendar.YEAR);
            int monthBirth = cal.get(Calendar.MONTH) + 1;
            int dayBirth = cal.get(Calendar.DAY_OF_MONTH);
            int age = yearNow - yearBirth;
            int monthGap = monthNow - monthBirth;
            int dayGap = dayNow - dayBirth;
            if (age <= 0) {
                age = 0;
            }

            return monthGap >= 0 && (monthGap != 0 || dayGap >= 0) ? age : age - 1;
        } else {
            return 0;
        }
    }

    /**
     * Reads a string value from the application's manifest meta-data. It returns null for a null
     * context, an empty key, a missing package or an absent key.
     */
    public static String getAppMetaData(Context context, String key) {
        if (context != null && !TextUtils.isEmpty(key)) {
            String resultData = null;

            try {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager != null) {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    if (applicationInfo != null && applicationInfo.metaData != null) {
                        resultData = applicationInfo.metaData.getString(key);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            return resultData;
        } else {
            return null;
        }
    }

    /**
     * Compares an integrated ad SDK version with the expected one; on mismatch it posts a long
     * toast to CoreAgent.handler and logs an error in debug builds. expectVersion is the receiver
     * of equals, so a null currVersion counts as a mismatch.
     */
    public static void checkVersion(String currVersion, String expectVersion, String tag) {
        if (!expectVersion.equals(currVersion)) {
            CoreAgent.handler.post(new Runnable() {
                public void run() {
                    Toast.makeText(CoreContext.context.getApplicationContext(), tag + " Ad SDK Version Error! You should use!" + expectVersion, Toast.LENGTH_LONG).show();
                }
            });
            if (Logger.isDebug()) {
                Logger.logErr(tag + " Ad SDK Version=[" + currVersion + "] is Error Version, You should use " + expectVersion);
            }
        }

    }

    /**
     * Reads the version through VersionUtils.getVersion with the given key, logs both values, then
     * delegates to the three-argument check.
     */
    public static void checkVersion(String version, String key, String expectVersion, String tag) {
        String currVersion = VersionUtils.getVersion(version, key);
        Logger.logInfo("平台：" + tag + " 版本检测：版本是否一致...Version:" + currVersion + " ---> " + expectVersion);
        checkVersion(currVersion, expectVersion, tag);
    }

    /**
     * Starts the platform SDKs that need an Activity or early init, each only when AdPlatform
     * reports that platform as present. Other platforms are started per config entry in
     * initPlatformSdk.
     */
    public void onCreate(Activity activity) {
        if (AdPlatform.isPlatformSdkIn("chartboost")) {
            ChartBoostSdk.initAd(activity);
        }

        if (AdPlatform.isPlatformSdkIn("admob")) {
            AdMobSDK.initAd(activity);
        }

        if (AdPlatform.isPlatformSdkIn("vungle")) {
            VungleSDK.initAd();
        }

        if (AdPlatform.isPlatformSdkIn("applovin")) {
            ApplovinSDK.initAd();
        }

        if (AdPlatform.isPlatformSdkIn("smaato")) {
            SmaatoSDK.init();
        }

    }

    /**
     * AdSize is initialised before the banner and native managers are created for this Activity.
     */
    public void onCreateViewAd(Activity activity) {
        AdSize.init(activity);
        BannerManager.getInstance().onCreate(activity);
        NativeManager.getInstance().onCreate(activity);
    }

    public void onDestroy(Activity activity) {
        BannerManager.getInstance().onDestroy(activity);
        NativeManager.getInstance().onDestroy(activity);
    }

    /**
     * Resumes every registered adapter, forwards the resume to the ironsrc wrapper, and asks
     * AdConfigService to check for new config once its data is loaded.
     */
    public void onResume(Activity activity) {
        this.doAdLifeCycle(0);
        if (AdPlatform.isPlatformSdkIn("ironsrc")) {
            IronSourceSDK.onResume(activity);
        }

        if (AdConfigService.getInstance().isInitData) {
            AdConfigService.getInstance().checkUpdateData();
        }

    }

    public void onPause(Activity activity) {
        this.doAdLifeCycle(1);
        if (AdPlatform.isPlatformSdkIn("ironsrc")) {
            IronSourceSDK.onPause(activity);
        }

    }

    /**
     * Applies a lifecycle event to every adapter of every type: 0 resumes, 1 pauses, 2 destroys,
     * and any other value does nothing.
     */
    public void doAdLifeCycle(int lifeCycle) {
        if (this.allAdapters != null) {
            int adapterSize = this.allAdapters.size();
            if (adapterSize > 0) {
                for (int i = 0; i < adapterSize; ++i) {
                    SparseArray<AdAdapter> adaters = this.allAdapters.valueAt(i);
                    if (adaters != null) {
                        int ad_size = adaters.size();
                        if (ad_size > 0) {
                            for (int j = 0; j < ad_size; ++j) {
                                AdAdapter adapter = adaters.valueAt(j);
                                if (adapter != null) {
                                    switch (lifeCycle) {
                                        case 0:
                                            adapter.onResume();
                                            break;
                                        case 1:
                                            adapter.onPause();
                                            break;
                                        case 2:
                                            adapter.onDestroy();
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Resets every adapter, forgets what is on screen and which ads failed, then requests fresh
     * loads for interstitial, native, banner and video; offerwall is not re-cached here. The cache
     * calls do nothing until initDataConfig and its delay have completed.
     */
    public void resetAd() {
        int adapterSize = this.allAdapters.size();
        if (adapterSize > 0) {
            for (int i = 0; i < adapterSize; ++i) {
                SparseArray<AdAdapter> adaters = this.allAdapters.valueAt(i);
                int ad_size = adaters.size();
                if (ad_size > 0) {
                    for (int j = 0; j < ad_size; ++j) {
                        AdAdapter adapter = adaters.valueAt(j);
                        adapter.reset();
                    }
                }
            }
        }

        this.onShowMap.clear();
        this.failMap.clear();
        if (Logger.isDebug()) {
            Logger.logInfo("NGAds_AdManager_resetAd_[cache] banner|interstitial|native|video");
        }

        this.cache("interstitial", "reset");
        this.cache("native", "reset");
        this.cache("banner", "reset");
        this.cache("video", "reset");
    }

    /**
     * Order matters: house adapters are registered first, then strategy and local config are
     * loaded, then an update check is started.
     */
    public void initData() {
        this.initFineAdBoost();
        AdConfigService.getInstance().initAdStrategyConfigs();
        AdConfigService.getInstance().loadLocalConfig();
        AdConfigService.getInstance().checkUpdateData();
    }

    /**
     * Registers the house singletons under "fineadboost".hashCode(), the key cacheAd checks first
     * for each type. The interstitial is left out when Constant.noActivity is set.
     */
    private void initFineAdBoost() {
        if (AdPlatform.isPlatformSdkIn("fineadboost")) {
            this.adBoostModule = AdBoostModule.getInstance();
            this.bannerMap.put("fineadboost".hashCode(), SelfBanner.getInstance());
            if (!Constant.noActivity) {
                this.interstitialMap.put("fineadboost".hashCode(), SelfInterstitial.getInstance());
            }

            this.nativeMap.put("fineadboost".hashCode(), SelfNative.getInstance());
        }

    }

    /**
     * Runs only when the local config loads. It starts each platform SDK allowed by
     * AdCtrlManager.checkInit, clears old failures, opens the cache gate, and schedules the first
     * video and interstitial loads after the clamped delay. Exceptions are logged, not thrown.
     */
    public void initDataConfig() {
        try {
            boolean isLoad = AdConfigService.getInstance().loadLocalConfig();
            if (isLoad) {
                // Iterates over a copy so a config change during SDK initialisation cannot alter
                // the loop.
                CopyOnWriteArrayList<AdsData> sAdPlatformList = new CopyOnWriteArrayList(AdConfigService.getInstance().getAdPlatformList());
                int size = sAdPlatformList.size();

                for (int i = 0; i < size; ++i) {
                    AdsData data = sAdPlatformList.get(i);
                    if (AdCtrlManager.getInstance().checkInit(data.type, data.name)) {
                        this.initPlatformSdk(data);
                    }
                }

                this.failMap.clear();
                if (Logger.isDebug()) {
                    Logger.logInfo("NGAds_AdManager_initDataConfig, will do cache Ad: banner|interstitial|native|video");
                }

                this.hasInitDataConfig = true;
                // Example: setDelayLoadVideoTime(90) becomes 60 seconds, -5 becomes 0, and the
                // default 10 waits 10000 ms.
                if (this.delayLoadVideoTime > 60) {
                    this.delayLoadVideoTime = 60;
                } else if (this.delayLoadVideoTime < 0) {
                    this.delayLoadVideoTime = 0;
                }

                if (Logger.isDebug()) {
                    Logger.logInfo("DelayLoadVideoTime 最终延迟加载时间为: " + this.delayLoadVideoTime + " s");
                }
                final Timer delayTimer = new Timer();
                delayTimer.schedule(new TimerTask() {
                    public void run() {
                        // The timer runs this task once; its thread ends with it.
                        delayTimer.cancel();
                        // Opening this gate first matters: cache drops requests while
                        // isDelayLoadVideoTime is false, so the two cache calls below would
                        // otherwise do nothing.
                        AdManager.this.isDelayLoadVideoTime = true;
                        if (Logger.isDebug()) {
                            Logger.logInfo("isDelayLoadVideoTime 最终状态应该为true 为:" + AdManager.this.isDelayLoadVideoTime);
                        }

                        AdManager.this.cache("video", "initData_DelayLoadVideo");
                        AdManager.this.cache("interstitial", "initData_DelayLoadInterstitial");
                        // Schedules the first bid comparisons 30 seconds from now; the Handler
                        // accepts messages from this timer thread.
                        AdManager.this.startCheckBidding("interstitial");
                        AdManager.this.startCheckBidding("video");
                    }
                }, this.delayLoadVideoTime * 1000);
            }
        } catch (Exception e) {
            Logger.logThrowable(e);
        }

    }

    /**
     * Matches one config entry to its platform SDK; the else-if chain starts at most one SDK per
     * entry. The ironsrc wrapper is guarded by its initialized flag so repeated entries do not
     * start it twice.
     */
    private void initPlatformSdk(AdsData data) {
        if (AdPlatform.isPlatformSdkIn("zenratra") && "zenratra".equals(data.name)) {
            ZenraTraSDK.initAd();
        } else if (AdPlatform.isPlatformSdkIn("inmobi") && "inmobi".equals(data.name)) {
            InMoBiAdSdk.initAd();
        } else if (AdPlatform.isPlatformSdkIn("ironsrc") && "ironsrc".equals(data.name)) {
            if (!IronSourceSDK.ironSourceInitialized) {
                IronSourceSDK.initAd();
            }
        } else if (AdPlatform.isPlatformSdkIn("facebook") && "facebook".equals(data.name)) {
            FacebookSDK.initAd();
        } else if (AdPlatform.isPlatformSdkIn("fbidding") && "fbidding".equals(data.name)) {
            FbiddingSDK.initAd();
        } else if (AdPlatform.isPlatformSdkIn("toutiao") && "toutiao".equals(data.name)) {
            TouTiaoSDK.initAd();
        }

    }

    /**
     * Entry point for loading a type. It checks both init gates and then posts cacheAd to
     * CoreAgent.handler; requests made before the gates open are dropped, not queued. name is only
     * a tag for the log.
     */
    public void cache(String adType, String name) {
        if (!this.hasInitDataConfig) {
            if (Logger.isDebug()) {
                Logger.logInfo("NGAds_AdManager_[cache]_fail_hasInitDataConfig: " + this.hasInitDataConfig + ", wait for inited dataConfig!_type: " + adType + "_tag:" + name);
            }

        } else if (!this.isDelayLoadVideoTime) {
            if (Logger.isDebug()) {
                Logger.logInfo("NGAds_AdManager_[cache]_fail_isDelayLoadVideoTime: " + this.isDelayLoadVideoTime + ", wait for iisDelayLoadVideoTime is true!_type: " + adType + "_tag:" + name);
            }

        } else {
            CoreAgent.handler.post(new Runnable() {
                public void run() {
                    try {
                        if (Logger.isDebug()) {
                            Logger.logInfo("NGAds_AdManager_[cache]_BaseAgent.HANDLER_type: " + adType + "_tag: " + name);
                        }

                        AdManager.this.cacheAd(adType);
                    } catch (Exception e) {
                        Logger.logThrowable(e);
                    }

                }
            });
        }
    }

    /**
     * Loads every eligible ad of one type. The house adapter for the type is loaded first if it is
     * registered and not ready. Next, AdCacheManager picks the ads to consider, given the type's
     * fail list, and an adapter is found or created for each in order. A ready adapter is marked
     * loaded and cleared from the fail list; any other is cleared from the fail list and told to
     * load.
     */
    public void cacheAd(String adType) {
        if (TextUtils.isEmpty(adType)) {
            if (Logger.isDebug()) {
                Logger.logInfo("NGAds_AdManager_[cache]_adType is empty!!!");
            }

        } else {
            int hashcode = adType.hashCode();
            int adBoostKey = "fineadboost".hashCode();
            SparseArray<AdAdapter> adapters = this.allAdapters.get(hashcode);
            if (SparseArrayUtils.containsKey(adapters, adBoostKey)) {
                AdAdapter adBoostAdapter = adapters.get(adBoostKey);
                if (adBoostAdapter != null) {
                    adBoostAdapter.setAdsListener(this.adsListener);
                    // The empty string is passed as the ad id when asking the house adapter
                    // whether it is ready.
                    if (!adBoostAdapter.isReady("")) {
                        adBoostAdapter.loadAd(adBoostAdapter.getAdData());
                    }
                }
            }

            // Refreshes the per-type load settings before AdCacheManager chooses which ads to
            // load.
            AdConfigService.getInstance().loadAdLoadData(adType);
            List<AdsData> adDatas = AdCacheManager.getInstance().getAbleAds(adType, this.failMap.get(hashcode));
            if (adDatas != null && !adDatas.isEmpty()) {
                boolean canLoadAd = false;
                int size = adDatas.size();
                if (Logger.isDebug()) {
                    Logger.logInfo("NGAds_AdManager_[cache]_" + adType + "_adsDatas.size:" + size);
                }

                // LinkedHashMap keeps the order returned by getAbleAds and drops a second entry
                // for the same AdsData; entries without an adapter are skipped.
                LinkedHashMap<AdsData, AdAdapter> selectAdMap = new LinkedHashMap(size);

                int i;
                AdAdapter adapterBean;
                for (i = 0; i < size; ++i) {
                    AdsData data = adDatas.get(i);
                    adapterBean = this.getAd(data);
                    if (adapterBean != null && !selectAdMap.containsKey(data)) {
                        if (Logger.isDebug()) {
                            NGLog.d("NGAds_AdManager_[getAd]: ", data);
                        }

                        selectAdMap.put(data, adapterBean);
                    }
                }

                Iterator<Map.Entry<AdsData, AdAdapter>> iterator = selectAdMap.entrySet().iterator();

                while (iterator.hasNext()) {
                    Map.Entry<AdsData, AdAdapter> entry = iterator.next();
                    AdsData data = entry.getKey();
                    if (Logger.isDebug()) {
                        NGLog.d("NGAds_AdManager_[cacheAd]: ", data);
                    }

                    adapterBean = entry.getValue();
                    if (adapterBean != null) {
                        adapterBean.setAdsListener(this.adsListener);
                        // An adapter that already holds a ready ad for this adId is only rebound
                        // to the current data; it is not loaded again.
                        if (adapterBean.getAdData() != null && adapterBean.isReady(data.adId)) {
                            adapterBean.setAdData(data);
                            data.adLoadedTime = System.currentTimeMillis();
                            canLoadAd = true;
                            this.removeFailedOnAutoSuccess(data);
                        } else {
                            this.removeFailedAd(data);
                            adapterBean.loadAd(data);
                        }
                    }
                }

                // If any adapter was already ready, cache is requested again, so the pass runs
                // once more on the handler.
                if (canLoadAd) {
                    this.cache(adType, "AutoSuccess");
                }

            } else {
                if (Logger.isDebug()) {
                    Logger.logInfo("NGAds_AdManager_[cache]_need cache ads are null! " + adType);
                }

            }
        }
    }

    public void startCheckBidding(String adType) {
        // message 1 is interstitial, 2 is video, anything else is 0
        int what = 0;
        switch (adType) {
            case "interstitial":
                what = 1;
                break;
            case "video":
                what = 2;
                break;
        }

        // The comparison runs 30 seconds later. A second call before then queues another message
        // with the same what value.
        this.checkBiddingHandler.sendEmptyMessageDelayed(what, 30000L);
    }

    /**
     * Cancels every pending comparison message for the type; stopRandomBidding does the same for
     * the random reload.
     */
    public void stopCheckBidding(String adType) {
        int what = 0;
        switch (adType) {
            case "interstitial":
                what = 1;
                break;
            case "video":
                what = 2;
                break;
        }

        if (this.checkBiddingHandler != null) {
            this.checkBiddingHandler.removeMessages(what);
        }
    }

    /**
     * Chooses a delay in seconds from AdConfigService's min and max. When min is 0 the max is
     * used; otherwise the delay is min + nextInt(max - min), so min 5 and max 20 give 5 to 19
     * seconds.
     */
    public void startRandomBidding(String adType) {
        int what = 0;
        switch (adType) {
            case "interstitial":
                what = 1;
                break;
            case "video":
                what = 2;
                break;
        }

        int requestMaxTime = AdConfigService.bidding_request_max_time;
        int requestMinTime = AdConfigService.bidding_request_min_time;
        int range = requestMaxTime - requestMinTime;
        int delayTime;
        if (requestMinTime == 0) {
            delayTime = AdConfigService.bidding_request_max_time;
        } else {
            delayTime = (new Random()).nextInt(range) + AdConfigService.bidding_request_min_time;
        }

        Logger.logEvent("AdManager", adType + "  开启随机时间去重新拉回执...random时间，注意！！！！在->: " + delayTime + " 秒后才开始 ", "bidding_request_max_time时间: " + AdConfigService.bidding_request_max_time, "bidding_request_min_time时间: " + AdConfigService.bidding_request_min_time);
        this.randomBiddingHandler.sendEmptyMessageDelayed(what, delayTime * 1000);
    }

    public void stopRandomBidding(String adType) {
        int what = 0;
        switch (adType) {
            case "interstitial":
                what = 1;
                break;
            case "video":
                what = 2;
                break;
        }

        this.randomBiddingHandler.removeMessages(what);
    }

    /**
     * Decides whether the fbidding bid beats the other ads of an interstitial or video type. It
     * requires canBid, a bidding adapter, and either a stored bid response or a successful price.
     * Each configured ad that has not failed, has impressions left and passes the init and load
     * controls is compared with the bidding ad. If any higher-ranked ad is already ready, loss is
     * sent; if none ranks higher, win is sent. Either outcome switches canBid off.
     */
    public void checkFBidding(String adType) {
        if (adType.equals("native") || "banner".equals(adType)) {
            Logger.logDetail("AdManager", "checkFBidding", null, adType, null, "native、banner类型没有bidding不进行比价...");
            return;
        }

        if (!canbidValueMap.get(adType)) {
            Logger.logDetail("AdManager", "checkFBidding", null, adType, null, "判断canBid状态... 当前状态为canBid = false, 逻辑停止返回 ->return");
        } else {
            AdAdapter bidding = this.getBiddingAdapter(adType);
            if (bidding == null) {
                return;
            }

            BidResponseAdBean fAd = ((BiddingAdapter)bidding).getMaxBidResponseAdBean();
            if (fAd != null || ((BiddingAdapter)bidding).isFbidPriceSuccess()) {
                // chooseAds splits the type's configured ads into cached, ready and other lists;
                // only readyds is used in the decision below.
                ArrayList<AdsData> allDatas = AdConfigService.getInstance().allAdDatas.get(adType.hashCode());
                ArrayList<AdBase> readyds = new ArrayList(4);
                ArrayList cachedAd = new ArrayList(4);
                ArrayList<AdBase> otherAds = new ArrayList(4);
                int failKey = adType.hashCode();
                CopyOnWriteArrayList<AdBase> fails = null;
                if (SparseArrayUtils.containsKey(this.failMap, failKey)) {
                    fails = this.failMap.get(failKey);
                }

                AdCacheManager.getInstance().chooseAds(adType, allDatas, cachedAd, readyds, otherAds);
                ArrayList<AdsData> adsDataScoreHigh = new ArrayList();
                AdsData biddingAdData = (AdsData)bidding.getAdData();
                if (biddingAdData == null) {
                    Logger.logDetail("AdManager", "checkFBidding", null, adType, null, "bidding biddingAdapter AdsData is null -> return.... ");
                    return;
                }

                Logger.logDetail("AdManager", "checkFBidding", null, adType, null, "bidding外竞排序中..... ");
                ArrayList<AdsData> remainingAds = new ArrayList();
                Iterator<AdsData> iterator = allDatas.iterator();

                while (iterator.hasNext()) {
                    AdsData adbase = iterator.next();
                    if (fails != null && fails.contains(adbase)) {
                        if (Logger.isDebug()) {
                            Logger.logDetail("AdManager", "checkFBidding", adbase.name, adType, null, "排除广告加载失败的平台....  score:" + adbase.score + "  优先级为：" + adbase.current_priority);
                        }
                        continue;
                    }

                    if (adbase.current_impressions.max_impressions <= adbase.current_impressions.had_impressions) {
                        if (Logger.isDebug()) {
                            Logger.logDetail("AdManager", "checkFBidding", adbase.name, adType, null, "排除广告到最大展示数的平台....  score:" + adbase.score + "  优先级为：" + adbase.current_priority);
                        }
                        continue;
                    }

                    // An exception from the control checks is printed and the ad stays in the
                    // comparison.
                    try {
                        boolean checkInit = AdCtrlManager.getInstance().checkInit(adbase.type, adbase.name);
                        boolean checkCache = AdCtrlManager.getInstance().checkLoad(adbase.type, adbase.name, adbase.adId);
                        if (!checkInit || !checkCache) {
                            if (Logger.isDebug()) {
                                Logger.logDetail("AdManager", "checkFBidding", adbase.name, adType, null, "排除广告受CloseInit或排除广告受CloseLoad控制的平台....  score:" + adbase.score + "  优先级为：" + adbase.current_priority);
                            }
                            continue;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // With fbiddingPriorityCtrl 1, priority outweighs score: the key is priority *
                    // 10000 + score. Example: bidding priority 2 score 3.5 gives 20003.5, another
                    // ad with priority 2 score 5 gives 20005 and ranks higher.
                    if (AdConfigService.fbiddingPriorityCtrl == 1) {
                        if (biddingAdData.current_priority * 10000 + biddingAdData.score < adbase.current_priority * 10000 + adbase.score) {
                            adsDataScoreHigh.add(adbase);
                        }
                    } else {
                        // Otherwise an ad ranks higher on score alone, or when it has no score (0)
                        // and a higher priority than the bidding ad.
                        if (biddingAdData.score < adbase.score) {
                            adsDataScoreHigh.add(adbase);
                        }

                        if (adbase.score == 0.0D && adbase.current_priority > biddingAdData.current_priority) {
                            adsDataScoreHigh.add(adbase);
                        }
                    }

                    remainingAds.add(adbase);
                }

                // These two blocks only sort and log in debug builds; they do not change the
                // decision.
                if (Logger.isDebug() && remainingAds.size() > 0) {
                    Collections.sort(cachedAd, AdCacheManager.getInstance().adsSort);
                    for (AdsData adbase : remainingAds) {
                        Logger.logDetail("AdManager", "checkFBidding", adbase.name, adType, null, "排除完加载失败以及控制条件限制后,剩余广告平台打印: 优先级: " + adbase.current_priority + " 价格为: " + adbase.score);
                    }
                }

                if (Logger.isDebug() && adsDataScoreHigh.size() > 0) {
                    Collections.sort(adsDataScoreHigh, AdCacheManager.getInstance().adsSort);
                    for (AdsData adbase : adsDataScoreHigh) {
                        Logger.logDetail("AdManager", "checkFBidding", adbase.name, adType, null, "比bidding (综合:优先级或score)高的平台,排序结果为....优先级: " + adbase.current_priority + "价格为:" + adbase.score);
                    }
                }

                // Higher-ranked ads that are not yet ready do not decide the outcome: the
                // comparison logs, leaves canBid on, and waits for a later load result.
                if (adsDataScoreHigh.size() > 0) {
                    int readyHigherCount = 0;
                    for (AdsData adbase : adsDataScoreHigh) {
                        if (readyds.contains(adbase)) {
                            ++readyHigherCount;
                        }
                    }

                    // loss and win run on a new thread, off the caller's thread.
                    if (readyHigherCount > 0) {
                        (new Thread(new Runnable() {
                            public void run() {
                                ((BiddingAdapter)bidding).loss(fAd);
                            }
                        })).start();
                        Logger.logDetail("AdManager", "checkFBidding", null, adType, null, "bidding外竞价失败fbidding send loss ");
                        Logger.logDetail("AdManager", "checkFBidding", "fbidding", adType, null, "bidding失败... canBid set false;");
                        AdManager.canbidValueMap.put(adType, false);
                    } else {
                        Logger.logDetail("AdManager", "checkFBidding", null, adType, null, "其它,比价未果... ");
                    }
                } else {
                    Logger.logDetail("AdManager", "checkFBidding", "fbidding", adType, null, "集合里没有比bidding高的广告平台..... ");
                    Logger.logDetail("AdManager", "checkFBidding", "fbidding", adType, null, "bidding胜出...");
                    (new Thread(new Runnable() {
                        public void run() {
                            ((BiddingAdapter)bidding).win(fAd);
                        }
                    })).start();
                    Logger.logDetail("AdManager", "checkFBidding", "fbidding", adType, null, "bidding胜出...canBid set false;");
                    AdManager.canbidValueMap.put(adType, false);
                }
            } else {
                Logger.logDetail("AdManager", "checkFBidding", null, adType, null, "不能进行比价,检测拉到的bidding的回执 == null  -> 返回return");
            }
        }
    }

    /**
     * Fetches the server time for the device's default time zone and passes it to the callback
     * with every non-digit removed, so a body of 12:34:56 becomes 123456. Failures report code 400
     * for a network error, 401 for an empty body and 402 for a decoding or callback exception.
     */
    public void getTime(final TimeCallBack back) {
        TimeZone tz = TimeZone.getDefault();
        if (Logger.isDebug()) {
            Logger.logInfo("TimeZone   " + tz.getDisplayName(false, TimeZone.SHORT) + " Timezon id :: " + tz.getID());
        }

        String url = AppInfo.serverUrl(CoreContext.context, "http://api.example/getTime?tz=" + tz.getID());
        Http.get(url, new HttpCallback() {
            public void onResponse(HttpResponse response) {
                try {
                    String time = new String(response.body, "utf-8");
                    if (!TextUtils.isEmpty(time)) {
                        time = new String(time.replaceAll("[^\\d]+", ""));
                        if (Logger.isDebug()) {
                            Logger.logInfo("TimeZone return time: " + time);
                        }

                        if (back != null) {
                            back.onSuccess(time);
                        }
                    } else if (back != null) {
                        back.onFail(401, "getTime cfg data is empty!!!");
                    }
                } catch (Exception e) {
                    if (back != null) {
                        back.onFail(402, e.getLocalizedMessage());
                    }
                }

            }

            public void onFailure(HttpRequest request, IOException e) {
                if (back != null) {
                    back.onFail(400, e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * The has* methods share hasReadyAd, so asking also triggers loading and a bidding restart
     * when nothing is ready.
     */
    public boolean hasInterstitial(String page) {
        return this.hasReadyAd("interstitial", page);
    }

    public boolean hasOfferVideo(String page) {
        return this.hasReadyAd("offerwall", page);
    }

    public boolean hasBanner() {
        return this.hasReadyAd("banner", "");
    }

    public boolean hasVideo(String page) {
        return this.hasReadyAd("video", page);
    }

    public boolean hasNative(String page) {
        return this.hasReadyAd("native", page);
    }

    /**
     * Readiness comes from getReadyAdAdapter, which first clears the type's fail list. When
     * nothing is ready, a cache pass and a bidding restart are requested before false is returned.
     */
    private boolean hasReadyAd(String adType, String page) {
        boolean isReady = this.getReadyAdAdapter(adType, page) != null;
        if (!isReady) {
            if (Logger.isDebug()) {
                Logger.logInfo("NGAds_AdManager_has not " + adType + "_[try cache]");
            }

            this.cache(adType, "hasreadyad");
            this.restartBidding(adType);
        }

        return isReady;
    }

    /**
     * Only the chartboost wrapper can veto the back key, and only when that platform is present.
     */
    public boolean canBackPressed() {
        return AdPlatform.isPlatformSdkIn("chartboost") ? ChartBoostSdk.canBackPressed() : true;
    }

    /**
     * Nothing is shown when interstitialHasCtl reports a control for the page. The adapter is
     * recorded in onShowMap before the post, so hideInterstitial can find it, and the banner or
     * native is hidden per mutex rules just before show.
     */
    public void showInterstitial(String page) {
        if (!this.getInstance().interstitialHasCtl(page, true)) {
            final AdAdapter ad = this.getReadyAdAdapter("interstitial", page);
            if (ad != null) {
                this.onShowMap.put("interstitial".hashCode(), ad);
                CoreAgent.handler.post(new Runnable() {
                    public void run() {
                        try {
                            ad.getAdData().page = page;
                            AdManager.this.mutexHide(ad.getAdData());
                            ((InterstitialAdAdapter)ad).show(page);
                        } catch (Exception e) {
                            Logger.logThrowable(e);
                        }

                    }
                });
            } else {
                if (Logger.isDebug()) {
                    Logger.logInfo("NGAds_AdManager_show interstitial fail!");
                }

                // A missed show both requests a load and restarts bidding, so the next call has a
                // better chance.
                this.cache("interstitial", "show interstitial");
                this.restartBidding("interstitial");
            }
        }
    }

    /**
     * Only interstitial and video have bidding: pending comparison and random reload messages are
     * cancelled, then fbidding is reloaded straight away.
     */
    public void restartBidding(String adType) {
        if (!"offerwall".equals(adType) && !"native".equals(adType) && !"banner".equals(adType)) {
            this.stopRandomBidding(adType);
            this.stopCheckBidding(adType);
            this.isConfigurationBidding(adType);
        }
    }

    /**
     * Like showInterstitial but without the page control check and without a bidding restart on a
     * miss. A ready house interstitial is not shown unless CtrlMatcher.isGiftTemplateTop holds;
     * otherwise the AdBoost module's interstitial action runs instead.
     */
    public void showInterstitialGift(String page) {
        try {
            final AdAdapter ad = this.getReadyAdAdapter("interstitial", page);
            if (ad == null) {
                if (Logger.isDebug()) {
                    Logger.logInfo("NGAds_AdManager_show interstitial Gift fail!");
                }

                this.cache("interstitial", "gift");
                return;
            }

            if (ad instanceof SelfInterstitial && !CtrlMatcher.isGiftTemplateTop()) {
                if (this.adBoostModule != null) {
                    this.adBoostModule.gotoAction("interstitial");
                }

                return;
            }

            final AdBase adData = ad.getAdData();
            // Only an adapter whose bare name hash is a key in interstitialMap is recorded as on
            // screen and triggers mutexHide. That is the key initFineAdBoost uses; getAd keys by
            // name_adId.
            final boolean flag = adData != null && !TextUtils.isEmpty(adData.name) && SparseArrayUtils.containsKey(this.interstitialMap, adData.name.hashCode());
            if (flag) {
                this.onShowMap.put("interstitial".hashCode(), ad);
            }

            CoreAgent.handler.post(new Runnable() {
                public void run() {
                    try {
                        ad.getAdData().page = page;
                        if (flag) {
                            AdManager.this.mutexHide(adData);
                        }

                        ((InterstitialAdAdapter)ad).show(page);
                    } catch (Exception e) {
                        Logger.logThrowable(e);
                    }

                }
            });
        } catch (Exception e) {
            if (Logger.isDebug()) {
                Logger.logError("showInterstitialGift error!", e);
            }
        }

    }

    /**
     * needRewarded is set on the adapter just before show; it is a field of the adapter, so it
     * stays set for its later shows.
     */
    public void showVideo(String page, boolean needRewarded) {
        final AdAdapter adapter = this.getReadyAdAdapter("video", page);
        if (adapter != null) {
            this.onShowMap.put("video".hashCode(), adapter);
            CoreAgent.handler.post(new Runnable() {
                public void run() {
                    try {
                        VideoAdAdapter videoAdAdapter = (VideoAdAdapter)adapter;
                        videoAdAdapter.needRewarded = needRewarded;
                        videoAdAdapter.show(page);
                    } catch (Exception e) {
                        Logger.logThrowable(e);
                    }

                }
            });
        } else {
            if (Logger.isDebug()) {
                Logger.logInfo("NGAds_AdManager_showVideo fail!");
            }

            this.cache("video", "video");
            this.restartBidding("video");
        }
    }

    public void showOfferVideo(String page) {
        final AdAdapter ad = this.getReadyAdAdapter("offerwall", page);
        if (ad != null) {
            this.onShowMap.put("offerwall".hashCode(), ad);
            CoreAgent.handler.post(new Runnable() {
                public void run() {
                    try {
                        ((OfferWallAdapter)ad).show(page);
                    } catch (Exception e) {
                        Logger.logThrowable(e);
                    }

                }
            });
        } else {
            if (Logger.isDebug()) {
                Logger.logInfo("NGAds_AdManager_showOfferVideo fail!");
            }

            // The offerwall is asked to load.
            this.cache("offerwall", "video");
            // A missing offerwall restarts bidding for video, not for offerwall. restartBidding
            // ignores the offerwall type.
            this.restartBidding("video");
        }
    }

    public void showBanner(Activity activity) {
        this.showBanner(activity, Gravity.BOTTOM);
    }

    /**
     * Refused only when a native is on screen and the banner mutex check returns false. Otherwise
     * the native is hidden first, nativeIsShow is cleared, and the banner is shown and resumed.
     */
    public void showBanner(Activity activity, final int gravity) {
        if (this.getInstance().nativeIsShow && !AdMutexHelper.getInstance().checkAdMutex("banner", "")) {
            if (Logger.isDebug()) {
                Logger.logDetail("NGAds_AdManager", "showBanner", null, "banner", null, "show banner failed because banner_native_mutex = 1 and nativeShow = true");
            }

        } else {
            CoreAgent.handler.post(new Runnable() {
                public void run() {
                    NativeManager.getInstance().hideNative();
                    AdManager.this.nativeIsShow = false;
                    BannerManager.getInstance().showBanner(gravity);
                    BannerManager.getInstance().resume();
                }
            });
        }
    }

    public void showBanner(Activity activity, final int gravity, final float weight) {
        if (this.getInstance().nativeIsShow && !AdMutexHelper.getInstance().checkAdMutex("banner", "")) {
            if (Logger.isDebug()) {
                Logger.logDetail("NGAds_AdManager", "showBanner", null, "banner", null, "show banner failed because banner_native_mutex = 1 and nativeShow = true");
            }

        } else {
            CoreAgent.handler.post(new Runnable() {
                public void run() {
                    NativeManager.getInstance().hideNative();
                    AdManager.this.nativeIsShow = false;
                    BannerManager.getInstance().showBanner(gravity, weight);
                    BannerManager.getInstance().resume();
                }
            });
        }
    }

    /**
     * Removes the banner view, then destroys and forgets the adapter recorded as the on-screen
     * banner.
     */
    public void hideBanner() {
        CoreAgent.handler.post(new Runnable() {
            public void run() {
                BannerManager.getInstance().removeBanner();
                AdManager.this.destroyOnShowAdapter("banner");
            }
        });
    }

    /**
     * The old native and the banner are removed before the new native is placed at the given pixel
     * box; the two -1 arguments go to NativeManager unchanged.
     */
    public void showNative(Activity activity, int width, int height, int left, int top, String page) {
        CoreAgent.handler.post(new Runnable() {
            public void run() {
                NativeManager.getInstance().hideNative();
                BannerManager.getInstance().removeBanner();
                AdManager.this.nativeIsShow = true;
                NativeManager.getInstance().showNative(width, height, left, top, -1, -1, page);
            }
        });
    }

    public void showNative(ViewGroup container, int layoutId, String page) {
        CoreAgent.handler.post(new Runnable() {
            public void run() {
                NativeManager.getInstance().hideNative();
                BannerManager.getInstance().removeBanner();
                AdManager.this.nativeIsShow = true;
                NativeManager.getInstance().showNative(container, layoutId, page);
            }
        });
    }

    /**
     * The flag and view removal are posted, but the adapter is destroyed on the calling thread, so
     * it can run before the view is removed.
     */
    public void hideNative() {
        CoreAgent.handler.post(new Runnable() {
            public void run() {
                try {
                    AdManager.this.nativeIsShow = false;
                    NativeManager.getInstance().removeNative();
                } catch (Exception e) {
                    Logger.logError("AdsAgent hideNative error", e);
                }

            }
        });
        this.destroyOnShowAdapter("native");
    }

    public void hideInterstitial() {
        this.destroyOnShowAdapter("interstitial");
    }

    /**
     * Destroys the adapter recorded for the type and removes the entry; a type with nothing
     * recorded is ignored.
     */
    private void destroyOnShowAdapter(String type) {
        if (type != null) {
            int key = type.hashCode();
            if (this.onShowMap != null) {
                AdAdapter adapter = this.onShowMap.get(key);
                if (adapter != null) {
                    adapter.onDestroy();
                    this.onShowMap.remove(key);
                }
            }
        }

    }

    /**
     * Sends CtrlConfig.age to Smaato once per manager; later calls do nothing.
     */
    public void smaatoSetAge() {
        if (!this.smaatoAgeSet) {
            SmaatoSdk.setAge(CtrlConfig.age);
            this.smaatoAgeSet = true;
        }

    }

    /**
     * Clears the type's fail list first, then lets AdCtrlManager choose an adapter that passes the
     * controls for the page; returns null when none qualifies.
     */
    public AdAdapter getReadyAdAdapter(String type, String page) {
        this.resetFail(type);
        AdAdapter adapter = AdCtrlManager.getInstance().getAdAdapter(type, page);
        boolean isReady = adapter != null;
        if (Logger.isDebug()) {
            Logger.logInfo("NGAds_AdManager_getReadyAdAdapter_" + type + "_isReady: " + isReady);
        }

        return isReady ? adapter : null;
    }

    public void resetFail(String type) {
        CopyOnWriteArrayList<AdBase> fail = this.failMap.get(type.hashCode());
        if (fail != null) {
            fail.clear();
        }

    }

    /**
     * Shows a given interstitial on the calling thread, without posting; a null adapter only
     * requests an interstitial load.
     */
    public void showBefAftInterstitial(AdAdapter adapter, String page) {
        if (adapter != null) {
            try {
                this.onShowMap.put("interstitial".hashCode(), adapter);
                adapter.getAdData().page = page;
                this.mutexHide(adapter.getAdData());
                ((InterstitialAdAdapter)adapter).show(page);
            } catch (Exception e) {
                Logger.logThrowable(e);
            }
        } else {
            if (Logger.isDebug()) {
                Logger.logInfo("NGAds_AdManager_show interstitial fail!");
            }

            this.cache("interstitial", "before");
        }

    }

    /**
     * Returns the adapter for a config entry, creating it through AdAdapterFactory on first use.
     * Example: name abc with adId 12 is stored under ("abc_12").hashCode() in that type's map, so
     * later calls reuse the same adapter.
     */
    public AdAdapter getAd(AdsData adsData) {
        AdAdapter adapterBean = this.getCreatedAdAdapter(adsData);
        if (adapterBean == null) {
            adapterBean = AdAdapterFactory.createAdAdapter(adsData);
            if (adapterBean != null) {
                int type = adsData.type.hashCode();
                SparseArray<AdAdapter> platform = this.allAdapters.get(type);
                // A type missing from allAdapters gets a new map here; it is not put into
                // allAdapters.
                if (platform == null) {
                    platform = new SparseArray(7);
                }

                platform.put(this.getAdapterSparseArrayKey(adsData), adapterBean);
            }
        }

        return adapterBean;
    }

    /**
     * Returns the adapter of the first config entry named fbidding for the type, creating it if
     * needed; null when the type has no config or no such entry.
     */
    public AdAdapter getBiddingAdapter(String type) {
        ArrayList<AdsData> allDatas = AdConfigService.getInstance().allAdDatas.get(type.hashCode());
        if (allDatas != null) {
            Iterator<AdsData> iterator = allDatas.iterator();

            while (iterator.hasNext()) {
                AdsData adbase = iterator.next();
                if ("fbidding".equals(adbase.name)) {
                    return this.getAd(adbase);
                }
            }
        }

        return null;
    }

    /**
     * Key shared by getAd, getCreatedAdAdapter and onAdShow; a null ad maps to 0.
     */
    public int getAdapterSparseArrayKey(AdBase adBase) {
        return adBase != null ? (adBase.name + "_" + adBase.adId).hashCode() : 0;
    }

    /**
     * Looks up an existing adapter only. It returns null for a null ad, an empty type, no adapters
     * at all, a platform the factory does not support, or an empty map for the type.
     */
    public AdAdapter getCreatedAdAdapter(AdBase adBase) {
        if (adBase != null && !TextUtils.isEmpty(adBase.type) && !SparseArrayUtils.isEmpty(this.allAdapters)) {
            if (!AdAdapterFactory.hasThisPlatform(adBase)) {
                return null;
            } else {
                SparseArray<AdAdapter> adp = this.allAdapters.get(adBase.type.hashCode());
                return !SparseArrayUtils.isEmpty(adp) ? adp.get(this.getAdapterSparseArrayKey(adBase)) : null;
            }
        } else {
            return null;
        }
    }

    /**
     * Builds a year and month picker whose confirm button stores the age and writes MM/yyyy into
     * birthdayView. The label lists are built once: years with a "---" entry inserted at index 95,
     * and months 1 to 12 with "---" at index 5.
     */
    public void showDateDialog(Activity activity) {
        try {
            if (this.firstShowDateDialog) {
                int yearInt;
                for(yearInt = 1900; yearInt <= 2100; ++yearInt) {
                    this.yearList.add(String.valueOf(yearInt));
                }

                this.yearList.add(95, "---");

                for(yearInt = 1; yearInt <= 12; ++yearInt) {
                    this.monthList.add(String.valueOf(yearInt));
                }

                this.monthList.add(5, "---");
                this.firstShowDateDialog = false;
            }

            LayoutInflater inflater = LayoutInflater.from(activity);
            View v = inflater.inflate(R.layout.ew_dialog_agechoose, (ViewGroup)null);
            final NumberPicker npv_date = (NumberPicker)v.findViewById(R.id.ew_numberPickerView);
            final NumberPicker npv_month = (NumberPicker)v.findViewById(R.id.ew_numberPickerView2);
            Button buttonage = (Button)v.findViewById(R.id.ew_confim);
            String[] yeardata = this.yearList.toArray(new String[this.yearList.size()]);
            String[] monthdata = this.monthList.toArray(new String[this.monthList.size()]);
            npv_date.setDisplayedValues(yeardata);
            npv_month.setDisplayedValues(monthdata);
            // NumberPicker values are 1-based here, so value N shows list index N - 1. Starting at
            // 96 and 6 selects the two placeholders, so the user has to pick both.
            npv_date.setMinValue(1);
            npv_date.setMaxValue(this.yearList.size());
            npv_month.setMinValue(1);
            npv_month.setMaxValue(this.monthList.size());
            npv_date.setValue(96);
            npv_month.setValue(6);
            npv_date.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            npv_month.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            final Dialog dialog = new Dialog(activity, R.style.zenratra_MyDialogStyle);
            dialog.setContentView(v);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            // An empty BitmapDrawable gives the dialog window a transparent background.
            dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
            dialog.show();
            // The window size is in dp times density. Example: a phone in portrait at density 2.0
            // gets 600 by 700 pixels. Orientation comes from getRequestedOrientation, so an
            // unspecified request takes the last branch.
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            int orientation = activity.getRequestedOrientation();
            int width;
            int height;
            if (isPad(activity)) {
                if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    width = (int)(350.0F * metrics.density);
                    height = (int)(400.0F * metrics.density);
                } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    width = (int)(350.0F * metrics.density);
                    height = (int)(430.0F * metrics.density);
                } else {
                    width = (int)(400.0F * metrics.density);
                    height = (int)(500.0F * metrics.density);
                }

                dialog.getWindow().setLayout(width, height);
            } else {
                if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    width = (int)(400.0F * metrics.density);
                    height = (int)(300.0F * metrics.density);
                } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    width = (int)(300.0F * metrics.density);
                    height = (int)(350.0F * metrics.density);
                } else {
                    width = (int)(300.0F * metrics.density);
                    height = (int)(350.0F * metrics.density);
                }

                dialog.getWindow().setLayout(width, height);
            }

            npv_date.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    if (Logger.isDebug()) {
                        Logger.logInfo("NGAds_AdManager_yearValue" + AdManager.this.yearList.get(newVal - 1));
                    }

                }
            });
            npv_month.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    if (Logger.isDebug()) {
                        Logger.logInfo("NGAds_AdManager_monthValue" + AdManager.this.monthList.get(newVal - 1));
                    }

                }
            });
            buttonage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    String year = AdManager.this.yearList.get(npv_date.getValue() - 1);
                    String month = AdManager.this.monthList.get(npv_month.getValue() - 1);
                    // the "---" entries are placeholders, not dates
                    if ("---".equals(year) || "---".equals(month)) {
                        return;
                    }

                    int yearValue = Integer.parseInt(year);
                    int monthValue = Integer.parseInt(month);
                    Calendar calendar = Calendar.getInstance();
                    int currentYear = calendar.get(Calendar.YEAR);
                    int currentMonth = calendar.get(Calendar.MONTH) + 1;
                    // A month later than the current month of the current year, or any later year,
                    // is rejected with a toast and the dialog stays open.
                    if (yearValue > currentYear || yearValue == currentYear && monthValue > currentMonth) {
                        Toast.makeText(activity, "Please choose date smaller than current date!", Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Age is measured from the first day of the chosen month.
                    AdManager.this.age = getAgeFromBirthTime(convertToDate(year + "-" + month + "-01"));
                    AdManager.this.birthdayView.setText(AdManager.getTimeOfYMD(yearValue, monthValue));
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            Logger.logThrowable(e);
        }

    }

    /**
     * Shows the age prompt. Its link text opens the privacy policy URL from the manifest key
     * PRIVACY_POLICY_URL, with a fixed base prefixed when the value does not start with http.
     * Tapping the birthday opens showDateDialog; the yes button accepts once the birthday text has
     * changed from its placeholder.
     */
    public void showAgePolicy(final Activity activity) {
        try {
            final Dialog dialog = new Dialog(activity, R.style.zenratra_MyDialogStyle);
            LayoutInflater inflater = LayoutInflater.from(activity);
            View v = inflater.inflate(R.layout.ew_dialog_age, (ViewGroup)null);
            this.birthdayView = (TextView)v.findViewById(R.id.ew_birthday);
            this.yesButton = (ImageButton)v.findViewById(R.id.ew_yes);
            this.closeButton = (ImageButton)v.findViewById(R.id.ew_close);
            this.urlView = (TextView)v.findViewById(R.id.ew_url);
            String flag = "For a better experience,please enter your \ndate of birth?";
            String value = "Error:404";
            String policyUrl = getAppMetaData(activity, "PRIVACY_POLICY_URL");
            if (policyUrl != null) {
                String urlLink;
                if (policyUrl.startsWith("http")) {
                    urlLink = policyUrl;
                } else {
                    urlLink = "https://sites.google.com/site/" + policyUrl;
                }

                String linkTips = flag + "《Privacy Policy》";
                // The clickable span covers only the text between the brackets; the colour span
                // widens by one on each side to include the brackets too.
                int start = linkTips.indexOf("《") + 1;
                int end = linkTips.lastIndexOf("》");
                SpannableString spannableString = new SpannableString(linkTips);
                spannableString.setSpan(new ClickableSpan() {
                    public void onClick(View widget) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(urlLink);
                        intent.setData(content_url);
                        activity.startActivity(intent);
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#0AC3BC")), start - 1, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                this.urlView.setText(spannableString);
                this.urlView.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                this.urlView.setText(flag + " " + value);
            }

            this.urlView.setMovementMethod(LinkMovementMethod.getInstance());
            this.birthdayView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    AdManager.this.showDateDialog(activity);
                }
            });
            this.yesButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (!"MM/YYYY ".equals(AdManager.this.birthdayView.getText())) {
                        dialog.dismiss();
                        // The flag is written to CoreContext.cache so it survives restarts; then
                        // the age goes to CoreAgent and ad data initialisation starts.
                        CtrlConfig.agePolicy = false;
                        CoreContext.cache.putBoolean("age_policy", CtrlConfig.agePolicy);
                        CoreAgent.setAge(AdManager.this.age);
                        NGAdsAgent.initData(CoreContext.context);
                    }
                }
            });
            this.closeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The close button does not dismiss the dialog; it only logs in debug builds.
                    if (!AdManager.this.isNewUserHowPolicy() && Logger.isDebug()) {
                        Logger.logInfo("This Policy is not for you! Don't close it");
                    }

                }
            });
            dialog.setContentView(v);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            Logger.logThrowable(e);
        }

    }

    /**
     * Compares today's date with a fixed cutoff day: true on or after it, false before it. An
     * exception also yields true.
     */
    public boolean isNewUserHowPolicy() {
        try {
            Time time = new Time();
            time.setToNow();
            int currentYear = time.year;
            int currentMonth = time.month + 1;
            int currentDay = time.monthDay;
            if (Logger.isDebug()) {
                Logger.logInfo("Coppa newUser currTime:year年: " + currentYear + " month月: " + currentMonth + " day日: " + currentDay);
            }

            if (currentYear > 2019) {
                return true;
            }

            if (currentYear < 2019) {
                return false;
            }

            if (currentYear == 2019) {
                if (currentMonth > 8) {
                    return true;
                }

                if (currentMonth < 8) {
                    return false;
                }

                if (currentMonth == 8) {
                    if (currentDay == 31) {
                        return true;
                    }

                    if (currentDay < 31) {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Loads the type's first fbidding config entry, provided the fbidding SDK is present. Load
     * settings are refreshed and adsListener attached before loadAd, so the result reaches the
     * bidding logic in the callbacks.
     */
    public void isConfigurationBidding(String adType) {
        ArrayList<AdsData> allDatas = AdConfigService.getInstance().allAdDatas.get(adType.hashCode());
        if (allDatas != null) {
            Iterator<AdsData> iterator = allDatas.iterator();

            while(iterator.hasNext()) {
                AdsData data = iterator.next();
                if (AdPlatform.isPlatformSdkIn("fbidding") && "fbidding".equals(data.name)) {
                    AdConfigService.getInstance().loadAdLoadData(data.type);
                    AdAdapter adapter = this.getAd(data);
                    adapter.setAdsListener(this.adsListener);
                    adapter.loadAd(data);
                    break;
                }
            }

        }
    }

    public String getSDKVersion() {
        return "SDK_5025";
    }

    /**
     * Same removal as removeFailedAd, but logs the ad as found ready by cacheAd.
     */
    private void removeFailedOnAutoSuccess(AdBase data) {
        if (Logger.isDebug()) {
            NGLog.d("NGAds_AdManager_[autoSuccess] ", data);
        }

        try {
            AdBase failAd = null;
            int key = data.type.hashCode();
            if (SparseArrayUtils.containsKey(this.failMap, key)) {
                CopyOnWriteArrayList<AdBase> fails = this.failMap.get(key);
                failAd = this.findFailAd(fails, data);
                if (failAd != null) {
                    fails.remove(failAd);
                }
            }
        } catch (Exception e) {
            Logger.logThrowable(e);
        }

    }

    /**
     * Matches by identity first, then by equal type, name and adId, so a replaced copy from
     * AdConfigService still finds its entry.
     */
    private AdBase findFailAd(CopyOnWriteArrayList<AdBase> fails, AdBase ad) {
        if (fails != null && ad != null) {
            int failMax = fails.size();
            int i = 0;

            for(int maxI = Math.min(fails.size(), failMax); i < maxI; ++i) {
                AdBase failAd = fails.get(i);
                if (failAd == ad) {
                    return failAd;
                }

                if (failAd != null && ad.type.equals(failAd.type) && ad.name.equals(failAd.name) && ad.adId.equals(failAd.adId)) {
                    return failAd;
                }
            }
        }

        return null;
    }

    /**
     * Adds the ad to its type's fail list, creating the list on first failure and skipping it when
     * AdCacheManager already holds it. cache is then called, and cacheAd passes the list to
     * getAbleAds. Exceptions are logged, not thrown.
     */
    final void cacheFailedAd(AdBase ad) {
        try {
            int key = ad.type.hashCode();
            CopyOnWriteArrayList<AdBase> failAdBeans = null;
            if (SparseArrayUtils.containsKey(this.failMap, key)) {
                failAdBeans = this.failMap.get(key);
            } else {
                failAdBeans = new CopyOnWriteArrayList();
                this.failMap.put(key, failAdBeans);
            }

            if (!AdCacheManager.getInstance().hasThis(failAdBeans, ad)) {
                failAdBeans.add(ad);
            }

            if (Logger.isDebug()) {
                Logger.logInfo("NGAds_AdManager_failCache_[cache]_name: " + ad.name + "_type: " + ad.type);
            }

            this.cache(ad.type, "fail");
        } catch (Exception e) {
            Logger.logThrowable(e);
        }

    }

    /**
     * Forgets the closed type's on-screen adapter before mutexShow, so mutexShow only sees the
     * banner or native that were on screen. It then clears the type's failures and requests a new
     * load.
     */
    final void handleAdClosed(AdBase ad) {
        try {
            int key = ad.type.hashCode();
            if (SparseArrayUtils.containsKey(this.onShowMap, key)) {
                this.onShowMap.remove(key);
            }

            this.mutexShow(ad);
            if (SparseArrayUtils.containsKey(this.failMap, key)) {
                this.failMap.get(key).clear();
            }

            if (Logger.isDebug()) {
                Logger.logInfo("NGAds_AdManager_adClosed_[cache]_name: " + ad.name + "_type: " + ad.type);
            }

            this.cache(ad.type, "adclosed");
        } catch (Exception e) {
            Logger.logThrowable(e);
        }

    }

    /**
     * Clears a successful ad from its type's fail list and requests another cache pass for the
     * type.
     */
    final void cacheSuccessAd(AdBase ad) {
        try {
            int key = ad.type.hashCode();
            if (SparseArrayUtils.containsKey(this.failMap, key)) {
                CopyOnWriteArrayList<AdBase> fails = this.failMap.get(key);
                AdBase failAd = this.findFailAd(fails, ad);
                if (failAd != null) {
                    fails.remove(failAd);
                }
            }

            if (Logger.isDebug()) {
                Logger.logInfo("NGAds_AdManager_successCache_[cache]_name: " + ad.name + "_type: " + ad.type);
            }

            this.cache(ad.type, "success");
        } catch (Exception e) {
            Logger.logThrowable(e);
        }

    }

    private void removeFailedAd(AdBase data) {
        try {
            int key = data.type.hashCode();
            if (SparseArrayUtils.containsKey(this.failMap, key)) {
                CopyOnWriteArrayList<AdBase> fails = this.failMap.get(key);
                AdBase failAd = this.findFailAd(fails, data);
                if (failAd != null) {
                    fails.remove(failAd);
                }
            }
        } catch (Exception e) {
            Logger.logThrowable(e);
        }

    }

    /**
     * Before an interstitial shows, hides the banner or native if AdCtrlManager marks them
     * mutually exclusive on that page. Before a native shows, marks native as on screen and hides
     * the banner if banner:native is exclusive.
     */
    public void mutexHide(AdBase ad) {
        if (ad != null) {
            if (Logger.isDebug()) {
                Logger.logInfo("NGAds_AdManager_mutexHide_name: " + ad.name + "_type: " + ad.type + "_page: " + ad.page);
            }

            if ("interstitial".equals(ad.type)) {
                if (AdCtrlManager.getInstance().adsIsMutex("banner:interstitial", "banner", ad.page)) {
                    BannerManager.getInstance().hideBanner();
                    if (Logger.isDebug()) {
                        Logger.logInfo("NGAds_AdManager_mutexHide_banner:interstitial");
                    }
                }

                if (AdCtrlManager.getInstance().adsIsMutex("native:interstitial", "native", ad.page)) {
                    NativeManager.getInstance().hideNative();
                    this.nativeIsShow = false;
                    if (Logger.isDebug()) {
                        Logger.logInfo("NGAds_AdManager_mutexHide_native:interstitial");
                    }
                }
            } else if ("native".equals(ad.type)) {
                this.nativeIsShow = true;
                if (AdCtrlManager.getInstance().adsIsMutex("banner:native", "banner", ad.page)) {
                    BannerManager.getInstance().hideBanner();
                    if (Logger.isDebug()) {
                        Logger.logInfo("NGAds_AdManager_mutexHide_banner:native");
                    }
                }
            }

        }
    }

    /**
     * Undoes mutexHide after a close, only for views recorded in onShowMap. After an interstitial,
     * a hidden native is marked shown again and each native load entry's time is set to its
     * request interval. The banner is re-shown unless a native is on screen and banner:native is
     * exclusive. After a native close, a banner hidden by banner:native is re-shown.
     */
    public void mutexShow(AdBase ad) {
        if (ad != null) {
            if ("interstitial".equals(ad.type)) {
                if (AdCtrlManager.getInstance().adsIsMutex("native:interstitial", "native", ad.page) && SparseArrayUtils.containsKey(this.onShowMap, AdType.TYPE_NATIVE_HASH)) {
                    CoreAgent.handler.post(new Runnable() {
                        public void run() {
                            List<AdsData> platformList = AdCacheManager.getInstance().adLoadInfoList.get(AdType.TYPE_NATIVE_HASH);
                            if (platformList != null && !platformList.isEmpty()) {
                                int size = platformList.size();

                                for(int i = 0; i < size; ++i) {
                                    AdsData data = platformList.get(i);
                                    if (data != null) {
                                        data.time = data.baseAdLoadData.adRequestInterval;
                                    }
                                }
                            }

                        }
                    });
                    this.nativeIsShow = true;
                    if (Logger.isDebug()) {
                        Logger.logInfo("NGAds_AdManager_mutexShow_native:interstitial");
                    }
                }

                if (AdCtrlManager.getInstance().adsIsMutex("banner:interstitial", "banner", ad.page) && SparseArrayUtils.containsKey(this.onShowMap, AdType.TYPE_BANNER_HASH)) {
                    if (this.nativeIsShow) {
                        if (!AdCtrlManager.getInstance().adsIsMutex("banner:native", "banner", ad.page)) {
                            CoreAgent.handler.post(new Runnable() {
                                public void run() {
                                    BannerManager.getInstance().showBanner();
                                }
                            });
                            if (Logger.isDebug()) {
                                Logger.logInfo("NGAds_AdManager_mutexShow_banner:interstitial");
                            }
                        }
                    } else {
                        CoreAgent.handler.post(new Runnable() {
                            public void run() {
                                BannerManager.getInstance().showBanner();
                            }
                        });
                        if (Logger.isDebug()) {
                            Logger.logInfo("NGAds_AdManager_mutexShow_banner:interstitial_oooo");
                        }
                    }
                }
            } else if ("native".equals(ad.type) && AdCtrlManager.getInstance().adsIsMutex("banner:native", "banner", ad.page) && SparseArrayUtils.containsKey(this.onShowMap, AdType.TYPE_BANNER_HASH)) {
                CoreAgent.handler.post(new Runnable() {
                    public void run() {
                        BannerManager.getInstance().showBanner();
                    }
                });
                if (Logger.isDebug()) {
                    Logger.logInfo("NGAds_AdManager_mutexShow_banner:native");
                }
            }

        }
    }

    public void setDelayLoadVideoTime(int delayLoadVideoTime) {
        this.delayLoadVideoTime = delayLoadVideoTime;
    }

    /**
     * Pages "home" and "switchin" are never controlled; other pages defer to AdCtrlManager.check
     * for interstitial with the given check flag.
     */
    public boolean interstitialHasCtl(String page, boolean check) {
        return !"home".equals(page) && !"switchin".equals(page) ? AdCtrlManager.getInstance().check("interstitial", page, true, check) : false;
    }

    public void setDevAdListener(AdListener devAdListener) {
        this.devAdListener = devAdListener;
    }

}
