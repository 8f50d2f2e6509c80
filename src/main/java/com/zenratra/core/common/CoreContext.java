package com.zenratra.core.common;

import android.app.Application;
import android.content.Context;

import com.zenratra.utils.LocalCache;

/**
 * The SDK's application-wide objects, set by CoreAgent.onCreate before it returns.
 */
public class CoreContext {
    /** The application context. */
    public static Context context;
    /** The same object as context, typed Application. */
    public static Application application;
    /** The one persistent key/value store of the SDK. */
    public static LocalCache cache;
}
