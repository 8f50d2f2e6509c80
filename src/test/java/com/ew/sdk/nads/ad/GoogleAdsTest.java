/*
 * Runs the "admob" and "adnative" networks through NetworkTestBase's served config and recorded
 * listener events, and checks how AdMobSDK and AdRequestHelper turn CtrlConfig's age and consent
 * into request settings. The ad tests drive the public NGAdsAgent calls and wait on events. The
 * last two tests call the SDK helpers directly and change static CtrlConfig fields, which stay
 * changed for later tests unless they are reset.
 */
package com.ew.sdk.nads.ad;

import android.app.Dialog;
import android.view.MotionEvent;
import android.widget.TextView;

import com.ew.sdk.R;
import com.ew.sdk.nads.NGAdsAgent;
import com.ew.sdk.nads.ad.admob.AdMobSDK;
import com.ew.sdk.nads.ad.admob.AdRequestHelper;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.MobileAds;
import com.zenratra.core.common.CtrlConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.*;

/** AdMob and its native ads ("adnative") through the Google Mobile Ads stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GoogleAdsTest extends NetworkTestBase {

    @Test
    public void admobVideoShowsAndRewards() throws Exception {
        startAds(unit("video", "admob", "ca-app-pub-1/video1", 1, 0));
        await("admob video", () -> NGAdsAgent.hasVideo("main"));
        NGAdsAgent.showVideo("main");
        awaitEvent("video admob closed");
        // The reward has to be the very next event after "show"; an earlier or a later reward
        // fails the index check.
        assertEquals(events.indexOf("video admob show") + 1, events.indexOf("video admob rewarded"));
    }

    @Test
    public void adnativeInterstitialShowsTheNativeAdInADialogThatBackCloses() throws Exception {
        startAds(unit("interstitial", "adnative", "ca-app-pub-1/native1", 1, 0));
        await("adnative interstitial", () -> NGAdsAgent.hasInterstitial("main"));
        NGAdsAgent.showInterstitial("main");
        awaitEvent("interstitial adnative show");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The native title shown in the dialog is built from the ad id, which proves the dialog
        // holds this unit's ad.
        assertEquals("Ad ca-app-pub-1/native1", ((TextView) dialog.findViewById(R.id.ew_nativeAdTitle)).getText().toString());
        // A down and an up on the media view, sent right after the show, must leave the dialog
        // open; only the back press below closes it.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            dialog.findViewById(R.id.ew_nativeAdMedia).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
        }
        assertTrue("touches in the first seconds keep it", dialog.isShowing());
        dialog.onBackPressed();
        // Runs whatever the back press posted to the main looper before the dialog state and the
        // closed event are checked.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertTrue(events.contains("interstitial adnative closed"));
    }

    @Test
    public void anAdmobUnitWithoutIdFailsToTheGame() throws Exception {
        startAds(unit("interstitial", "admob", "", 1, 0));
        // This first query comes before the wait; the empty ad id must then end in an error event
        // and leave nothing to show.
        NGAdsAgent.hasInterstitial("main");
        awaitEvent("interstitial admob error");
        assertFalse(NGAdsAgent.hasInterstitial("main"));
    }

    @Test
    public void admobRequestsAreChildDirectedUpTo13() {
        CtrlConfig.age = 10;
        // Clearing the flag makes initAd apply the request configuration again, so age 10 yields
        // tag 1 and age 30, below, yields tag 0.
        AdMobSDK.initialized = false;
        AdMobSDK.initAd(null);
        assertEquals(1, MobileAds.getRequestConfiguration().tagForChildDirectedTreatment);
        CtrlConfig.age = 30;
        AdMobSDK.initialized = false;
        AdMobSDK.initAd(null);
        assertEquals(0, MobileAds.getRequestConfiguration().tagForChildDirectedTreatment);
    }

    @Test
    public void aWithdrawnConsentAsksForNonPersonalizedAds() {
        CtrlConfig.personalizedAds = true;
        // A request is built while consent holds, so the next one shows the change is picked up
        // instead of the earlier request being reused.
        AdRequestHelper.getAdRequest();
        CtrlConfig.personalizedAds = false;
        assertEquals("1", AdRequestHelper.getAdRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        // Restores the static consent flag so later tests start with personalized ads.
        CtrlConfig.personalizedAds = true;
    }
}
