/*
 * Gives one shared instance whose debug check returns Logger's debug flag; the context argument is
 * not read.
 */
package com.zenratra.core.common;

import android.content.Context;

import com.zenratra.utils.Logger;

/**
 * Whether debug output is on (CoreAgent.setDebug).
 */
public class DebugConfig {
    private static final DebugConfig instance = new DebugConfig();

    public static DebugConfig getInstance() {
        return instance;
    }

    public boolean isDebugEnabled(Context context) {
        return Logger.isDebug();
    }
}
