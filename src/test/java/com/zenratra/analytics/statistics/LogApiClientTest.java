/*
 * Tests how LogApiClient obtains a token and holds logs on the device until a client can send
 * them. It also provides the await, values and delivered helpers that AnalyticsAgentTest reuses.
 * setUp first stops the previous client's cache manager. It then swaps a fresh client into the
 * singleton holder through its private constructor and clears the stored token and the recorded
 * posts, so each test begins with no client, no token and nothing delivered. Private fields and
 * the nested flush task are reached by reflection.
 */
package com.zenratra.analytics.statistics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.aliyun.sls.android.sdk.SLSDatabaseManager;
import com.aliyun.sls.android.sdk.model.Log;
import com.zenratra.analytics.AnalyticsAgent;
import com.zenratra.core.common.CoreAgent;
import com.zenratra.core.common.CoreContext;
import com.zenratra.core.common.CtrlConfig;
import com.zenratra.utils.ObjectStore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import standin.LogStore;
import standin.StubServer;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LogApiClientTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        server.pointAt(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoreContext.cache = null;
        CoreAgent.onCreate(activity, null);
        AnalyticsAgent.init(activity.getApplication());
        AnalyticsAgent.onCreate(activity);
        // a fresh start: no client, no cache timer of an earlier test, no stored token, an empty log store
        LogCacheManager manager = (LogCacheManager) field("cacheManager").get(LogApiClient.getInstance());
        // Stopped before the instance is replaced, so a timer from an earlier test cannot fire
        // into this one.
        if (manager != null) manager.stop();
        Constructor<LogApiClient> create = LogApiClient.class.getDeclaredConstructor();
        create.setAccessible(true);
        // getInstance returns whatever the holder holds, so this new instance is the one the agent
        // and the tests share.
        LogApiClient.LogApiClientHolder.INSTANCE = create.newInstance();
        // Without a stored token, the first log has to fetch one.
        ObjectStore.getInstance(app).put("LOG_TOKEN", null);
        LogStore.posts.clear();
    }

    @After
    public void tearDown() {
        // A null appKey means the manifest's APP_KEY is used, so the refused key from one test
        // does not carry into the next.
        CtrlConfig.appKey = null;
        server.stop();
    }

    private static Field field(String name) throws NoSuchFieldException {
        Field field = LogApiClient.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Checks the condition before any sleep, so a condition that is already true returns at once.
     * After that it polls every 50 ms and fails with "timed out" once the deadline passes. For
     * example, 5000 ms allows about 100 checks.
     */
    public static void await(long millis, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    static ConcurrentHashMap<String, String> values(String key, String value) {
        ConcurrentHashMap<String, String> values = new ConcurrentHashMap<>();
        values.put(key, value);
        return values;
    }

    /** The logs delivered to a log store, in order of delivery. */
    public static List<JSONObject> delivered(String store) throws Exception {
        List<JSONObject> logs = new ArrayList<>();
        for (LogStore.Post post : LogStore.posts) {
            // Only the first log of each post is read, matching one event per post.
            if (post.store.equals(store)) logs.add(new JSONObject(post.json).getJSONArray("__logs__").getJSONObject(0));
        }
        return logs;
    }

    /**
     * Counts every record in the device database, whatever its store.
     */
    private static int kept() {
        return SLSDatabaseManager.getInstance().queryRecordFromDB().size();
    }

    @Test
    public void refusedTokenKeepsTheEventOnTheDeviceUntilALaterTokenSendsIt() throws Exception {
        final LogApiClient api = LogApiClient.getInstance();
        // The server refuses this key, so no token and no client should result.
        CtrlConfig.appKey = "unknown-app-key";
        AnalyticsAgent.trackEvent("level_up", values("level", "3"));
        // Both flags false means the token request and client setup have finished, whether they
        // succeeded or failed.
        await(10000, () -> !api.tokenRequesting && !api.initializing);
        assertNull(api.client);
        assertEquals(1, kept());
        assertTrue(delivered("level_up").isEmpty());

        CtrlConfig.appKey = null; // the manifest's APP_KEY from here on
        AnalyticsAgent.trackEvent("level_up", values("level", "4"));
        // With the manifest key, a token arrives and the client is created.
        await(10000, () -> api.client != null);
        // the client's cache manager has started its timer; the timer's task, due 30 s later, runs here at once
        LogCacheManager manager = (LogCacheManager) field("cacheManager").get(api);
        Field timer = LogCacheManager.class.getDeclaredField("timer");
        timer.setAccessible(true);
        assertNotNull(timer.get(manager));
        // The nested task class needs its outer manager as the constructor argument. Running it
        // directly does the flush without waiting for the timer.
        Constructor<?> flush = Class.forName(LogCacheManager.class.getName() + "$CacheFlushTask")
                .getDeclaredConstructor(LogCacheManager.class);
        flush.setAccessible(true);
        ((TimerTask) flush.newInstance(manager)).run();
        // Both events kept on the device go out in the order they were tracked, and the database
        // ends up empty.
        await(5000, () -> delivered("level_up").size() == 2 && kept() == 0);
        List<JSONObject> logs = delivered("level_up");
        assertEquals("3", logs.get(0).getString("level"));
        assertEquals("4", logs.get(1).getString("level"));

        // with a client, an event goes out at once
        AnalyticsAgent.trackEvent("level_up", values("level", "5"));
        await(5000, () -> delivered("level_up").size() == 3);
        assertEquals(0, kept());
        JSONObject log = delivered("level_up").get(2);
        assertEquals("5", log.getString("level"));
        // The _token field of the sent log carries the store name.
        assertEquals("level_up", log.getString("_token"));
        assertEquals("1", log.getString("_os_type"));
        assertEquals("ixtafen-app-key", log.getString("_appkey"));
        assertEquals(app.getPackageName(), log.getString("_app_pkg"));
        assertEquals(CtrlConfig.zenratraId, log.getString("_zenratra_id"));
        // Event time is in seconds and may differ by up to 60 from the test's clock.
        assertEquals(System.currentTimeMillis() / 1000, log.getLong("_event_time"), 60);
    }

    @Test
    public void logWithoutAnAppKeyLeavesTheNextLogFreeToFetchAToken() throws Exception {
        LogApiClient api = LogApiClient.getInstance();
        // The package's own mutable metaData bundle, so removing APP_KEY is seen by code that
        // reads the manifest.
        Bundle meta = Shadows.shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        String key = meta.getString("APP_KEY");
        meta.remove("APP_KEY");
        CtrlConfig.appKey = null;
        api.addLog("level_up", new Log());
        // A log with no key to use must not leave initializing set, or the next log could not
        // start a token fetch.
        assertFalse(api.initializing);

        meta.putString("APP_KEY", key);
        api.addLog("level_up", new Log());
        await(10000, () -> api.client != null);
        // Both logs are still held on the device right after the client appears.
        assertEquals(2, kept());
    }
}
