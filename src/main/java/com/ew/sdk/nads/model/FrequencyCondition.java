package com.ew.sdk.nads.model;

import com.zenratra.core.common.CtrlRule;

/**
 * Show-frequency rule: value "start:N,len:M" and the minimum gap between two shows in seconds.
 */
public class FrequencyCondition extends CtrlRule {
    public String value;
    /**
     * 0 when the config item has no ad_gap.
     */
    public int ad_gap;
}
