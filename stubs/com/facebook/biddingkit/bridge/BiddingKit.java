/* Stand-in for Facebook's Bidding Kit entry point (0.4): it has nothing to start, and no debug output. */
package com.facebook.biddingkit.bridge;

import android.content.Context;

public class BiddingKit {
    public static void init(Context context) {
    }

    public static void setDebugBuild(boolean debug) {
    }
}
