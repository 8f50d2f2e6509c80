/*
 * Tests CoreAgent.onCreate end to end. It fetches the config, stores it and applies it to
 * CtrlConfig, falls back to a stored config when the server is silent, shows the policy dialog for
 * EU users and invokes the callback once. setUp resets the static core state, the policy options
 * and the listener, so each test starts with no context, cache, geo, age or answer. The callback
 * only counts its calls, and awaitCallback drives the main looper so that callbacks posted there
 * can run. tearDown restores the data directory that one test swaps.
 */
package com.zenratra.core.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;

import com.zenratra.utils.LocalCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StubServer;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CoreAgentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AtomicInteger calls = new AtomicInteger();
    private final CoreCallback callback = calls::incrementAndGet;
    /**
     * Kept so tearDown can undo a test that points the server at another directory.
     */
    private final File defaultData = StubServer.dataDir;
    private StubServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        CoreContext.context = null;
        CoreContext.application = null;
        CoreContext.cache = null;
        ActivityHolder.activity = null;
        CtrlConfig.geo = null;
        CtrlConfig.age = 0;
        CtrlConfig.agreePolicy = false;
        CtrlConfig.policyStatus = -1;
        CoreAgent.setAutoShowPolicy(false);
        CoreAgent.setGDPRListener(null);
        server = StubServer.start();
        server.pointAt(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        StubServer.dataDir = defaultData;
    }

    /** Runs the main looper until the core's callback came, then a little longer to catch a second one. */
    private void awaitCallback() throws InterruptedException {
        // At most 250 rounds of 20 ms, about 5 s. Each round idles the main looper so tasks posted
        // to it run.
        for (int i = 0; i < 250 && calls.get() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The extra 100 ms and looper pass let a duplicate callback show up in the count.
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void startFetchesStoresAndAppliesTheConfigThenCallsBackOnce() throws Exception {
        CoreAgent.onCreate(activity, callback);
        assertSame(activity.getApplication(), CoreContext.application);
        assertSame(activity, ActivityHolder.activity);
        assertNotNull(CoreContext.cache);
        // The callback is not made inside onCreate itself.
        assertEquals(0, calls.get());

        awaitCallback();
        assertEquals(1, calls.get());
        LocalCache cache = CoreContext.cache;
        assertTrue(cache.getString("last_app_cfg").contains("\"ctrlRules\""));
        // update_data_time is stored in seconds, within 5 of now.
        assertEquals(System.currentTimeMillis() / 1000, cache.getLong("update_data_time"), 5);
        assertEquals("US", CoreAgent.getGeo());
        assertEquals(0, CoreAgent.isEu());
        assertEquals("1", CoreAgent.getAreaCode());
        assertEquals(2, CtrlConfig.ctrlRules.size());
        assertEquals("com.android.vending", CtrlConfig.platformApps.get("googleplay").pkgName);
        assertEquals(3600, CtrlConfig.pushUpdateInterval);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void storedConfigAndAgeServeWhenTheServerDoesNotAnswer() throws Exception {
        // Writes a config and an age into the cache under the core's file name. The cache and age
        // are then cleared, so onCreate must read them back from storage while the server is
        // stopped.
        CoreContext.cache = new LocalCache(app, "zenratra_core");
        CoreContext.cache.putString("last_app_cfg", "{\"cfg\":{\"geo\":{\"geo\":\"FR\",\"is_eu\":1},"
                + "\"ctrlRules\":[{\"expression\":\"geo_in:FR\",\"priority\":1}]}}");
        CoreAgent.setAge(21);
        CoreContext.cache = null;
        CtrlConfig.age = 0;
        server.stop();
        CoreAgent.setAutoShowPolicy(true);

        CoreAgent.onCreate(activity, callback);
        // Geo, age and the GDPR flag are already applied when onCreate returns, before the
        // callback.
        assertEquals("FR", CoreAgent.getGeo());
        assertEquals(21, CtrlConfig.age);
        assertTrue(CtrlConfig.isGdprRegion);
        awaitCallback();
        assertEquals(1, calls.get());
        assertEquals(1, CoreAgent.isEu());
        // It stays 0 because no fetch succeeded in this run.
        assertEquals(0, CoreContext.cache.getLong("update_data_time"));
        assertEquals("geo_in:FR", CtrlConfig.ctrlRules.get(0).expression);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void euUserIsAskedUntilAgreedAndTheListenerHearsTheAnswer() throws Exception {
        File dir = Files.createTempDirectory("cfg").toFile();
        String cfg = new String(Files.readAllBytes(new File(defaultData, "cfg.json").toPath()), StandardCharsets.UTF_8);
        // A copy of cfg.json with is_eu set to 1 makes the server answer with an EU config for
        // this test.
        Files.write(new File(dir, "cfg.json").toPath(), cfg.replace("\"is_eu\": 0", "\"is_eu\": 1").getBytes(StandardCharsets.UTF_8));
        StubServer.dataDir = dir;
        final Boolean[] heard = {null};
        CoreAgent.setGDPRListener(agree -> heard[0] = agree);

        CoreAgent.onCreate(activity, callback);
        awaitCallback();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Personalized ads stay off until the user agrees.
        assertFalse(CtrlConfig.personalizedAds);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Boolean.TRUE, heard[0]);
        assertTrue(CtrlConfig.personalizedAds);
        assertTrue(CtrlConfig.agreePolicy);
        assertTrue(CoreContext.cache.getBoolean("agree_policy"));

        calls.set(0);
        // Clearing the policy status makes the second onCreate decide again. Because the agreement
        // is stored, no new dialog should appear, so the latest dialog is still the first one.
        CtrlConfig.policyStatus = -1;
        CoreAgent.onCreate(activity, callback);
        awaitCallback();
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void callbackComesEvenWithoutAnActivity() throws Exception {
        CoreAgent.onCreate(null, callback);
        awaitCallback();
        assertEquals(1, calls.get());
        // With no activity, no cache is built, yet the callback still comes once.
        assertNull(CoreContext.cache);
    }
}
