/*
 * Exercises SelfAgent's house ads the way SDKAgent drives them: the offer wall and its reward,
 * follow tasks, the more-games page, the exit dialog, the floating icon, push notifications,
 * native data and control rules. startSdk starts CoreAgent with a callback that loads SelfAgent's
 * data, calls SelfAgent.onCreate, then waits until that callback has run. Ad pages arrive as
 * intents for AdActivity, which the helpers build. Page calls reach the web view's chrome client
 * as prompts, and rewards reach the test through activeListener into paid.
 */
package com.ew.sdk.adboost;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.ew.sdk.R;
import com.ew.sdk.SDKAgent;
import com.ew.sdk.adboost.listener.ExitListener;
import com.ew.sdk.adboost.model.NativeAdData;
import com.zenratra.core.common.CoreAgent;
import com.zenratra.core.common.CoreContext;
import com.zenratra.core.common.CtrlConfig;
import com.zenratra.core.common.CtrlRule;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The house ads through SelfAgent, called as SDKAgent calls it, with the config of the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfAgentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the coins of each paid reward in payment order; comparing this with a one-element list
     * proves that a task paid exactly once.
     */
    private final List<Integer> paid = new ArrayList<>();
    private StubServer server;
    private Activity game;
    private boolean started;

    @Before
    public void startSdk() throws Exception {
        CoreContext.cache = null;
        // The coin rate and the push switch are reset here because the offer and push tests change
        // them.
        SelfAgent.setCoinCurrency(1f);
        SelfAgent.setPushEnable(true);
        SelfAgent.activeListener = (context, coins) -> paid.add(coins);
        server = StubServer.start();
        server.pointAt(app);
        // assertMarket expects market intents addressed to this package, which is installed before
        // anything opens the market.
        install("com.android.vending");
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // As SDKAgent.onCreate: the core, then SelfAgent; the core's callback loads the house-ad data
        CoreAgent.onCreate(game, () -> {
            SelfAgent.initData(CoreContext.application);
            started = true;
        });
        SelfAgent.onCreate(game);
        // Waits up to 250 rounds of 20 ms, idling the main looper so the core's callback runs if
        // it was posted there.
        for (int i = 0; i < 250 && !started; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(started);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * A bare PackageInfo with matching package names is enough for the shadow package manager to
     * list the app as installed.
     */
    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Robolectric removes the intent it returns, so each call yields the next started activity, or
     * null when none is left.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Builds AdActivity from the started intent itself so it gets the extras SelfAgent put there;
     * setup takes it through create, start and resume.
     */
    private ActivityController<AdActivity> openAdActivity() {
        Intent intent = nextStarted();
        assertEquals(AdActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AdActivity.class, intent).setup();
    }

    private WebView webView(Activity activity) {
        // Assumes the page's web view is the first child of the content frame.
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** What the page's call window.zenratra.<module>.<method>(arg) gets back through its prompt(). */
    private String pageCall(Activity activity, String call) {
        WebView web = webView(activity);
        JsPromptResult result = new JsPromptResult(r -> { });
        shadowOf(web).getWebChromeClient().onJsPrompt(web, null, "zenratra://" + call, "", result);
        return result.getStringResult();
    }

    private void assertMarket(String pkg, Intent intent) {
        assertEquals("market://details?id=" + pkg, intent.getDataString());
        assertEquals("com.android.vending", intent.getPackage());
    }

    /**
     * A rate of 2 and the unit "gems" shape the offer texts, and the first offer reads "100 gems".
     * The page lists the offers, opens the detail of index 1 and goes back, then gotoMarket?0
     * opens the first offer's package. No reward is paid before that package is installed. After
     * the install, two reward calls pay 100 only once, and offer 1 is no longer offered.
     */
    @Test
    public void offerWallShowsTheConfigOffersAndPaysADoneTaskOnce() throws Exception {
        SelfAgent.setCoinCurrency(2f);
        SelfAgent.setCoinUnit("gems");
        assertTrue(SelfAgent.hasOffer(0));
        SelfAgent.showOffer(0);
        AdActivity wall = openAdActivity().get();
        String page = shadowOf(webView(wall)).getLastLoadedUrl();
        // The page must be a local file that exists on disk, not merely a URL ending in offer.htm.
        assertTrue(page, page.endsWith("/offer.htm") && new File(Uri.parse(page).getPath()).isFile());

        JSONArray offers = new JSONArray(pageCall(wall, "offer/getOfferDatas?{}"));
        assertEquals(2, offers.length());
        assertEquals("Gem Match", offers.getJSONObject(0).getString("title"));
        assertEquals("100 gems", offers.getJSONObject(0).getString("coins"));
        assertEquals("follow", offers.getJSONObject(1).getString("tasktype"));
        pageCall(wall, "offer/gotoTaskDetial?1");
        assertTrue(shadowOf(webView(wall)).getLastLoadedUrl().endsWith("/detail.htm"));
        assertEquals("Like us on Facebook", new JSONObject(pageCall(wall, "offer/getTaskDetailData?{}")).getString("title"));
        pageCall(wall, "offer/gotoOffer?{}");

        pageCall(wall, "offer/gotoMarket?0");
        assertMarket("com.ixtafen.gems", nextStarted());
        SelfAgent.exeActiveTaskReward();
        assertTrue("not installed yet", paid.isEmpty());

        install("com.ixtafen.gems");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.ixtafen.gems")));
        // PACKAGE_ADDED is handled on the main looper, so the loop idles it until CtrlConfig
        // records the package, for at most 100 rounds.
        for (int i = 0; i < 100 && !CtrlConfig.installedPackages.contains("com.ixtafen.gems"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        Thread.sleep(100);
        SelfAgent.exeActiveTaskReward();
        SelfAgent.exeActiveTaskReward();
        assertEquals(Collections.singletonList(100), paid);
        assertFalse(SelfAgent.hasOffer(1));
    }

    /**
     * Clicking the follow task with a reward of 30 opens its web page. An immediate reward call
     * pays nothing. Backdating the stored click by 11 s lets the next call pay 30, the one after
     * pays nothing, and the task is gone.
     */
    @Test
    public void followTaskPaysOnlyAfterItsDurationAndOnce() {
        assertTrue(SelfAgent.hasFollowTask());
        assertTrue(SelfAgent.hasTask("facebook"));
        assertFalse(SelfAgent.hasTask("twitter"));
        SelfAgent.clickTask("facebook", 30);
        // No Facebook app: its web page, with the page id for $ACCOUNT
        assertEquals("https://www.facebook.com/ixtafen", nextStarted().getDataString());

        SelfAgent.exeActiveTaskReward();
        assertTrue(paid.isEmpty());
        // The click time is kept in seconds, so the current millis are divided by 1000 before 11
        // is subtracted.
        CoreContext.cache.putLong("last_click_time_facebook", System.currentTimeMillis() / 1000 - 11);
        SelfAgent.exeActiveTaskReward();
        SelfAgent.exeActiveTaskReward();
        assertEquals(Collections.singletonList(30), paid);
        assertFalse(SelfAgent.hasTask("facebook"));
    }

    /**
     * The more page lists two games in config order; gotoMarket?1 opens the second game's package,
     * and exit finishes the page.
     */
    @Test
    public void moreGamesPageListsTheConfigGamesAndOpensTheMarket() throws Exception {
        assertTrue(SelfAgent.hasMore());
        SelfAgent.showMore();
        AdActivity more = openAdActivity().get();
        // An offer wall opened above it leaves the more page its bridge
        SelfAgent.showOffer(0);
        openAdActivity();

        JSONArray games = new JSONArray(pageCall(more, "more/getMoreDatas?{}"));
        assertEquals(2, games.length());
        assertEquals("Tower Blocks", games.getJSONObject(0).getString("title"));
        assertEquals("Pixel Racer", games.getJSONObject(1).getString("title"));
        pageCall(more, "more/gotoMarket?1");
        assertMarket("com.ixtafen.racer", nextStarted());
        pageCall(more, "more/exit?{}");
        assertTrue(more.isFinishing());
    }

    /**
     * The listener hears loaded and then shown once the dialog activity is set up and the looper
     * idled. Clicking the action button finishes the dialog, but closed is reported only after the
     * dialog is paused, stopped and destroyed, and the game activity finishes too.
     */
    @Test
    public void exitDialogTellsItsListenerAndExitEndsTheGame() {
        List<String> events = new ArrayList<>();
        SelfAgent.showExit(game, new ExitListener() {
            public void onAdLoadFailed(String reason) { events.add("failed"); }
            public void onAdClosed() { events.add("closed"); }
            public void onAdShow() { events.add("shown"); }
            public void onAdLoaded() { events.add("loaded"); }
        });
        ActivityController<AdActivity> dialog = openAdActivity();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("loaded", "shown"), events);

        dialog.get().findViewById(R.id.ew_adAction).performClick();
        assertTrue(dialog.get().isFinishing());
        dialog.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("loaded", "shown", "closed"), events);
        assertTrue(game.isFinishing());
    }

    /**
     * showIcon adds a layer as the decor view's last child, holding the icon at width 120. A click
     * on the icon's first child runs the callback and opens the market for the racer package.
     * hideIcon empties the layer but leaves the layer in place.
     */
    @Test
    public void iconIsShownClickedAndHidden() {
        List<String> clicks = new ArrayList<>();
        assertTrue(SelfAgent.hasIcon());
        SelfAgent.showIcon(game, 120, 120, 10, 10, () -> clicks.add("icon"));
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        ViewGroup layer = (ViewGroup) decor.getChildAt(decor.getChildCount() - 1);
        ViewGroup icon = (ViewGroup) layer.getChildAt(0);
        assertEquals(120, icon.getLayoutParams().width);

        icon.getChildAt(0).performClick();
        assertEquals(Collections.singletonList("icon"), clicks);
        assertMarket("com.ixtafen.racer", nextStarted());

        SelfAgent.hideIcon(game);
        assertEquals(0, layer.getChildCount());
    }

    /**
     * Two show-and-hide rounds with the same arguments must put the icon at the same x,y. A second
     * showIcon without a hide replaces the icon: one child remains, at the new width 100 and x 30.
     */
    @Test
    public void iconShownAgainAfterHideStandsWhereItStoodFirst() {
        List<String> places = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            SDKAgent.showIcon(game, 120, 120, 10, 10, () -> { });
            ShadowLooper.idleMainLooper();
            ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
            View icon = ((ViewGroup) decor.getChildAt(decor.getChildCount() - 1)).getChildAt(0);
            places.add(icon.getX() + "," + icon.getY());
            SDKAgent.hideIcon(game);
        }
        assertEquals(places.get(0), places.get(1));

        SDKAgent.showIcon(game, 120, 120, 10, 10, () -> { });
        SDKAgent.showIcon(game, 100, 100, 30, 30, () -> { });
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        ViewGroup layer = (ViewGroup) decor.getChildAt(decor.getChildCount() - 1);
        assertEquals(1, layer.getChildCount());
        assertEquals(100, layer.getChildAt(0).getLayoutParams().width);
        assertEquals(30f, layer.getChildAt(0).getX(), 0);
    }

    /**
     * One ad notification is posted with the first game's title. Firing its content intent starts
     * exactly one market activity for the towers package, which the null that follows proves. With
     * push disabled, showPush posts nothing.
     */
    @Test
    public void pushIsShownFromConfigAndItsTapOpensTheMarketOnce() throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        SelfAgent.showPush(game);
        // The option push has mutex, so it stays away while an ad push shows
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Tower Blocks", shadowOf(shown.get(0)).getContentTitle());

        shown.get(0).contentIntent.send();
        ShadowLooper.idleMainLooper();
        assertMarket("com.ixtafen.towers", nextStarted());
        assertNull(nextStarted());

        manager.cancelAll();
        SelfAgent.setPushEnable(false);
        SelfAgent.showPush(game);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    /**
     * The image URL is built on the running server's base URL. The main placement resolves to one
     * entry, so asking for up to five still returns one.
     */
    @Test
    public void nativeDataComesFromTheConfig() {
        NativeAdData ad = SelfAgent.getNativeAdData("main");
        assertEquals("Pixel Racer", ad.title);
        assertEquals(server.url() + "/img/racer_l.png", ad.imageUrl);
        assertNull("the only entry is for main", SelfAgent.getNativeAdData("shop"));
        assertEquals(1, SelfAgent.getSelfNativeAdData("main", 5).size());
    }

    /**
     * The rule's tokens are joined by $$; with share:1 and rate:0, share checks true and rate
     * checks false, while the plain check and the result are true.
     */
    @Test
    public void checkControlFollowsTheControlRules() {
        CtrlRule rule = new CtrlRule();
        rule.expression = "custom_ctrl:1$$check_ctrl:1$$share:1$$rate:0";
        rule.priority = 1;
        CtrlConfig.ctrlRules = Collections.singletonList(rule);
        assertTrue(SelfAgent.getCheckCtrl());
        assertTrue(SelfAgent.getCheckCtrl("share"));
        assertFalse(SelfAgent.getCheckCtrl("rate"));
        assertTrue(SelfAgent.getCheckResult());

        // Adding geo_in:FR makes the rule stop matching, since the shipped config gives geo US (as
        // SDKAgentTest asserts), so the check and the result both turn false.
        rule.expression = "custom_ctrl:1$$check_ctrl:1$$geo_in:FR";
        assertFalse(SelfAgent.getCheckCtrl());
        assertFalse(SelfAgent.getCheckResult());
    }
}
