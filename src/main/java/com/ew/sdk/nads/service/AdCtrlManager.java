/*
 * Picks the ad adapter to show for a placement and holds the show-time checks around it.
 * getAdAdapter first refuses a page that CtrlMatcher controls and, except for "native", a
 * placement blocked by mutex rules. checkAdAdapter then tries platform ads through
 * selectPlatformAd before the self ad stored under NAME_ADBOOST_HASH, or the self ad first when
 * platform ads are not to be shown. Every candidate must pass isReady, which hands expiry and
 * readiness to AdTimeOutHelper. check reads the shared frequency rules and registers
 * storage+format pairs in AdFrequencyHelper's list; resetShowFrequency later removes them.
 */
package com.ew.sdk.nads.service;

import android.text.TextUtils;
import android.util.SparseArray;

import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.AdManager;
import com.ew.sdk.nads.AdPlatform;
import com.ew.sdk.nads.ad.AdAdapter;
import com.ew.sdk.nads.model.AdMaxImpressions;
import com.ew.sdk.nads.model.AdsData;
import com.ew.sdk.nads.model.FrequencyCondition;
import com.ew.sdk.nads.util.SparseArrayUtils;
import com.zenratra.core.ctrl.CtrlMatcher;
import com.zenratra.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds no fields of its own; all state it reads lives in AdConfigService, AdManager and the
 * helper singletons.
 */
public class AdCtrlManager {


    /**
     * The holder class is initialised on the first getInstance call, so the single instance is
     * created lazily and exactly once under Java's class-initialisation rules.
     */
    private static class SingletonHolder {
        private static final AdCtrlManager instance = new AdCtrlManager();
    }

    public static AdCtrlManager getInstance() {
        return AdCtrlManager.SingletonHolder.instance;
    }

    private AdCtrlManager() {
    }


    /**
     * 根据不同的ctl控制开关找到第一个为开的广告并验证广告缓存是否可以播放
     *
     * @param adStorageName
     * @param format
     * @return
     */
    private AdAdapter selectPlatformAd(final String adStorageName, final String format) {

        // A null array or a first element below 1 means platform ads are off for this placement;
        // the else branch then only logs and null is returned.
        int[] weightArray = AdConfigService.getInstance().getAdWeightArray(adStorageName, format);
        if (weightArray != null && weightArray[0] >= 1) {
            // The storage name's hashCode keys both allAdDatas and allAdapters; if either map
            // lacks it, nothing can be matched and null is returned.
            final int key = adStorageName.hashCode();
            if (!SparseArrayUtils.containsKey(AdConfigService.getInstance().allAdDatas, key)
                    || !SparseArrayUtils.containsKey(AdManager.getInstance().allAdapters, key)) {
                return null;
            }

            final SparseArray<AdAdapter> adapters = AdManager.getInstance().allAdapters.get(key);
            // The entries are copied into a new list, so sorting below leaves the shared config
            // list in its stored order.
            List<AdsData> adAdapterList = new ArrayList<>(7);
            adAdapterList.addAll(AdConfigService.getInstance().allAdDatas.get(key));

            // The order after sorting with adsSort is the priority: within each pass the first
            // entry that passes every check wins.
            Collections.sort(adAdapterList, AdCacheManager.getInstance().adsSort);



            // First pass: only "fbidding" entries are considered, so a ready bidding ad is
            // returned ahead of any other entry, wherever the sort put it.
            for (int i = 0; i < adAdapterList.size(); i++) {
                AdsData ad = adAdapterList.get(i);
                if ("fbidding".equals(ad.name)) {
                    AdAdapter adAdapter;

                    AdMaxImpressions impressions = ad.current_impressions;
                    // An entry whose shown count has reached its cap is skipped; for example
                    // max_impressions 3 with had_impressions 3 is skipped, while 3 with 2 goes on.
                    if (impressions.max_impressions <= impressions.had_impressions) {
                        if (Logger.isDebug()) {
                            Logger.logInfo("NGAds_AdCtrlManager_getAdAdapter_isMaxShow: true_name: " + ad.name + "_type: " + ad.type);
                        }

                        continue;
                    }

                    if (AdShowHelper.getInstance().checkShow(adStorageName, format, ad.name) == false) {

                        continue;
                    }

                    adAdapter = adapters.get(AdManager.getInstance().getAdapterSparseArrayKey(ad));

                    // No null check on the adapter is needed here, because isReady returns false
                    // for a null adapter.
                    if (isReady(ad, adAdapter, adStorageName)) {
                        // The chosen config entry is bound to the adapter before it is returned,
                        // so the caller sees the entry that passed the checks.
                        adAdapter.setAdData(ad);
                        return adAdapter;

                    }
                }
            }
            // Second pass over every entry in sorted order, bidding ones included, with the same
            // cap and show checks plus a null-adapter check and an ad-match check.
            for (int i = 0; i < adAdapterList.size(); i++) {

                AdsData ad = adAdapterList.get(i);

                AdAdapter adAdapter;

                AdMaxImpressions impressions = ad.current_impressions;
                if (impressions.max_impressions <= impressions.had_impressions) {
                    if (Logger.isDebug()) {
                        Logger.logInfo("NGAds_AdCtrlManager_getAdAdapter_isMaxShow: true_name: " + ad.name + "_type: " + ad.type);
                    }

                    continue;
                }

                if (AdShowHelper.getInstance().checkShow(adStorageName, format, ad.name) == false) {

                    continue;
                }


                adAdapter = adapters.get(AdManager.getInstance().getAdapterSparseArrayKey(ad));
                // Unlike the first pass, a missing adapter is checked here so it can be logged
                // before moving on.
                if (adAdapter == null) {
                    if (Logger.isDebug()) {
                        Logger.logInfo("NGAds_AdCtrlManager_getAdAdapter_adAdapter is null: " + "_name: " + ad.name + "_type: " + ad.type + "_adid: " + ad.adId);
                    }
                    continue;
                }

                // other platforms only use the adapter when it holds this very ad
                if (!("unityads".equals(ad.name) ||
                        "video".equals(ad.type) && "ironsrc".equals(ad.name)

                        || "vungle".equals(ad.name)) && !ad.isSameOne(adAdapter.getAdData())) {
                    // Because && binds tighter than ||, the ironsrc exemption covers only entries
                    // of type "video"; unityads and vungle entries are exempt for any type.
                    continue;
                }

                if (isReady(ad, adAdapter, adStorageName)) {
                    if (Logger.isDebug()) {
                        Logger.logInfo("NGAds_AdCtrlManager_getAdAdapter_Platform Ad: " + adStorageName + "_" + ad.name + " is ready !!!!");
                    }
                    // As in the first pass, the winning entry is set on the adapter so it matches
                    // the entry that passed.
                    adAdapter.setAdData(ad);
                    return adAdapter;
                }
            }
        } else {
            if (Logger.isDebug()) {
                Logger.logInfo("NGAds_AdCtrlManager_selectPlatformAd_Platform Ad is closed " + adStorageName);
            }

        }
        // Reached when platform ads are off, either map lacks the key, or neither pass finds a
        // ready adapter.
        return null;

    }

    /**
     * 频控检查
     * @param adStorageName
     * @param format
     * @param isShow
     * @param needGapCtl
     * @return
     */
    public boolean check(String adStorageName,String format,boolean isShow, boolean needGapCtl){

        //  根据条件找到play_frequency
        int position = CtrlMatcher.findBestRuleIndex(AdConfigService.getInstance().frequencyConditionList,  adStorageName, format, null);
        // A return of -1 means no frequency rule matches: no control, so showing is allowed.
        if (position != -1) {
            FrequencyCondition condition = AdConfigService.getInstance().frequencyConditionList.get(position);
            // Rules whose expression holds "page_in" register the storage+format pair, so
            // AdFrequencyHelper counts that pair apart from the bare storage name. The pair is
            // listed once, so resetShowFrequency's one removal unregisters it.
            if (!TextUtils.isEmpty(condition.expression) && condition.expression.contains("page_in")
                    && !AdFrequencyHelper.getInstance().frequencyList.contains(adStorageName + "_" + format)) {
                AdFrequencyHelper.getInstance().frequencyList.add(adStorageName + "_" + format);
            }
            //  控制规则是否允许展示
            boolean frequencyCtrl = AdFrequencyHelper.getInstance().checkFrequency(condition.value, adStorageName, format,isShow);

            //  根据参数判断是否进行asp过滤
            boolean gapCtrl = true;
            // When needGapCtl is false, gapCtrl stays true, so the result depends on the frequency
            // rule alone.
            if (needGapCtl) {
                // The gap is looked up by storage name only, not by the storage+format pair the
                // frequency counter may use.
                gapCtrl = AdFrequencyHelper.getInstance().checkGap(condition.ad_gap, adStorageName);
            }
            if (Logger.isDebug()) {
                Logger.logInfo("NGAds_AdManager_showInterstitial_needGapCtl: " + needGapCtl + "_GapCtrl: " + gapCtrl + "_FrequencyCtrl:"+frequencyCtrl);
            }
            // True (controlled: the show is refused) only when the frequency rule and, when
            // requested, the gap rule both control it.
            return gapCtrl && frequencyCtrl;
        }

        // No matching rule, so the show is not controlled.
        return false;
    }

    /**
     * 是否初始化正常
     * @param adStorageName
     * @param format
     * @return
     */
    public boolean checkInit(String adStorageName,String format){
        return AdInitHelper.getInstance().checkInit(adStorageName,format);
    }

    /**
     * 广告互斥检测
     * @param mutex
     * @param adStorageName
     * @param page
     * @return
     */
    public boolean adsIsMutex(String mutex,String adStorageName,String page){
        // unMutex returns true when a rule lifts the mutex, so the negation is true when the two
        // ads do exclude each other.
        return !AdMutexHelper.getInstance().unMutex(mutex,adStorageName,page);
    }


    /**
     * 加载控制检测
     * @param adStorageName
     * @param format
     * @param adId
     * @return
     */
    public boolean checkLoad(String adStorageName,String format,String adId){

        return AdLoadHelper.getInstance().checkLoad(adStorageName,format,adId);

    }

    /**
     * 重置功能
     * @param adStorageName
     * @param format
     */
    public void resetShowFrequency(String adStorageName, String format){
        // Zeroes the show counter and, when check had registered the storage+format pair,
        // unregisters it so later counting falls back to the bare storage name.
        AdFrequencyHelper.getInstance().resetShowFrequency(adStorageName,format);
    }




    /**
     * 获取广告对象
     *
     * @param adStorageName
     * @param format
     * @return
     */
    public AdAdapter getAdAdapter(final String adStorageName, final String format){

        // Page control is checked before the mutex, so a controlled page returns null without
        // consulting the mutex rules.
        if(CtrlMatcher.isPageControlled(adStorageName,format,null)){
            if (Logger.isDebug()) {
                Logger.logInfo("NGAds_AdCtrlManager_getAdAdapter_AdCtrl:" + adStorageName);
            }
            return null;
        }
        // "native" requests skip the mutex check here altogether, even though checkAdMutex has a
        // native branch.
        if (!"native".equals(adStorageName) && !AdMutexHelper.getInstance().checkAdMutex(adStorageName, format)){
            if (Logger.isDebug()) {
                Logger.logInfo("NGAds_AdCtrlManager_getAdAdapter_AdMutex:" + adStorageName);
            }
            return null;
        }else {
            return checkAdAdapter(adStorageName,format);
        }
    }

    public AdAdapter checkAdAdapter(final String adStorageName, final String format) {
        // The same hashCode key that selectPlatformAd uses for the per-placement adapter array.
        final int adPlatformKey = adStorageName.hashCode();
        // This flag fixes the order: true tries platform ads first, false tries the self ad first.
        final boolean isShowPlatform = AdConfigService.getInstance().isShowAd(adStorageName, format);
        if (isShowPlatform) {
            if (Logger.isDebug()) {
                Logger.logInfo("NGAds_AdCtrlManager_getAdAdapter_Platform Ad:" + adStorageName);
            }

            // A null result falls through to the self-ad check below rather than ending the
            // search.
            AdAdapter adAdapter = selectPlatformAd(adStorageName, format);
            if (adAdapter != null) {
                return adAdapter;
            }
        }

        // When platform ads were already tried and failed, only the self ad is left to try from
        // here on.
        if (AdConfigService.getInstance().canShowSelfAd(adStorageName, format)) {
            SparseArray<AdAdapter> adapters = AdManager.getInstance().allAdapters.get(adPlatformKey);
            AdAdapter adAdapter;
            if (adapters != null) {
                // The self ad sits in the same per-placement adapter array, under the fixed key
                // NAME_ADBOOST_HASH.
                adAdapter = adapters.get(AdPlatform.NAME_ADBOOST_HASH);
                if (Logger.isDebug()) {
                    Logger.logInfo("NGAds_AdCtrlManager_getAdAdapter_Self Ad:" + adStorageName);
                }
                if (adAdapter != null) {
                    // The self ad is checked against the data it already holds, so no setAdData
                    // call is made before returning it.
                    if (isReady(adAdapter.getAdData(), adAdapter, adStorageName)) {
                        if (Logger.isDebug()) {
                            Logger.logInfo("NGAds_AdCtrlManager_getAdAdapter_Self Ad: is ready!!!!" + adStorageName);
                        }
                        return adAdapter;
                    }

                }
            }
            // Platform ads come second only when they were not preferred; when isShowPlatform is
            // true they were already tried, so they are not tried again.
            if (!isShowPlatform) {
                if (Logger.isDebug()) {
                    Logger.logInfo("NGAds_AdCtrlManager_getAdAdapter_Self Ad is not filled, do paltform ads: " + adStorageName);
                }
                return selectPlatformAd(adStorageName, format);
            }
        }
        if (Logger.isDebug()) {
            Logger.logInfo("NGAds_AdCtrlManager_getAdAdapter_no able ad!!!!" + adStorageName);
        }
        return null;
    }

    /**
     * 超时预计算
     * @param ad
     * @param adapter
     * @param log_name
     * @return
     */
    public boolean isReady(final AdBase ad, final AdAdapter adapter, String log_name) {
        // Needs an adapter that already holds data, even though the entry passed in as ad can
        // differ from that data before setAdData binds it.
        if (adapter == null || adapter.getAdData() == null) {

            if (Logger.isDebug()) {
                Logger.logInfo("NGAds_AdCtrlManager_isReady false! adAdapter is null or ad data is null");
            }
            return false;
        }

        return AdTimeOutHelper.getInstance().isAdEffective(ad,adapter,log_name);
    }
}
