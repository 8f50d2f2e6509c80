/*
 * Checks the "applovin", "chartboost", "ironsrc", "unityads" and "vungle" networks with one unit
 * each through NetworkTestBase, and checks AdPlatform's detection of network SDKs. Two private
 * helpers wait until an ad is ready, show it through NGAdsAgent and wait for its closed event
 * before checking the other events. The detection tests call AdPlatform.isPlatformSdkIn. The last
 * one first edits the app's manifest metadata and resets AdPlatform's private detection state.
 */
package com.ew.sdk.nads.ad;

import com.ew.sdk.nads.AdPlatform;
import com.ew.sdk.nads.NGAdsAgent;
import com.zenratra.core.common.CoreContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** AppLovin, Chartboost, ironSource, Unity Ads and Vungle through their stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class NetworkAdsTest extends NetworkTestBase {

    /**
     * Waits up to the base class limit for a ready interstitial, then requires both "show" and
     * "closed" for that network name.
     */
    private void showInterstitial(String name) throws Exception {
        await(name + " interstitial", () -> NGAdsAgent.hasInterstitial("main"));
        NGAdsAgent.showInterstitial("main");
        awaitEvent("interstitial " + name + " closed");
        assertTrue(events.contains("interstitial " + name + " show"));
    }

    /**
     * Requires a reward as well as a show for a video to count as played through.
     */
    private void showVideo(String name) throws Exception {
        await(name + " video", () -> NGAdsAgent.hasVideo("main"));
        NGAdsAgent.showVideo("main");
        awaitEvent("video " + name + " closed");
        assertTrue(events.contains("video " + name + " rewarded"));
        assertTrue(events.contains("video " + name + " show"));
    }

    @Test
    public void applovinVideoAndInterstitialShow() throws Exception {
        // Both units share one config, so the video is shown first and the interstitial second
        // from the same start.
        startAds(unit("video", "applovin", "applovin_zone1", 1, 0), unit("interstitial", "applovin", "applovin_zone2", 1, 0));
        showVideo("applovin");
        showInterstitial("applovin");
    }

    @Test
    public void chartboostInterstitialShows() throws Exception {
        startAds(unit("interstitial", "chartboost", "chartboost_inview", 1, 0));
        showInterstitial("chartboost");
    }

    @Test
    public void ironsourceVideoShowsAndRewards() throws Exception {
        startAds(unit("video", "ironsrc", "ironsrc_7", 1, 0));
        showVideo("ironsrc");
    }

    @Test
    public void unityInterstitialShows() throws Exception {
        startAds(unit("interstitial", "unityads", "unityads_inter1", 1, 0));
        showInterstitial("unityads");
    }

    @Test
    public void vungleInterstitialShows() throws Exception {
        startAds(unit("interstitial", "vungle", "vungle_PLC1", 1, 0));
        showInterstitial("vungle");
    }

    @Test
    public void onlyTheManifestsNetworksAreDetected() {
        // Names listed as present are found; "smaato" and "mobvista" must not be, whatever units a
        // config names.
        assertTrue(AdPlatform.isPlatformSdkIn("vungle"));
        assertTrue(AdPlatform.isPlatformSdkIn("ironsrc"));
        assertFalse(AdPlatform.isPlatformSdkIn("smaato"));
        assertFalse(AdPlatform.isPlatformSdkIn("mobvista"));
    }

    @Test
    public void aListedNetworkWhoseMarkerFailsToStartIsNotDetected() throws Exception {
        // AdPlatform reads the metadata through this context, so it must point at the app before
        // the lookup.
        CoreContext.context = app;
        // Adds "zenratra" to the LOAD_ADS_PLATFORM list, so the name is listed and only its own
        // check can reject it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("LOAD_ADS_PLATFORM", "vungle,zenratra");
        // The private detection state is set to 0 through reflection, so the lookup below runs its
        // check again instead of reusing a value from an earlier test.
        Field detected = AdPlatform.class.getDeclaredField("zenraTraDetected");
        detected.setAccessible(true);
        detected.setInt(null, 0);
        assertFalse(AdPlatform.isPlatformSdkIn("zenratra"));
    }
}
