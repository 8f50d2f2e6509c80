/*
 * Extends CtrlRule with four public String fields, kept as raw text with no parsing or checks.
 */
package com.ew.sdk.ads.model;

import com.zenratra.core.common.CtrlRule;

public class ConditionDelay extends CtrlRule {


    public String posweight;
    public String delaytype;
    public String delaytime;

    public String startpos;

}
