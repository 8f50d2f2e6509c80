/*
 * Launches the game's MainActivity under Robolectric against the stub server and checks what
 * reaches the game through UnityPlayer.messages. It also checks ad shows in the log store, billing
 * through BillingClient's recorded lists, and the intents the app pages start. Before each test,
 * the SDK singletons and the house interstitial are reset and every static recorder is cleared, so
 * nothing from a previous test can satisfy a wait. Each test builds the activity through start,
 * which waits until the SDK is initialized and billing setup succeeded; the await helper then
 * advances the main looper's clock until a condition holds.
 */
package com.ixtafen.unity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.aliyun.sls.android.sdk.LogEntity;
import com.aliyun.sls.android.sdk.SLSDatabaseManager;
import com.ew.sdk.SDKAgent;
import com.ew.sdk.adboost.AdActivity;
import com.ew.sdk.adboost.InterstitialAd;
import com.ew.sdk.nads.AdManager;
import com.ew.sdk.nads.ad.self.SelfBanner;
import com.ew.sdk.nads.ad.self.SelfInterstitial;
import com.ew.sdk.nads.ad.self.SelfNative;
import com.ew.sdk.nads.service.AdConfigService;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.LogStore;
import standin.StubServer;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // the SDK's singletons outlive a test; the game starts with none
        for (Class<?> single : new Class<?>[]{AdManager.class, AdConfigService.class, SelfBanner.class,
                SelfInterstitial.class, SelfNative.class}) {
            Field instance = single.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // The house interstitial singleton is not among the reflected fields, so it is destroyed
        // through its own call instead.
        InterstitialAd.getInstance().destroy();
        // These recorders are static; leftover posts, messages or purchases would make the waits
        // and size checks pass or fail wrongly.
        LogStore.posts.clear();
        UnityPlayer.messages.clear();
        BillingClient.purchases.clear();
        BillingClient.paying.clear();
        server = StubServer.start();
        server.pointAt(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void start() {
        // setup runs the activity through create, start and resume, which starts the SDK; the wait
        // covers the asynchronous config and billing setup.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> SDKAgent.isInitialized() && UnityPlayer.messages.contains("SDK OnBillingSetup true"));
    }

    /** Runs the main looper, its clock 5 times as fast as the real one, until the condition holds (10 s at most). */
    private static void await(BooleanSupplier condition) {
        // Each round sleeps 20 ms of real time but advances the looper 100 ms, so 500 rounds end
        // after about 10 seconds.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt is rethrown unchecked so that callers, including lambdas and tests
                // without a throws clause, can use the helper.
                throw new RuntimeException(e);
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** What the SDK put on the screen beside the Unity player. */
    private List<View> adViews() {
        // Only visible children count, so a banner that is hidden but still attached reads as
        // gone.
        ViewGroup content = activity.findViewById(android.R.id.content);
        List<View> views = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            View view = content.getChildAt(i);
            if (!(view instanceof UnityPlayer) && view.getVisibility() == View.VISIBLE) views.add(view);
        }
        return views;
    }

    /** Whether an ad_show event of that ad type reached the log store or waits on the device to go there. */
    private static boolean adShowLogged(String type) {
        // Posts already sent and records still held in the device database are joined, since a
        // show may not have been uploaded yet.
        List<String> logs = new ArrayList<>();
        for (LogStore.Post post : LogStore.posts) {
            if (post.store.equals("ad_show")) logs.add(post.json);
        }
        for (LogEntity entity : SLSDatabaseManager.getInstance().queryRecordFromDB()) {
            if (entity.getStore().equals("ad_show")) logs.add(entity.getJsonString());
        }
        // A substring test over the joined JSON texts; for "banner", the text "type":"banner" must
        // appear in some record.
        return logs.toString().contains("\"type\":\"" + type + "\"");
    }

    private void startWithoutAgeDialog() {
        // Setting SHOW_AGE_POLICY to "no" before the activity starts keeps the age dialog away
        // from the ad tests.
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("SHOW_AGE_POLICY", "no");
        SDKAgent.setDelayLoadVideoTime(0);
        start();
    }

    private Intent nextStarted() {
        // Each call takes the next intent from the queue of started activities, so launches must
        // be checked in the order they happen.
        return Shadows.shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void firstStartLoadsTheConfigConnectsBillingAndAsksTheAge() {
        start();
        assertTrue(SDKAgent.isInitialized());
        assertTrue(UnityPlayer.messages.contains("SDK OnBillingSetup true"));
        // The served config supplies "daily_bonus"; an unknown parameter comes back as null, not
        // as an empty string.
        assertEquals("100", activity.getOnlineParam("daily_bonus"));
        assertNull(activity.getOnlineParam("no_such_param"));
        Dialog age = ShadowDialog.getLatestDialog();
        assertTrue(age.isShowing());
        assertNotNull(age.findViewById(R.id.ew_birthday));
        // The age dialog is showing right after start, and no interstitial is ready yet.
        assertFalse(activity.hasInterstitial());
    }

    @Test
    public void bannerAndInterstitialShowAndEachShowIsTracked() {
        startWithoutAgeDialog();
        // The banner height is 50 dp in pixels; at a density of 2.0 that is 100.
        assertEquals(Math.round(50 * activity.getResources().getDisplayMetrics().density), activity.getBannerAdHeight());
        activity.showBanner();
        await(() -> !adViews().isEmpty());
        await(() -> adShowLogged("banner"));
        activity.hideBanner();
        // Runs the posted hide before the views are checked.
        ShadowLooper.idleMainLooper();
        assertTrue(adViews().isEmpty());

        await(activity::hasInterstitial);
        activity.showInterstitial();
        ShadowLooper.idleMainLooper();
        // the mediation picks a network or the house ad; the house ad shows in its own activity
        Intent houseAd = nextStarted();
        if (houseAd != null) Robolectric.buildActivity(AdActivity.class, houseAd).setup();
        await(() -> adShowLogged("interstitial"));
    }

    @Test
    public void rewardedVideoEndsInOnReward() {
        startWithoutAgeDialog();
        await(activity::hasVideo);
        activity.showVideo();
        // Seen with a trailing space: the reward message is matched exactly as this string.
        await(() -> UnityPlayer.messages.contains("SDK OnReward "));
        await(() -> adShowLogged("video"));
    }

    @Test
    public void unpaidPurchaseFlowSendsNothing() {
        start();
        // No SKU is marked as paying, so the flow ends without a success message or any purchase
        // history.
        activity.launchPurchase("coins_small", false);
        ShadowLooper.idleMainLooper();
        for (String message : UnityPlayer.messages) {
            assertFalse(message, message.startsWith("SDK OnPurchaseSuccess"));
        }
        assertEquals("", activity.queryPurchaseHistory());
    }

    @Test
    public void paidConsumableIsReportedAndConsumed() {
        start();
        // Marking the SKU as paying completes the purchase; the wait on an empty list shows the
        // consumable was consumed.
        BillingClient.paying.add("coins_small");
        activity.launchPurchase("coins_small", false);
        await(() -> UnityPlayer.messages.contains("SDK OnPurchaseSuccess coins_small"));
        await(BillingClient.purchases::isEmpty);
    }

    @Test
    public void ownedItemsAreReportedAtSetupAndWhenBoughtAgainNotConsumed() {
        // An owned purchase that exists before start is reported during setup as history.
        BillingClient.purchases.add(new Purchase("no_ads", "token-2"));
        start();
        assertTrue(UnityPlayer.messages.contains("SDK OnPurchaseHistory no_ads"));
        assertEquals("no_ads", activity.queryPurchaseHistory());
        // the store answers ITEM_ALREADY_OWNED: the owned item reaches the game again
        activity.launchPurchase("no_ads", false);
        ShadowLooper.idleMainLooper();
        assertTrue(UnityPlayer.messages.contains("SDK OnPurchaseSuccess no_ads"));
        // The non-consumable is reported again but not consumed, so the one stored purchase
        // remains.
        assertEquals(1, BillingClient.purchases.size());
    }

    @Test
    public void aFailedConsumeIsRetriedAtTheNextSetup() {
        BillingClient.purchases.add(new Purchase("coins_small", "token-3"));
        // An entry in this preferences file maps a SKU to its token from a consume that failed;
        // setup must consume it and clear the entry.
        SharedPreferences failed = app.getSharedPreferences(".consumeFailedPrefs", Context.MODE_PRIVATE);
        failed.edit().putString("coins_small", "token-3").commit();
        start();
        await(() -> BillingClient.purchases.isEmpty() && failed.getAll().isEmpty());
    }

    @Test
    public void skuDetailsOfKnownProductsReachTheGame() {
        start();
        // The unknown SKU is dropped. The known one reaches the game with its price, and
        // priceMicros 4990000 is 4.99 times 1,000,000.
        activity.querySkuDetails("coins_large,unknown");
        ShadowLooper.idleMainLooper();
        assertTrue(UnityPlayer.messages.contains(
                "SDK OnSkuDetails {\"details\":[{\"sku\":\"coins_large\",\"price\":\"$4.99\",\"priceMicros\":4990000}]}"));
    }

    @Test
    public void umengAndAdjustEventsAreRecorded() {
        start();
        activity.onUmengEvent("level_up");
        activity.onUmengEvent("level_up", "level", "3");
        activity.onAdjustEvent("abc123");
        List<String> umeng = new ArrayList<>();
        // The analytics calls are seen through ShadowLog lines of their tags; the activity's own
        // start logs onPageStart with its class name.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Umeng")) umeng.add(item.msg);
        // The key and value pair passed with the event appears as the map {level=3}.
        assertTrue(umeng.toString(), umeng.containsAll(Arrays.asList("onPageStart " + MainActivity.class.getName(),
                "onEvent level_up", "onEvent level_up {level=3}")));
        assertTrue(ShadowLog.getLogsForTag("Adjust").get(0).msg.contains("abc123"));
    }

    @Test
    public void appPagesStartTheirIntents() {
        start();
        // Each launch is followed at once by its nextStarted call, because the intents are taken
        // from the queue in order.
        activity.launchShare();
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(activity.getString(R.string.share_content), share.getStringExtra(Intent.EXTRA_TEXT));

        activity.launchRate();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.ixtafen.unity"
                + "&referrer=utm_source%3Dcom.ixtafen.unity"), nextStarted().getData());

        activity.launchFeedback();
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("support@ixtafen.example", mail.getData().getSchemeSpecificPart());
        // The subject begins with the app name and version lines.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("App: unity\nVersion: 1.0"));
        assertArrayEquals(new String[]{"support@ixtafen.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        activity.launchPrivatePolicy();
        assertEquals(PrivateActivity.class.getName(), nextStarted().getComponent().getClassName());
        activity.launchTerms();
        assertEquals(TermsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void policyAndTermsPagesLoadTheirAssets() {
        // Each page is built on its own, without the SDK, and the URL its WebView last loaded is
        // read back.
        assertEquals("file:///android_asset/html/privacypolicy.html", loadedUrl(PrivateActivity.class));
        assertEquals("file:///android_asset/html/termsofservice.html", loadedUrl(TermsActivity.class));
    }

    private static String loadedUrl(Class<? extends Activity> type) {
        Activity page = Robolectric.buildActivity(type).setup().get();
        return Shadows.shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
    }
}
