/*
 * Thin wrappers over the Analytics library that log ad events carrying the ad's package, publisher
 * and reason, a push-message event keyed by type, and the exit call.
 */
package com.ew.sdk.adboost.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ew.sdk.adboost.model.SelfAdData;
import com.zenratra.analytics.Analytics;
import com.zenratra.analytics.common.AnalyticsException;
import com.zenratra.core.common.CtrlConfig;

import java.util.concurrent.ConcurrentHashMap;

public class EventUtils {
    /**
     * Values meant for the action argument of event.
     */
    public static final String SHOW = "show";
    public static final String CLOSE = "close";
    public static final String CLICK = "click";
    public static final String INSTALL = "install";

    /**
     * With no ad, package and reason stay empty; an empty or null publisher id falls back to
     * CtrlConfig.adPubId. Every event is tagged with the fixed source 'fineadboost'.
     */
    public static void event(String adType,String placementId,String action,SelfAdData adData){
        String pubId = "";
        String pkgName = "";
        String adReason = "";
        if(adData != null){
            pkgName = adData.pkgname;
            pubId = adData.ad_pubid;
            adReason = adData.res;
        }
        if(TextUtils.isEmpty(pubId)){
            pubId = CtrlConfig.adPubId;
        }
        Analytics.logAdEvent(action,adReason,adType,placementId,pkgName,pubId,"fineadboost");
    }


    public static void eventPush(int type){
        // The type is sent as a string under etype; a logging failure is only printed, never
        // rethrown.
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>(1);
        map.put("etype", String.valueOf(type));
        try{
            Analytics.logEvent("app_msg_push",map);
        }catch (AnalyticsException e){
            e.printStackTrace();
        }
    }

    public static void exit(Context context){
        Analytics.exit(context);
    }
}
