/*
 * Drives NGAdsAgent from a fetched ad config to views on screen: banners, interstitials and
 * natives, moving on to the next unit after a shown or failed ad, the age dialog and server time.
 * setUp clears the CoreContext fields and the held activity, and uses reflection to null the
 * static instance of five singletons, so each test builds them fresh. A test either uses the
 * shipped adcfg.json or calls serveAdConfig to serve its own, and tearDown restores the shipped
 * folder. start repeats the SDK's start sequence, and the listener turns every callback into a
 * string in events, which awaitEvent and shows poll while running the main looper.
 */
package com.ew.sdk.nads;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.ew.sdk.AdListener;
import com.ew.sdk.R;
import com.ew.sdk.SDKAgent;
import com.ew.sdk.adboost.AdActivity;
import com.ew.sdk.adboost.InterstitialAd;
import com.ew.sdk.adboost.NativeAdView;
import com.ew.sdk.adboost.SelfAgent;
import com.ew.sdk.ads.common.AdSize;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.ad.self.SelfBanner;
import com.ew.sdk.nads.ad.self.SelfInterstitial;
import com.ew.sdk.nads.ad.self.SelfNative;
import com.ew.sdk.nads.listener.TimeCallBack;
import com.ew.sdk.nads.service.AdConfigService;
import com.zenratra.core.common.ActivityHolder;
import com.zenratra.core.common.CoreAgent;
import com.zenratra.core.common.CoreContext;
import com.zenratra.core.common.CtrlConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.StubServer;

import static org.junit.Assert.*;

/**
 * The ads from config to screen: the ad config comes from the server stand-in, the house ads
 * and the AdMob stand-in fill the units.
 */
@RunWith(RobolectricTestRunner.class)
public class NGAdsAgentTest {
    /** House ads only, an interstitial frequency rule with a 60 s gap, coppa_ctrl 1. */
    private static final String HOUSE_CONFIG = "{\"coppa_ctrl\": 1, \"types\": {"
            + "\"banner\": {\"weights\": {\"default\": [0, 1]}},"
            + "\"interstitial\": {\"weights\": {\"default\": [0, 1]}},"
            + "\"native\": {\"weights\": {\"default\": [0, 1]}}},"
            + "\"frequency\": [{\"expression\": \"adtype_in:interstitial\", \"priority\": 1, \"value\": \"start:1,len:5\", \"ad_gap\": 60}]}";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read when the test instance is made, before any serveAdConfig, so tearDown can put the
     * shipped folder back.
     */
    private final File defaultData = StubServer.dataDir;
    /**
     * Holds entries such as "loaded <type> <name> <adId>", "error <type> <name> <adId>" and "show
     * <type> <name>". The assertions match these strings exactly; onAdNoFound adds nothing.
     */
    private final List<String> events = new ArrayList<>();
    private StubServer server;
    private Activity activity;

    private final AdListener listener = new AdListener() {
        @Override
        public void onAdLoadSucceeded(AdBase ad) {
            // For example, the house banner gives "loaded banner fineadboost banner", with type
            // banner, name fineadboost and adId banner.
            events.add("loaded " + ad.type + " " + ad.name + " " + ad.adId);
        }

        @Override
        public void onAdNoFound(AdBase ad) {
        }

        @Override
        public void onAdError(AdBase ad, String msg, Exception e) {
            events.add("error " + ad.type + " " + ad.name + " " + ad.adId);
        }

        @Override
        public void onAdShow(AdBase ad) {
            events.add("show " + ad.type + " " + ad.name);
        }
    };

    @Before
    public void setUp() throws Exception {
        CoreContext.context = null;
        CoreContext.application = null;
        CoreContext.cache = null;
        ActivityHolder.activity = null;
        // Each listed class must keep a static field named exactly instance, or setUp fails with
        // NoSuchFieldException. Nulling it makes the next getInstance build a fresh object, so no
        // config or loaded ad carries over.
        for (Class<?> single : new Class<?>[]{AdManager.class, AdConfigService.class, SelfBanner.class, SelfInterstitial.class, SelfNative.class}) {
            Field instance = single.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // InterstitialAd is not among the reflected classes, so its shared instance is destroyed
        // instead, which drops any ad loaded in an earlier test.
        InterstitialAd.getInstance().destroy();
        server = StubServer.start();
        server.pointAt(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        StubServer.dataDir = defaultData;
    }

    /** Serves this ad config instead of the shipped one (the app config stays the shipped one). */
    private void serveAdConfig(String json) throws Exception {
        File dir = Files.createTempDirectory("adcfg").toFile();
        // The app config is copied unchanged, so only the ad config differs from the shipped data.
        Files.copy(new File(defaultData, "cfg.json").toPath(), new File(dir, "cfg.json").toPath());
        Files.write(new File(dir, "adcfg.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
        StubServer.dataDir = dir;
    }

    /** The start as SDKAgent.onCreate and onLoadAds make it, without the age dialog. */
    private void start() throws Exception {
        // The core callback may run off the test thread, so the flag it sets is held in an
        // AtomicReference.
        AtomicReference<Boolean> core = new AtomicReference<>(false);
        CoreAgent.onCreate(activity, () -> core.set(true));
        // The view hookup and NGAdsAgent.onCreate come before the core has reported. Only after
        // the core callback has run are the house data and then NGAdsAgent's data loaded, with the
        // listener set first so no load event is missed.
        NGAdsAgent.onCreateViewAd(activity);
        NGAdsAgent.onCreate(activity);
        SelfAgent.onCreate(activity);
        await(core::get);
        SelfAgent.initData(app);
        NGAdsAgent.setAdListener(listener);
        // A zero delay lets AdManager.isDelayLoadVideoTime turn true without waiting out a delay,
        // and start returns only once it has.
        NGAdsAgent.setDelayLoadVideoTime(0);
        NGAdsAgent.initData(app);
        await(() -> AdManager.getInstance().isDelayLoadVideoTime);
    }

    /** Runs the main looper until the condition holds (network answers come on other threads). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Allows up to 1000 rounds of 20 ms, about 20 s of real time, then fails with "timed out".
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private void awaitEvent(String event) throws InterruptedException {
        for (int i = 0; i < 1000 && !events.contains(event); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // On failure the message shows every event seen, which tells which unit loaded or failed
        // instead.
        assertTrue(events.toString(), events.contains(event));
    }

    /**
     * Lists only the direct children of the content frame, which is where the banner and native
     * layouts are added.
     */
    private List<View> screen() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        List<View> views = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            views.add(content.getChildAt(i));
        }
        return views;
    }

    /**
     * Uses the shipped ad config. The cached LAST_AD_CONFIG_DATA must equal the served file's
     * text, and coppa_ctrl is "0" from that file, where HOUSE_CONFIG gives "1". allAdDatas is
     * keyed by the hashCode of the type name and holds 9 interstitial units.
     */
    @Test
    public void configIsFetchedCachedAndReadIntoUnits() throws Exception {
        start();
        String served = new String(Files.readAllBytes(new File(defaultData, "adcfg.json").toPath()), StandardCharsets.UTF_8);
        assertEquals(served, CoreContext.cache.getString("LAST_AD_CONFIG_DATA"));
        assertEquals("0", CoreContext.cache.getString("coppa_ctrl"));
        AdConfigService config = AdConfigService.getInstance();
        assertEquals(9, config.allAdDatas.get("interstitial".hashCode()).size());
        assertEquals(30, AdConfigService.bidding_request_max_time - AdConfigService.bidding_request_min_time);
        // the networks find their units by placement
        assertEquals("chartboost_Default", config.adDatas_AdIds.get("chartboostDefaultinterstitial".hashCode()).adId);
        assertEquals("ixtafen-ironsrc_1", config.adDatas_AdIds.get("ironsrc1video".hashCode()).adId);
        assertEquals("3300001_rewardedVideo", config.adDatas_AdIds.get("unityadsrewardedVideo".hashCode()).adId);
        assertEquals("3300001", config.unityGameId);
    }

    @Test
    public void bannerGoesUpAtTheAskedGravityAndComesDown() throws Exception {
        // HOUSE_CONFIG weights every type [0, 1], and the only unit these tests see is the house
        // unit fineadboost.
        serveAdConfig(HOUSE_CONFIG);
        start();
        NGAdsAgent.showBanner(activity, Gravity.TOP);
        ShadowLooper.idleMainLooper();
        awaitEvent("loaded banner fineadboost banner");
        // Advances the looper clock by 3 s so that delayed posts up to then run before the banner
        // is looked for.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        View banner = SelfBanner.getInstance().getBannerView();
        assertTrue(screen().contains(banner));
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        // drawn at its own 320x50 dp (density 1), not stretched over the screen
        assertEquals("0,0 320x50", banner.getLeft() + "," + banner.getTop() + " " + banner.getWidth() + "x" + banner.getHeight());
        assertTrue(events.contains("show banner fineadboost"));

        NGAdsAgent.hideBanner(activity);
        ShadowLooper.idleMainLooper();
        assertFalse(screen().contains(banner));
    }

    /**
     * HOUSE_CONFIG's frequency rule sets a 60 s gap for interstitials. The first show starts
     * AdActivity and records exactly one show event. The second show comes well inside the gap,
     * because the looper clock has not moved 60 s, so no activity is started.
     */
    @Test
    public void interstitialShowsAndASecondShowInsideTheGapIsRefused() throws Exception {
        serveAdConfig(HOUSE_CONFIG);
        start();
        awaitEvent("loaded interstitial fineadboost interstitial");
        // loaded again, as on a first start (the house-ads module loads when it is made): still one show
        InterstitialAd.getInstance().loadAd();
        assertTrue(NGAdsAgent.hasInterstitial("pause"));
        NGAdsAgent.showInterstitial("pause");
        ShadowLooper.idleMainLooper();
        Intent shown = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), shown.getComponent().getClassName());
        // The show event comes only after this activity is built from the intent, which is why
        // awaitEvent follows it.
        Robolectric.buildActivity(AdActivity.class, shown).setup();
        awaitEvent("show interstitial fineadboost");
        assertEquals(events.toString(), 1, Collections.frequency(events, "show interstitial fineadboost"));

        NGAdsAgent.showInterstitial("pause");
        ShadowLooper.idleMainLooper();
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }

    /**
     * With setHomeShowInterstitial on, a Home press followed by pause starts nothing. The next
     * onResume starts AdActivity with page extra "switchin".
     */
    @Test
    public void interstitialGreetsTheReturnFromHome() throws Exception {
        serveAdConfig(HOUSE_CONFIG);
        start();
        awaitEvent("loaded interstitial fineadboost interstitial");
        NGAdsAgent.setHomeShowInterstitial(true);
        NGAdsAgent.onResume(activity);
        // CLOSE_SYSTEM_DIALOGS with reason homekey is the broadcast the platform sends for a Home
        // press.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        ShadowLooper.idleMainLooper();
        NGAdsAgent.onPause(activity);
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
        NGAdsAgent.onResume(activity);
        ShadowLooper.idleMainLooper();
        Intent shown = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("switchin", shown.getStringExtra("page"));
    }

    /**
     * The native layout goes into the content frame at bottom-left gravity, holding a
     * NativeAdView, and hideNative removes it. The same layout object is then shown inside a
     * 300x200 box, fills it from 0,0 and keeps no translation or scale from the earlier rectangle.
     */
    @Test
    public void nativeIsShownInItsRectangleAndRemoved() throws Exception {
        serveAdConfig(HOUSE_CONFIG);
        start();
        // Its result is ignored; the test then waits for the native load event.
        NGAdsAgent.hasNative("menu");
        awaitEvent("loaded native fineadboost native");
        NGAdsAgent.showNative(activity, 600, 500, 10, 20, "menu");
        ShadowLooper.idleMainLooper();
        View layout = SelfNative.getInstance().getNativeView();
        assertTrue(screen().contains(layout));
        assertTrue(((ViewGroup) layout).getChildAt(0) instanceof NativeAdView);
        assertEquals(Gravity.BOTTOM | Gravity.LEFT, ((FrameLayout.LayoutParams) layout.getLayoutParams()).gravity);
        assertTrue(events.contains("show native fineadboost"));

        NGAdsAgent.hideNative();
        ShadowLooper.idleMainLooper();
        assertFalse(screen().contains(layout));

        assertTrue(NGAdsAgent.hasNative(1, "menu"));
        FrameLayout box = new FrameLayout(activity);
        activity.addContentView(box, new FrameLayout.LayoutParams(300, 200));
        NGAdsAgent.showNative(box, 0, "menu");
        ShadowLooper.idleMainLooper();
        assertSame(layout, box.getChildAt(0));
        // it fills the layout, with nothing left of the rectangle's move and scale
        assertEquals("0,0 300x200", layout.getLeft() + "," + layout.getTop() + " " + layout.getWidth() + "x" + layout.getHeight());
        assertTrue(layout.getMatrix().isIdentity());
    }

    @Test
    public void resetAdDropsTheLoadedAdsAndLoadsThemAgain() throws Exception {
        serveAdConfig("{\"types\": {\"interstitial\": {\"weights\": {\"default\": [1, 0]}, \"ads\": ["
                + "{\"name\": \"admob\", \"adId\": \"ca-app-pub-1/inter\", \"priority\": 1}]}}}");
        start();
        awaitEvent("loaded interstitial admob ca-app-pub-1/inter");
        events.clear();
        NGAdsAgent.resetAd();
        assertFalse(NGAdsAgent.hasInterstitial("pause"));
        awaitEvent("loaded interstitial admob ca-app-pub-1/inter");
        assertTrue(NGAdsAgent.hasInterstitial("pause"));
    }

    /** The centre of the native layout from the screen's left and bottom (it sits at the bottom left). */
    private static float[] centre(View layout) {
        // Translation x moves right, but translation y moves down while the layout sits at the
        // bottom, so it is subtracted to measure from the bottom. For a 300x100 layout with zero
        // translation the centre is 150,50.
        ViewGroup.LayoutParams size = layout.getLayoutParams();
        return new float[]{size.width / 2f + layout.getTranslationX(), size.height / 2f - layout.getTranslationY()};
    }

    @Test
    public void nativeOnATurnedScreenStaysInItsRectangle() throws Exception {
        serveAdConfig(HOUSE_CONFIG);
        start();
        NGAdsAgent.hasNative("menu");
        awaitEvent("loaded native fineadboost native");
        // The expected centres for the turned screens are built from these screen sizes in pixels.
        int w = AdSize.getWidthPixels(), h = AdSize.getHeightPixels();
        // the game's x runs down the screen turned +90 degrees and up it turned -90, its y (from the bottom) across
        try {
            NGAdsAgent.setScreenDirection(3);
            NGAdsAgent.showNative(activity, 300, 100, 10, 20, "menu");
            ShadowLooper.idleMainLooper();
            View layout = SelfNative.getInstance().getNativeView();
            // With direction 3, the rectangle 300 wide and 100 high at 10,20 centres 20+50 = 70
            // from the left and h-160 from the bottom. So its y plus half its height runs across
            // the screen, and its x plus half its width runs down from the top, within 1 px.
            assertArrayEquals(new float[]{20 + 50, h - 10 - 150}, centre(layout), 1);
            NGAdsAgent.setScreenDirection(5);
            NGAdsAgent.showNative(activity, 300, 100, 10, 20, "menu");
            ShadowLooper.idleMainLooper();
            // Direction 5 mirrors this: w-70 from the left and 160 from the bottom.
            assertArrayEquals(new float[]{w - 20 - 50, 10 + 150}, centre(layout), 1);
        } finally {
            // The direction is set through a static call, so it is reset to 0 in finally to keep
            // later tests unturned.
            NGAdsAgent.setScreenDirection(0);
        }
    }

    /**
     * A new activity is built while the old one is still alive. After onCreateViewAd and
     * showBanner in it, screen(), which now reads the new activity, must hold the same banner
     * view.
     */
    @Test
    public void bannerGoesUpInTheActivityOfANewStart() throws Exception {
        serveAdConfig(HOUSE_CONFIG);
        start();
        NGAdsAgent.showBanner(activity);
        awaitEvent("loaded banner fineadboost banner");
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        View banner = SelfBanner.getInstance().getBannerView();
        assertTrue(screen().contains(banner));
        // the game exits and starts again in the same process before the old activity is destroyed
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        NGAdsAgent.onCreateViewAd(activity);
        NGAdsAgent.showBanner(activity);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(screen().contains(banner));
    }

    /** Runs the main looper a second at a time until n ads have been shown; the ads shown. */
    private List<String> shows(int n) throws InterruptedException {
        List<String> shows = new ArrayList<>();
        // Each round runs one second of looper time and rebuilds the list from all events, so its
        // size is the total number of shows so far. It returns after 100 rounds even if fewer than
        // n shows happened, and the caller's assertion then fails.
        for (int i = 0; i < 100 && shows.size() < n; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            shows.clear();
            for (String event : events) {
                if (event.startsWith("show ")) {
                    shows.add(event);
                }
            }
        }
        return shows;
    }

    /**
     * Every unit allows one impression. The five banner units have priorities 5 to 1 and the two
     * native units 2 and 1. Each round shows and hides once and waits until that round's total of
     * shows is reached. So the banner units show from priority 5 down, the house unit shows sixth,
     * and the natives follow the same order before the house native.
     */
    @Test
    public void eachBannerOrNativeShownAsksForTheNextNetwork() throws Exception {
        String once = "\"max_impressions\": 1}";
        serveAdConfig("{\"types\": {\"banner\": {\"weights\": {\"default\": [10000, 1]}, \"ads\": ["
                + "{\"name\": \"admob\", \"adId\": \"ca-app-pub-1/banner\", \"priority\": 5, " + once + ","
                + "{\"name\": \"adnative\", \"adId\": \"ca-app-pub-1/nativebanner\", \"priority\": 4, " + once + ","
                + "{\"name\": \"facebook\", \"adId\": \"2001_banner\", \"priority\": 3, " + once + ","
                + "{\"name\": \"applovin\", \"adId\": \"applovin_banner\", \"priority\": 2, " + once + ","
                + "{\"name\": \"vungle\", \"adId\": \"vungle_BANNER-1\", \"priority\": 1, " + once + "]},"
                + "\"native\": {\"weights\": {\"default\": [10000, 1]}, \"ads\": ["
                + "{\"name\": \"admob\", \"adId\": \"ca-app-pub-1/native\", \"priority\": 2, " + once + ","
                + "{\"name\": \"adnative\", \"adId\": \"ca-app-pub-1/unified\", \"priority\": 1, " + once + "]}}}");
        start();
        for (int round = 1; round <= 6; round++) {
            NGAdsAgent.showBanner(activity);
            shows(round);
            NGAdsAgent.hideBanner(activity);
        }
        for (int round = 7; round <= 9; round++) {
            NGAdsAgent.showNative(activity, 300, 100, 10, 20, "menu");
            shows(round);
            NGAdsAgent.hideNative();
        }
        assertEquals(Arrays.asList("show banner admob", "show banner adnative", "show banner facebook", "show banner applovin",
                "show banner vungle", "show banner fineadboost", "show native admob", "show native adnative", "show native fineadboost"), shows(9));
    }

    /**
     * The expected 2 is what the test name ties to a task being available while no video is ready.
     */
    @Test
    public void hasVideoOrTaskAnswersATaskWhenNoVideoIsReady() throws Exception {
        serveAdConfig(HOUSE_CONFIG);
        start();
        // no video type in the config, but the house ads' offer tasks are there to do
        assertEquals(2, NGAdsAgent.hasVideoOrTask("pause"));
    }

    /**
     * The priority-2 unit's error must be recorded before the priority-1 unit's load, after which
     * an interstitial is available for pause.
     */
    @Test
    public void aFailedLoadHandsOnToTheNextUnitByPriority() throws Exception {
        serveAdConfig("{\"types\": {\"interstitial\": {\"weights\": {\"default\": [1, 0]}, \"ads\": ["
                + "{\"name\": \"admob\", \"adId\": \"ca-app-pub-1/second\", \"priority\": 1},"
                + "{\"name\": \"admob\", \"adId\": \"\", \"priority\": 2}]}}}");
        start();
        awaitEvent("loaded interstitial admob ca-app-pub-1/second");
        assertTrue(events.indexOf("error interstitial admob ") >= 0);
        assertTrue(events.indexOf("error interstitial admob ") < events.indexOf("loaded interstitial admob ca-app-pub-1/second"));
        assertTrue(NGAdsAgent.hasInterstitial("pause"));
    }

    /**
     * With coppa_ctrl 1, onLoadAds opens the age dialog. Pressing yes with no date keeps it open.
     * The date picker's confirm does nothing while the wheels are untouched; once they are set it
     * takes, and yes then closes the age dialog with an age of the current year minus 1990.
     */
    @Test
    public void ageDialogWhenTheAdConfigAsksForItTakesTheBirthDateOnce() throws Exception {
        serveAdConfig(HOUSE_CONFIG);
        start();
        assertEquals("1", CoreContext.cache.getString("coppa_ctrl"));
        SDKAgent.onLoadAds(activity);
        ShadowLooper.idleMainLooper();
        Dialog age = ShadowDialog.getLatestDialog();
        age.findViewById(R.id.ew_yes).performClick();
        assertTrue("no date yet", age.isShowing());
        age.findViewById(R.id.ew_birthday).performClick();
        Dialog date = ShadowDialog.getLatestDialog();
        date.findViewById(R.id.ew_confim).performClick();
        assertTrue("the wheels start on no date", date.isShowing());
        ((NumberPicker) date.findViewById(R.id.ew_numberPickerView)).setValue(91);
        ((NumberPicker) date.findViewById(R.id.ew_numberPickerView2)).setValue(1);
        date.findViewById(R.id.ew_confim).performClick();
        age.findViewById(R.id.ew_yes).performClick();
        assertFalse(age.isShowing());
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 1990, CtrlConfig.age);

        // the next start asks no more
        SDKAgent.onLoadAds(activity);
        ShadowLooper.idleMainLooper();
        // No new dialog appears on the second onLoadAds, so the latest dialog is still the date
        // picker.
        assertSame(date, ShadowDialog.getLatestDialog());
    }

    /**
     * With the server up, the callback gets a 14-digit string starting with 20. Once the server is
     * stopped, onFail reports code 400.
     */
    @Test
    public void timeComesFromTheServerAndItsFailureToo() throws Exception {
        AtomicReference<String> time = new AtomicReference<>();
        TimeCallBack callBack = new TimeCallBack() {
            @Override
            public void onSuccess(String t) {
                time.set(t);
            }

            @Override
            public void onFail(int code, String msg) {
                time.set("fail " + code);
            }
        };
        // A null callback is passed because getTime needs only the core started, not its report.
        CoreAgent.onCreate(activity, null);
        NGAdsAgent.getTime(callBack);
        await(() -> time.get() != null);
        assertTrue(time.get(), time.get().matches("20\\d{12}"));

        server.stop();
        time.set(null);
        NGAdsAgent.getTime(callBack);
        await(() -> time.get() != null);
        assertEquals("fail 400", time.get());
    }
}
