/* Stand-in for Google Mobile Ads' RewardItem (play-services-ads 19): no member is read. */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
