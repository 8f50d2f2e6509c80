package com.ew.sdk.nads.service;

/**
 * "close_show" control: a network's ads are not shown on a page while a rule names the network
 * and its expression matches the type and page.
 */
public class AdShowHelper {

    private static class SingletonHolder {
        private static final AdShowHelper instance = new AdShowHelper();
    }

    public static AdShowHelper getInstance() {
        return AdShowHelper.SingletonHolder.instance;
    }

    private AdShowHelper() {
    }

    /**
     * True when showing is allowed. Unlike init and load, the page is passed, so a rule can also
     * match on it.
     */
    public boolean checkShow(String adStorageName, String page, String platformName) {
        return !AdInitHelper.isClosed(AdConfigService.getInstance().closeShowList, platformName, adStorageName, page);
    }
}
