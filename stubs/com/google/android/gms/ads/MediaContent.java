/* Stand-in for Google Mobile Ads' MediaContent (play-services-ads 19): the native ad's media, handed to MediaView. */
package com.google.android.gms.ads;

public class MediaContent {
}
