/*
 * Gives each network test a fresh SDK and the stub server before every test, and a way to wait on
 * results. Before each test, the server gets its own data directory, and the core context, cache
 * and the AdManager and AdConfigService singletons are cleared. A new activity is built, and a
 * listener is installed that writes each callback into events. A test then calls startAds, which
 * writes adcfg.json for the server and runs the start calls in order. Tests then poll with await,
 * which idles the main looper between checks so posted callbacks run. After each test, stopServer
 * stops the server and restores the static data directory.
 */
package com.ew.sdk.nads.ad;

import android.app.Activity;
import android.app.Application;
import android.util.SparseArray;

import com.ew.sdk.AdListener;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.AdManager;
import com.ew.sdk.nads.NGAdsAgent;
import com.ew.sdk.nads.model.AdsData;
import com.ew.sdk.nads.service.AdConfigService;
import com.zenratra.core.common.ActivityHolder;
import com.zenratra.core.common.CoreAgent;
import com.zenratra.core.common.CoreContext;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.StubServer;

import static org.junit.Assert.assertTrue;

/**
 * Starts the SDK's ads afresh as the game does (core start, NGAdsAgent.onCreate and initData) against
 * the server stand-in, which serves an ad config listing the units under test; records what reaches
 * the game's AdListener as "type name event".
 */
public abstract class NetworkTestBase {
    protected final Application app = RuntimeEnvironment.getApplication();
    /**
     * A copy-on-write list, because SDK callbacks may add events from other threads while the test
     * thread reads and searches them.
     */
    protected final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * StubServer.dataDir is static and shared by every test class, so the value found at
     * construction is kept for stopServer to put back.
     */
    private final File defaultData = StubServer.dataDir;
    private StubServer server;
    protected Activity activity;

    @Before
    public void startServer() throws Exception {
        // A new temporary directory per test keeps one test's adcfg.json from being served to the
        // next.
        StubServer.dataDir = Files.createTempDirectory("adcfg").toFile();
        server = StubServer.start();
        server.pointAt(app);
        // Cleared so that CoreAgent.onCreate in startAds builds the context and cache again rather
        // than reusing a previous test's.
        CoreContext.context = null;
        CoreContext.cache = null;
        // Both singletons keep their config and adapters across tests; nulling the private
        // instance fields makes getInstance build new ones.
        for (Class<?> single : new Class<?>[]{AdManager.class, AdConfigService.class}) {
            Field instance = single.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Zero delay lets video units start loading at once, so awaits on hasVideo fit in the
        // polling window.
        NGAdsAgent.setDelayLoadVideoTime(0);
        NGAdsAgent.setAdListener(new AdListener() {
            public void onAdLoadSucceeded(AdBase ad) {
                record(ad, "loaded");
            }

            public void onAdNoFound(AdBase ad) {
                record(ad, "nofound");
            }

            public void onAdError(AdBase ad, String msg, Exception e) {
                record(ad, "error");
            }

            public void onAdShow(AdBase ad) {
                record(ad, "show");
            }

            public void onRewarded(AdBase ad) {
                record(ad, "rewarded");
            }

            public void onAdClosed(AdBase ad) {
                record(ad, "closed");
            }
        });
    }

    @After
    public void stopServer() {
        server.stop();
        StubServer.dataDir = defaultData;
    }

    private void record(AdBase ad, String event) {
        // Gives strings such as "interstitial admob closed", the form every awaitEvent call
        // searches for.
        events.add(ad.type + " " + ad.name + " " + event);
    }

    /** An ad unit of the config: its type, network name, ad id, priority and score. */
    protected static JSONObject unit(String type, String name, String adId, int priority, double score) throws Exception {
        return new JSONObject().put("type", type).put("name", name).put("adId", adId)
                .put("priority", priority).put("score", score);
    }

    /**
     * Serves an ad config with these units (network ads only on every page) and the app keys, and
     * starts the ads the way SDKAgent does.
     */
    protected void startAds(JSONObject... units) throws Exception {
        // The first unit's id is read before "type" is removed; its arrival in AdConfigService
        // marks the config as loaded.
        String firstId = units[0].getString("adId");
        JSONObject types = new JSONObject();
        for (JSONObject unit : units) {
            // Removing "type" changes the caller's JSONObject: it moves into the unit's place in
            // the config instead of remaining a field of the unit.
            String type = (String) unit.remove("type");
            if (!types.has(type)) {
                // The entry for a type is created on its first unit only, so two units of one type
                // share one ads array and one default weight pair.
                types.put(type, new JSONObject().put("ads", new JSONArray())
                        .put("weights", new JSONObject().put("default", new JSONArray().put(1).put(0))));
            }
            types.getJSONObject(type).getJSONArray("ads").put(unit);
        }
        JSONObject config = new JSONObject().put("update_interval", 0).put("unity_game_id", "1234567")
                .put("ironsource_app_key", "ironsource-app-key").put("types", types);
        // Written before the start calls below, so the first config request from the SDK already
        // finds these units.
        Files.write(new File(StubServer.dataDir, "adcfg.json").toPath(), config.toString().getBytes(StandardCharsets.UTF_8));
        // The core start comes first, then the view and agent starts, then initData, mirroring the
        // game's order; initData begins the config fetch.
        CoreAgent.onCreate(activity, null);
        NGAdsAgent.onCreateViewAd(activity);
        NGAdsAgent.onCreate(activity);
        NGAdsAgent.initData(app);
        // Waiting on the first id makes a test fail here with the event log if the served config
        // never reaches the config service.
        await("the served config", () -> configured(firstId));
    }

    private static boolean configured(String adId) {
        SparseArray<ArrayList<AdsData>> units = AdConfigService.getInstance().allAdDatas;
        // Looks through every type's list, because the first unit's type is no longer known once
        // its "type" field has been removed.
        for (int i = 0; i < units.size(); i++) {
            for (AdsData unit : units.valueAt(i)) {
                if (adId.equals(unit.adId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs the main looper (and lets the other threads work) until the condition holds. */
    protected void await(String what, BooleanSupplier condition) throws InterruptedException {
        // At most 250 rounds of 20 ms, about 5 seconds of real time; each round also idles the
        // main looper so callbacks posted there run.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The final check repeats the condition so a timeout fails with the awaited name and every
        // event recorded so far.
        assertTrue("waited for " + what + " after " + events, condition.getAsBoolean());
    }

    protected void awaitEvent(String event) throws InterruptedException {
        await(event, () -> events.contains(event));
    }
}
