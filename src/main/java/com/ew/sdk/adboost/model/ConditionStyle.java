package com.ew.sdk.adboost.model;

/**
 * The template an ad type is drawn with ("styles" of AdConfig), e.g. native in "n1".
 */
public class ConditionStyle {

    public String name;

    public String template;

    /**
     * The template is returned as it is, e.g. "n1".
     */
    public String getTemplateNumber() {
        return template;
    }
}
