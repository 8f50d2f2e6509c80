package com.ew.sdk.nads.model;

/**
 * A config rule: a value (a mutex pair such as "banner:interstitial", or a platform name) that
 * applies where the CtrlMatcher expression matches.
 */
public class AdCondition {
    public String value;
    /**
     * Empty when the config item has none, as AdConfigService reads it.
     */
    public String expression;
}
