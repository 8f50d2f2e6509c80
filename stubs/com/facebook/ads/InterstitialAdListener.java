/* Stand-in for Facebook Audience Network's InterstitialAdListener (5.10). */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
