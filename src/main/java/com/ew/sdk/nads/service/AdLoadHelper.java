package com.ew.sdk.nads.service;

/**
 * "close_load" control: a network's ad units of a type are not loaded while a rule names the
 * network and its expression matches.
 */
public class AdLoadHelper {

    private static class SingletonHolder {
        private static final AdLoadHelper instance = new AdLoadHelper();
    }

    public static AdLoadHelper getInstance() {
        return AdLoadHelper.SingletonHolder.instance;
    }

    private AdLoadHelper() {
    }

    /**
     * True when loading is allowed. adId plays no part: rules are matched on network and type
     * only, with no page.
     */
    public boolean checkLoad(String adStorageName, String platformName, String adId) {
        return !AdInitHelper.isClosed(AdConfigService.getInstance().closeLoadList, platformName, adStorageName, null);
    }
}
