/*
 * Decides whether user consent is still needed. It reads the "is_eu" flag from the core cache.
 * When that flag is 1, it also checks the agreement state, taken from CtrlConfig or from the
 * cached "agree_policy" value.
 */
package com.zenratra.analytics.common;

import com.zenratra.core.common.CoreContext;
import com.zenratra.core.common.CtrlConfig;

/**
 * 根据规定 某些地区需要用户同意一些隐私协议
 */
public class ConsentChecker {
    private static int euFlag = -1;


    public static boolean needsConsent() {
        // -1 means the flag has not been read yet, so the cache is read only once per process.
        if (euFlag == -1) {
            euFlag = CoreContext.cache.getInt("is_eu");
        }

        switch (euFlag) {
            case 0:
                return false;
            case 1:
                if (CtrlConfig.policyStatus != -1) {
                    return !CtrlConfig.agreePolicy;
                }
                return !CoreContext.cache.getBoolean("agree_policy");
            default:
                return true;
        }
    }
}
