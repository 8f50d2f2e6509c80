package com.ew.sdk.adboost.model;

import java.util.List;

/**
 * The house ads' look ("adconfig" of the online config), set by Campaign.initFromJson.
 */
public class AdConfig {

    /**
     * The field is package-visible so that Campaign.initFromJson can replace it. Callers should
     * call getInstance each time rather than keep an older instance.
     */
    static AdConfig instance = new AdConfig();

    /** Colour of the native ad's button, hex without '#'. */
    public String native_btn_color;

    public List<ConditionStyle> styles;

    public static AdConfig getInstance() {
        return instance;
    }

    public ConditionStyle getConditionStyleByName(String name) {
        if (styles != null) {
            for (ConditionStyle style : styles) {
                // name must not be null, and null entries in styles are skipped.
                if (style != null && name.equals(style.name)) {
                    return style;
                }
            }
        }
        return null;
    }
}
