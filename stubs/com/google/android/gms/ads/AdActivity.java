/*
 * Stand-in for Google Mobile Ads' AdActivity (play-services-ads 19): only its presence matters, AdPlatform
 * looks for it to tell that the AdMob SDK is in the app. The stand-in shows its ads without an activity.
 */
package com.google.android.gms.ads;

import android.app.Activity;

public class AdActivity extends Activity {
}
