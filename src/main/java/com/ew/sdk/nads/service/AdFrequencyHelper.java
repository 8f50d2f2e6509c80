package com.ew.sdk.nads.service;

import android.text.TextUtils;

import com.zenratra.core.common.CtrlConfig;
import com.zenratra.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class AdFrequencyHelper {

    private static class SingletonHolder {
        private static final AdFrequencyHelper instance = new AdFrequencyHelper();
    }

    public static AdFrequencyHelper getInstance() {
        return AdFrequencyHelper.SingletonHolder.instance;
    }

    public List<String> frequencyList = new ArrayList<>(3);

    private AdFrequencyHelper() {
    }

    /**
     * 多条分散线(多组展示频率)
     *
     * @param value
     * @param adPlatformName
     * @param format
     * @param isShow
     * @return
     */
    public boolean checkFrequency(String value,String adPlatformName,String format,boolean isShow) {
        // Value has the form "start:N,len:M"; true means controlled (the show is refused). An empty
        // value or a malformed one (which leaves both at 0) puts no control on showing.
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        int start = 0;
        int len = 0;
        try {
            String[] arr = value.split(",");
            if (arr.length == 2) {
                start = Integer.parseInt(arr[0].replace("start:", ""));
                len = Integer.parseInt(arr[1].replace("len:", ""));
            }
        } catch (NumberFormatException e) {
            Logger.logThrowable(e);
        }
        if (start <= 0 && len <= 0) {
            return false;
        }


        String adLogName = adPlatformName;

        // Pairs registered through a "page_in" rule are counted under "storage_format"; all others
        // under the storage name.
        if (frequencyList.contains(adPlatformName + "_" + format)) {
            adLogName = adPlatformName + "_" + format;
        }

        int adPlatformKey = adLogName.hashCode();

        int showStart = 1;


        if (AdConfigService.getInstance().showStartMap.containsKey(adPlatformKey)) {
            showStart = AdConfigService.getInstance().showStartMap.get(adPlatformKey) + 1;
        }
        // A show counts upward from the stored position; a non-show check resets the position to
        // start, so it is let through once.
        if (!isShow) {
            showStart = start;
        }
        AdConfigService.getInstance().showStartMap.put(adPlatformKey, showStart);




        // The counter grows on every call, shows or not, and only resetShowFrequency sets it back
        // to 0.
        int frequency = 1;
        if (AdConfigService.getInstance().showFrequencyMap.containsKey(adPlatformKey)) {
            frequency = AdConfigService.getInstance().showFrequencyMap.get(adPlatformKey) + 1;
        }
        AdConfigService.getInstance().showFrequencyMap.put(adPlatformKey, frequency);


        // Example with start:3,len:2: calls 1 and 2 are controlled and call 3 is let through; after
        // that a call is let through only when the counter equals 2.
        if (showStart == start) {


            return false;
        }

        if (showStart > start) {
            if (len == frequency) {


                return false;
            }
        }

        return true;
    }

    /**
     * 是否过流程控字段(上一次展现时间到当前时间)
     *
     * @param adGap
     * @param adPlatformName
     * @return
     */
    public boolean checkGap(int adGap, String adPlatformName) {
        long lastShowTime = 0;
        if (AdConfigService.getInstance().adLastShowTimeMap.containsKey(adPlatformName)) {
            lastShowTime = AdConfigService.getInstance().adLastShowTimeMap.get(adPlatformName);
        }


        // Before the first show, the gap is measured from CtrlConfig.startTime.
        if (lastShowTime == 0) {
            lastShowTime = CtrlConfig.startTime;
        }

        long showAdInterval = System.currentTimeMillis() - lastShowTime;
        // Returns true (controlled: the show is refused) only while fewer than adGap seconds have
        // passed; after the gap, with adGap of 0 or a clock that went backwards, it gives false.
        if (showAdInterval > 0 && showAdInterval < adGap * 1000) {
            return true;
        }

        return false;
    }

    /**
     * 重置广告位展示频次
     *
     * @param adPlatformName
     * @param format
     */
    public void resetShowFrequency(String adPlatformName, String format) {

        // The pair is removed from the list, so later counts fall back to the storage-name key
        // until a "page_in" rule adds it again.
        if (frequencyList.contains(adPlatformName + "_" + format)) {
            frequencyList.remove(adPlatformName + "_" + format);
            AdConfigService.getInstance().showFrequencyMap.put((adPlatformName + "_" + format).hashCode(), 0);
        } else {
            AdConfigService.getInstance().showFrequencyMap.put(adPlatformName.hashCode(), 0);

        }


    }
}
