/* Stand-in for Facebook Audience Network's BidderTokenProvider (5.10): a token made from the app's package. */
package com.facebook.ads;

import android.content.Context;

public class BidderTokenProvider {
    public static String getBidderToken(Context context) {
        return Integer.toHexString(context.getPackageName().hashCode());
    }
}
