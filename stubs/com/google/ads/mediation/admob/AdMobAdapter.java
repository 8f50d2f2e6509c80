/* Stand-in for Google's AdMobAdapter (play-services-ads 19): only its class keys the request's extras. */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
