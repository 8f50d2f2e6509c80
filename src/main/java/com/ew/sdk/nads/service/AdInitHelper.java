package com.ew.sdk.nads.service;

import com.ew.sdk.nads.model.AdCondition;
import com.zenratra.core.ctrl.CtrlMatcher;

import java.util.List;

/**
 * "close_init" control: a network's SDK is not started for an ad type while a rule names the
 * network and its expression matches.
 */
public class AdInitHelper {

    private static class SingletonHolder {
        private static final AdInitHelper instance = new AdInitHelper();
    }

    public static AdInitHelper getInstance() {
        return AdInitHelper.SingletonHolder.instance;
    }

    private AdInitHelper() {
    }

    /**
     * True when the SDK may start. No page is passed, since starting an SDK is not tied to a page.
     */
    public boolean checkInit(String adStorageName, String platformName) {
        return !isClosed(AdConfigService.getInstance().closeInitList, platformName, adStorageName, null);
    }

    /**
     * True when a rule of the list names the platform and its expression matches the type and
     * page.
     */
    static boolean isClosed(List<AdCondition> rules, String platformName, String adStorageName, String page) {
        // An empty list never closes anything. The first rule that names the platform and matches
        // decides.
        for (AdCondition rule : rules) {
            // A null platform name matches no rule, so it is never closed.
            if (platformName != null && platformName.equals(rule.value)
                    && CtrlMatcher.matchesAllConditions(rule.expression, adStorageName, page, null)) {
                return true;
            }
        }
        return false;
    }
}
