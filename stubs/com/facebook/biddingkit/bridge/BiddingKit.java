/* Stand-in for Facebook's Bidding Kit entry point (0.4): it starts at once; the debug flag is kept. */
package com.facebook.biddingkit.bridge;

import android.content.Context;

public class BiddingKit {
    public static boolean initialized;
    public static boolean debugBuild;

    public static void init(Context context) {
        initialized = true;
    }

    public static void setDebugBuild(boolean debug) {
        debugBuild = debug;
    }
}
