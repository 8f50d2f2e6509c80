/*
 * Stand-in for Facebook Audience Network's CacheFlag (5.10): the stand-in's ads have no assets to fetch, so no
 * flag is named.
 */
package com.facebook.ads;

import java.util.EnumSet;

public enum CacheFlag {
    ;

    public static final EnumSet<CacheFlag> ALL = EnumSet.allOf(CacheFlag.class);
}
