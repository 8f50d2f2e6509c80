/*
 * Decides whether a banner or native ad may be fetched while another ad type is on show.
 * checkAdMutex looks at AdManager.onShowMap: a banner is checked against a showing interstitial
 * first, then a showing native; a native only against a showing interstitial; every other case is
 * allowed. When a pair clashes, unMutex searches AdConfigService.adMutexConditionList for a rule
 * naming the pair in either order whose expression matches; only such a rule lifts the block.
 */
package com.ew.sdk.nads.service;

import com.ew.sdk.ads.common.AdType;
import com.ew.sdk.nads.AdManager;
import com.ew.sdk.nads.model.AdCondition;
import com.zenratra.core.ctrl.CtrlMatcher;

public class AdMutexHelper {

    private static class SingletonHolder {
        private static final AdMutexHelper instance = new AdMutexHelper();
    }

    public static AdMutexHelper getInstance() {
        return AdMutexHelper.SingletonHolder.instance;
    }

    private AdMutexHelper() {
    }


    /**
     * Pairs are written "a:b"; unMutex also accepts the reversed order, so a rule may store
     * either.
     */
    public static final String BANNER_INTERSTITIAL = "banner:interstitial";
    public static final String BANNER_NATIVE = "banner:native";
    public static final String NATIVE_INTERSTITIAL = "native:interstitial";

    /**
     * asp 互斥控制
     * @param adStorageName
     * @param format
     * @return
     */
    public boolean checkAdMutex(String adStorageName,String format)
    {
        // With nothing on show there is nothing to clash with, so the request is allowed.
        if (AdManager.getInstance().onShowMap == null || AdManager.getInstance().onShowMap.size() == 0)
            return true;

        if ("banner".equals(adStorageName))
        {
            // A showing interstitial is checked first: if one shows, the answer rests on the
            // banner:interstitial rule alone, and a showing native is not looked at.
            if (AdManager.getInstance().onShowMap.indexOfKey(AdType.TYPE_INTERSTITIAL_HASH) > -1)
            {
                return unMutex(BANNER_INTERSTITIAL, adStorageName, format);
            }

            if (AdManager.getInstance().onShowMap.indexOfKey(AdType.TYPE_NATIVE_HASH) > -1)
            {
                return unMutex(BANNER_NATIVE, adStorageName, format);
            }
        }
        if ("native".equals(adStorageName))
        {
            if (AdManager.getInstance().onShowMap.indexOfKey(AdType.TYPE_INTERSTITIAL_HASH) > -1)
            {
                return unMutex(NATIVE_INTERSTITIAL, adStorageName, format);
            }
        }

        return true;
    }



    /**
     * 放开互斥
     * @param mutex_str
     * @param adsName
     * @param format
     *
     * @return true 不互斥
     */
    public boolean unMutex(String mutex_str,String adsName ,String format){


        // With no rules configured nothing can lift the mutex, so false keeps the block.
        if(AdConfigService.getInstance().adMutexConditionList == null || AdConfigService.getInstance().adMutexConditionList.size()==0){
            return false;
        }

        int p_size = AdConfigService.getInstance().adMutexConditionList.size();


        for (int i = 0; i < p_size; i++) {
            AdCondition condition = AdConfigService.getInstance().adMutexConditionList.get(i);


            // The pair string must contain a colon; for example "banner:native" gives the reversed
            // form "native:banner".
            String[] mutexs = mutex_str.split(":");

            String mutex_str_1 = mutexs[1]+":"+mutexs[0];

            if((mutex_str.equals(condition.value)|| mutex_str_1.equals(condition.value)) &&
                    CtrlMatcher.matchesAllConditions(condition.expression,adsName,format,null)){
                // The first rule matching the pair and the expression lifts the mutex; later rules
                // are not checked.
                return true;
            }
        }
        return false;
    }
}
