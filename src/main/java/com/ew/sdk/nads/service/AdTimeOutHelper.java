/*
 * Judges whether a loaded ad may still be shown, from its age since loading and its adapter's
 * ready flag. isAdEffective works the age out in whole seconds, forces it to zero for ironsrc,
 * chartboost and unityads, and rejects an ad whose age reaches AdConfigService.ad_timeout unless
 * the adapter is named "fineadboost"; otherwise it returns adapter.isReady. isAdLoadedTimeOut
 * makes the same age test on a bare load time.
 */
package com.ew.sdk.nads.service;

import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.ad.AdAdapter;
import com.zenratra.utils.Logger;

public class AdTimeOutHelper {

    private static class SingletonHolder {
        private static final AdTimeOutHelper instance = new AdTimeOutHelper();
    }

    public static AdTimeOutHelper getInstance() {
        return AdTimeOutHelper.SingletonHolder.instance;
    }

    private AdTimeOutHelper() {
    }

    public boolean isAdEffective(final AdBase ad, final AdAdapter adapter, String log_name){
        if (adapter == null || ad==null) {

            if (Logger.isDebug()) {
                Logger.logInfo("NGAds_AdTimeOutHelper_isAdEffective "+log_name+" Ad is invalid because object is null");
            }
            return false;
        }

        long intervals = 0;
        // A load time of 0 leaves the age at 0, so an ad never stamped counts as fresh; otherwise
        // integer division truncates, e.g. 90,500 ms gives 90 seconds.
        if(ad.adLoadedTime != 0){
            intervals = (System.currentTimeMillis() - ad.adLoadedTime) / 1000;
        }


        // These three platforms get age 0, so they never time out here and readiness alone
        // decides.
        if ("ironsrc".equals(ad.name))
        {
            intervals = 0;
        }

        if ("chartboost".equals(ad.name))
        {
            intervals = 0;
        }

        if ("unityads".equals(ad.name))
        {
            intervals = 0;
        }

        int expiredTime = AdConfigService.ad_timeout;
        // Readiness is queried before the timeout branch so it can appear in the log, and so it is
        // queried even for an ad that is then rejected.
        boolean isReady = adapter.isReady(ad.adId);

        //  自有广告位滤掉未超时广告位超时时间截取的日志
        if("fineadboost".equals(adapter.getName())){

        }else if(intervals < expiredTime){
            if (Logger.isDebug()) {
                Logger.logDetail("NGAds_AdTimeOutHelper", "isAdEffective", adapter.getName()+"_"+ad.adId, log_name, null, " intervals = " + intervals + " and ad_timeout = " + expiredTime + " isReady: " + isReady);
            }
        } else {

            if (Logger.isDebug()) {
                Logger.logDetail("NGAds_AdTimeOutHelper", "isAdEffective", adapter.getName()+"_"+ad.adId, log_name, null, " is invalid because ad is timeout! intervals = " + intervals + " and ad_timeout = " + expiredTime);
            }
            // An age equal to the limit is already rejected, since only ages strictly below it
            // pass.
            return false;
        }


        // Reached by "fineadboost" adapters of any age and by others younger than the limit; e.g.
        // with ad_timeout 3600, age 3599 returns isReady and age 3600 returns false above.
        return isReady;
    }

    /**
     * 自有广告位预计算
     * @param ad_platform
     * @param adLoadedTime
     * @return
     */
    public boolean isAdLoadedTimeOut(String ad_platform, long adLoadedTime){

        //  配置的超时时长
        int adTimeOutConfig = AdConfigService.ad_timeout;

        //  当前时间和加载时间的时间间隔
        if(adLoadedTime <= 0){

            if (Logger.isDebug()) {
                Logger.logInfo("NGAds_AdTimeOutHelper_[isAdLoadedTimeOut]: "+ad_platform+"_adLoadedTime<= 0_return: false");
            }
            // A missing or negative load time is treated as not timed out.
            return false;
        }

        // Timed out only when strictly over the limit: with ad_timeout 3600, an age of 3600 gives
        // false here although isAdEffective rejects that age.
        long intervals = (System.currentTimeMillis() - adLoadedTime) / 1000;


        if (Logger.isDebug()) {
            Logger.logInfo("NGAds_AdTimeOutHelper_[isAdLoadedTimeOut]: "+ad_platform+"_adTimeOutConfig: "+adTimeOutConfig+"_intervals: "+intervals+"_return:"+(intervals > adTimeOutConfig));
        }



        //  当前时间和加载时间超过配置的超时
        return intervals > adTimeOutConfig;
    }
}
