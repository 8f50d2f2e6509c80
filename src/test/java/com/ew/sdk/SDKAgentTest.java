/*
 * Tests how SDKAgent starts up under Robolectric: when the init callback fires, how the debug flag
 * gates logging, exit, a geo refresh and the child-directed flag across a restart. setUp clears
 * the SDKAgent statics and CoreContext.cache, so every test begins uninitialized with no stored
 * callback. It then starts a StubServer, points the application at it and builds a resumed
 * activity. The start finishes only after onCreate returns, so tests poll isInitialized with real
 * sleeps while draining the main looper.
 */
package com.ew.sdk;

import android.app.Activity;
import android.app.Application;

import com.ew.sdk.ads.common.Constant;
import com.zenratra.core.common.CoreContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.StubServer;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SDKAgentTest {
    /**
     * Each entry records isInitialized at the moment of the call, so one string comparison checks
     * both the order of the callbacks and the flag.
     */
    private final List<String> calls = new ArrayList<>();
    private final InitCallback callback = new InitCallback() {
        @Override
        public void onStart() {
            calls.add("start " + SDKAgent.isInitialized());
        }

        @Override
        public void onEnd() {
            calls.add("end " + SDKAgent.isInitialized());
        }
    };
    private StubServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        SDKAgent.initialized = false;
        SDKAgent.deferredInit = false;
        SDKAgent.initCallback = null;
        // A null cache makes the next start build it again; the child-directed test relies on this
        // to mimic a new process.
        CoreContext.cache = null;
        server = StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        server.pointAt(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 250 times at 20 ms, about 5 s, idling the main looper so posted work runs. On
     * timeout it returns quietly and the caller's assertions fail instead.
     */
    private void awaitInitialized() throws InterruptedException {
        for (int i = 0; i < 250 && !SDKAgent.isInitialized(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * onStart runs inside onCreate, before the SDK is initialized. onEnd comes later and still
     * sees false, so the flag is set only after onEnd returns. A second onCreate once initialized
     * fires nothing, so the count stays at 2.
     */
    @Test
    public void initCallbackBracketsTheStartOnlyUntilTheCoreHasReported() throws Exception {
        SDKAgent.onCreate(activity, callback);
        assertEquals("[start false]", calls.toString());
        awaitInitialized();
        assertEquals("[start false, end false]", calls.toString());
        assertTrue(SDKAgent.isInitialized());

        SDKAgent.onCreate(activity, callback);
        awaitInitialized();
        assertEquals(2, calls.size());
    }

    /**
     * With the stored callback, the SHOW_AFTER start fires nothing, while the plain and SHOW_NONE
     * starts each fire onStart and onEnd fires once, which gives "[start false, start false, end
     * false]".
     */
    @Test
    public void storedCallbackServesThePlainAndTheTypedStart() throws Exception {
        SDKAgent.setInitCallback(callback);
        SDKAgent.onCreate(activity, SDKAgent.SHOW_AFTER);
        assertTrue(calls.isEmpty());
        SDKAgent.onCreate(activity);
        SDKAgent.onCreate(activity, SDKAgent.SHOW_NONE);
        awaitInitialized();
        assertEquals("[start false, start false, end false]", calls.toString());
        assertTrue(SDKAgent.isInitialized());
    }

    /**
     * Only the call made while debug is on may log under tag SDK_9999, so exactly one matching
     * line is counted.
     */
    @Test
    public void debugTurnsTheSdkLogOnAndOff() {
        SDKAgent.setDebug(true);
        SDKAgent.getCoinCurrency();
        SDKAgent.setDebug(false);
        SDKAgent.getCoinCurrency();
        long logged = ShadowLog.getLogsForTag("SDK_9999").stream()
                .filter(log -> log.msg.equals("Method [getCoinCurrency] called!")).count();
        assertEquals(1, logged);
    }

    @Test
    public void exitFinishesTheCurrentActivity() throws Exception {
        SDKAgent.onCreate(activity);
        SDKAgent.exit(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void updateGeoFetchesTheGeoAndTheOnlineParamsAgain() throws Exception {
        SDKAgent.onCreate(activity);
        awaitInitialized();
        assertEquals("US", SDKAgent.getGeo());
        assertEquals("100", SDKAgent.getOnlineParam("daily_bonus"));
        File dir = Files.createTempDirectory("cfg").toFile();
        String cfg = new String(Files.readAllBytes(new File(StubServer.dataDir, "cfg.json").toPath()), StandardCharsets.UTF_8);
        // Every quoted "100" in the copy becomes "200", and geo, is_eu and geo_areacode change
        // too, so the poll below can tell the new params from the old ones.
        Files.write(new File(dir, "cfg.json").toPath(), cfg.replace("\"US\"", "\"FR\"").replace("\"is_eu\": 0", "\"is_eu\": 1")
                .replace("\"geo_areacode\": \"1\"", "\"geo_areacode\": \"33\"").replace("\"100\"", "\"200\"").getBytes(StandardCharsets.UTF_8));
        File shipped = StubServer.dataDir;
        // dataDir is static, so it is put back in finally; without that, later tests would read
        // the edited copy.
        StubServer.dataDir = dir;
        try {
            SDKAgent.updateGeo();
            // This loop sleeps without idling the main looper, so the new params must arrive
            // without main-thread posts; it gives up after about 5 s.
            for (int i = 0; i < 250 && !"200".equals(SDKAgent.getOnlineParam("daily_bonus")); i++) {
                Thread.sleep(20);
            }
        } finally {
            StubServer.dataDir = shipped;
        }
        assertEquals("200", SDKAgent.getOnlineParam("daily_bonus"));
        assertEquals("FR", SDKAgent.getGeo());
        assertEquals(1, SDKAgent.isEu());
    }

    @Test
    public void childDirectedFlagOutlivesARestart() throws Exception {
        SDKAgent.onCreate(activity);
        SDKAgent.isChildDirected(true);
        // Wiping the cache and the flag mimics a restart. The second onCreate must read the flag
        // back from what isChildDirected stored.
        CoreContext.cache = null;
        Constant.childDirected = false;
        SDKAgent.onCreate(activity);
        assertTrue(Constant.childDirected);
    }
}
