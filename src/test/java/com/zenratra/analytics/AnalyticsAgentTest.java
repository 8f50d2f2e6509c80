/*
 * Exercises the analytics agent's session handling and event logging under Robolectric, against a
 * StubServer the app is pointed at. Each test starts with an activity that is created but not yet
 * started, and the core and analytics agents are set up in the order the activity's onCreate would
 * run them. tearDown puts back the static timeout, active-time and enabled settings that the tests
 * change. The logs helper merges what reached the server with what the device database still
 * holds, so assertions do not depend on whether a log was already sent.
 */
package com.zenratra.analytics;

import android.app.Activity;
import android.app.Application;

import com.aliyun.sls.android.sdk.LogEntity;
import com.aliyun.sls.android.sdk.SLSDatabaseManager;
import com.zenratra.analytics.common.AnalyticsException;
import com.zenratra.analytics.common.SessionStats;
import com.zenratra.core.common.CoreAgent;
import com.zenratra.core.common.CoreContext;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import standin.StubServer;

import static com.zenratra.analytics.statistics.LogApiClientTest.await;
import static com.zenratra.analytics.statistics.LogApiClientTest.delivered;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsAgentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private ActivityController<Activity> controller;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        server.pointAt(app);
        // as SDKAgent.onCreate runs inside the activity's onCreate
        controller = Robolectric.buildActivity(Activity.class).create();
        Activity activity = controller.get();
        // Cleared so CoreAgent.onCreate builds the cache again for this test's activity instead of
        // reusing one from an earlier test.
        CoreContext.cache = null;
        CoreAgent.onCreate(activity, null);
        AnalyticsAgent.init(activity.getApplication());
        AnalyticsAgent.onCreate(activity);
    }

    @After
    public void tearDown() {
        // Static settings outlive the test, so the defaults the other tests expect are restored
        // here.
        Analytics.sessionTimeout = 30;
        AnalyticsAgent.setSaveActiveTime(false);
        AnalyticsAgent.setEnabled(app, true);
        server.stop();
    }

    /** The logs of a log store, delivered or still kept on the device. */
    private static List<JSONObject> logs(String store) throws Exception {
        List<JSONObject> logs = delivered(store);
        for (LogEntity entity : SLSDatabaseManager.getInstance().queryRecordFromDB()) {
            if (entity.getStore().equals(store)) {
                // Each stored record wraps its log in a __logs__ array, and only the first entry
                // is taken, the same shape delivered() reads.
                logs.add(new JSONObject(entity.getJsonString()).getJSONArray("__logs__").getJSONObject(0));
            }
        }
        return logs;
    }

    private static ConcurrentHashMap<String, String> values() {
        ConcurrentHashMap<String, String> values = new ConcurrentHashMap<>();
        values.put("stage", "2");
        return values;
    }

    @Test
    public void pauseLongerThanTheSessionTimeoutStartsANewSessionAndReportsTheActiveTime() throws Exception {
        // With a 1 s timeout, the 1.2 s pause below counts as leaving the session, and the 1.2 s
        // before it gives at least 1 s of active time.
        Analytics.sessionTimeout = 1;
        AnalyticsAgent.setSaveActiveTime(true);
        controller.start().resume();
        Thread.sleep(1200);
        controller.pause();
        Thread.sleep(1200);
        String sessionDate = SessionStats.getActiveDate();
        int reports = logs("app_active_time").size();

        controller.resume();
        // The count is taken before resuming, so one extra log proves that the resume after the
        // long pause sent exactly one active-time report.
        await(5000, () -> logs("app_active_time").size() == reports + 1);
        List<JSONObject> active = logs("app_active_time");
        JSONObject report = active.get(active.size() - 1);
        assertTrue(report.getLong("active_time") >= 1);
        // The report carries the date of the session that ended, and only afterwards does the
        // active date move on to the new session.
        assertEquals(sessionDate, report.getString("active_date"));
        await(2000, () -> !sessionDate.equals(SessionStats.getActiveDate()));

        Thread.sleep(1000);
        // Worked: 1.2 s active before the pause plus 1 s after resuming gives about 2.2 s of use,
        // so both totals reach 2.
        assertTrue(AnalyticsAgent.getAppInstallTime() >= 2);
        assertTrue(AnalyticsAgent.getAppUseTime() >= 2);
    }

    @Test
    public void shortPauseKeepsTheSession() throws Exception {
        AnalyticsAgent.setSaveActiveTime(true);
        controller.start().resume();
        controller.pause();
        // 300 ms stays far below the default timeout of 30, so the session should survive.
        Thread.sleep(300);
        String sessionDate = SessionStats.getActiveDate();
        int reports = logs("app_active_time").size();
        controller.resume();
        assertEquals(reports, logs("app_active_time").size());
        assertEquals(sessionDate, SessionStats.getActiveDate());
    }

    @Test
    public void disabledAnalyticsLogsNoEvent() throws Exception {
        AnalyticsAgent.setEnabled(app, false);
        AnalyticsAgent.trackEvent("stage_clear", values());
        // Gives any asynchronous send time to happen before checking that nothing was logged.
        Thread.sleep(300);
        assertTrue(logs("stage_clear").isEmpty());

        AnalyticsAgent.setEnabled(app, true);
        AnalyticsAgent.trackEvent("stage_clear", values());
        await(5000, () -> logs("stage_clear").size() == 1);
        assertEquals("2", logs("stage_clear").get(0).getString("stage"));
    }

    /**
     * An empty event name must throw rather than be logged.
     */
    @Test(expected = AnalyticsException.class)
    public void eventWithoutNameIsRefused() throws Exception {
        AnalyticsAgent.trackEvent("", values());
    }
}
