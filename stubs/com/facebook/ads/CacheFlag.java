/* Stand-in for Facebook Audience Network's CacheFlag (5.10): what to fetch before an ad counts as loaded. */
package com.facebook.ads;

import java.util.EnumSet;

public enum CacheFlag {
    ICON, IMAGE, VIDEO;

    public static final EnumSet<CacheFlag> ALL = EnumSet.allOf(CacheFlag.class);
}
