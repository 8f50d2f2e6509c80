/*
 * Tests CtrlMatcher's reading of rule expressions. Conditions are joined by $$ when all must hold
 * and by || when any may hold, lists use commas, ranges use dashes, and the in and out forms cover
 * ad type, page, date, level, geo and market. setUp gives the matcher a context and cache, level
 * 0, geo US and no platform apps, and initialises MarketChecker against the test application's
 * package manager. Rules are installed either through CtrlConfig.ctrlRules or passed directly as
 * Condition lists.
 */
package com.zenratra.core.ctrl;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.zenratra.core.common.CoreContext;
import com.zenratra.core.common.CtrlConfig;
import com.zenratra.core.common.CtrlRule;
import com.zenratra.core.common.PlatformApp;
import com.zenratra.utils.LocalCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CtrlMatcherTest {
    /** A rule subclass, as the ad code's frequency conditions are. */
    static class Condition extends CtrlRule {
        /**
         * Sets the inherited expression and priority fields directly.
         */
        Condition(String expression, int priority) {
            this.expression = expression;
            this.priority = priority;
        }
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        CoreContext.context = app;
        CoreContext.cache = new LocalCache(app, "ctrl-test");
        CtrlConfig.level = 0;
        CtrlConfig.geo = "US";
        CtrlConfig.platformApps.clear();
        MarketChecker.init(app);
    }

    private static void rules(CtrlRule... rules) {
        // Copied into a new list so each test installs its own rule set.
        CtrlConfig.ctrlRules = new ArrayList<CtrlRule>(Arrays.asList(rules));
    }

    @Test
    public void pageControlMatchesAdTypeAndPageButNotSwitchRules() {
        rules(new Condition("adtype_in:interstitial$$page_in:pause,levelend", 1),
                new Condition("custom_ctrl:1$$adtype_in:banner", 5));
        assertTrue(CtrlMatcher.isPageControlled("interstitial", "pause", null));
        assertFalse(CtrlMatcher.isPageControlled("interstitial", "home", null));
        assertFalse(CtrlMatcher.isPageControlled("video", "pause", null));
        // The banner rule carries custom_ctrl, and such switch rules take no part in page control.
        assertFalse(CtrlMatcher.isPageControlled("banner", "pause", null));
        // With no rule list, nothing is page controlled.
        CtrlConfig.ctrlRules = null;
        assertFalse(CtrlMatcher.isPageControlled("interstitial", "pause", null));
    }

    @Test
    public void bestRuleIsTheMatchingOneOfHighestPriority() {
        List<Condition> conditions = Arrays.asList(new Condition("adtype_in:video", 9), new Condition("adtype_in:interstitial", 1),
                new Condition("adtype_in:interstitial$$page_in:pause", 3), new Condition("", 3));
        // Index 2 matches both ad type and page, and its priority 3 beats index 1's priority 1.
        // Index 3 also has priority 3, and the earlier index is the one returned.
        assertEquals(2, CtrlMatcher.findBestRuleIndex(conditions, "interstitial", "pause", null));
        // With page home, index 2 fails, and the empty expression of index 3 matches with priority
        // 3, above index 1's 1. The video rule never matches.
        assertEquals(3, CtrlMatcher.findBestRuleIndex(conditions, "interstitial", "home", null));
        assertEquals(-1, CtrlMatcher.findBestRuleIndex(new ArrayList<Condition>(), "interstitial", "home", null));
    }

    @Test
    public void customControlTakesTheValueOfTheHighestPriorityRule() {
        rules(new Condition("custom_ctrl:1$$rate:1", 1), new Condition("custom_ctrl:1$$rate:0", 2));
        // The priority 2 rule says rate:0, so it wins over priority 1's rate:1.
        assertFalse(CtrlMatcher.isCustomCtrlTop("rate"));
        rules(new Condition("custom_ctrl:1$$rate:1", 3), new Condition("custom_ctrl:1$$rate:0", 2));
        assertTrue(CtrlMatcher.isCustomCtrlTop("rate"));
        assertFalse(CtrlMatcher.isCustomCtrlTop("other"));
        rules(new Condition("custom_ctrl:1$$rate:1", 0));
        // A lone rule of priority 0 does not switch the value on even with rate:1.
        assertFalse(CtrlMatcher.isCustomCtrlTop("rate"));
    }

    @Test
    public void dateLevelAndGeoConditions() {
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // A date range from today to today, in yyyyMMdd, includes today.
        assertTrue(CtrlMatcher.matchesAllConditions("date_in:" + today + "-" + today, "video", null, null));
        assertFalse(CtrlMatcher.matchesAllConditions("date_in:20000101-20000102", "video", null, null));

        CtrlConfig.level = 7;
        assertTrue(CtrlMatcher.matchesAllConditions("level_in:3-7", "video", null, null));
        // A list may mix a range (8-9) and a single value (1). Level 7 is in neither.
        assertFalse(CtrlMatcher.matchesAllConditions("level_in:8-9,1", "video", null, null));
        assertFalse(CtrlMatcher.matchesAllConditions("level_out:7", "video", null, null));

        assertTrue(CtrlMatcher.matchesAllConditions("geo_in:GB,US", "video", null, null));
        assertFalse(CtrlMatcher.matchesAllConditions("geo_out:US", "video", null, null));
        // || needs only one side, and level 7 matches.
        assertTrue(CtrlMatcher.matchesAllConditions("geo_in:DE||level_in:7", "video", null, null));
        // $$ needs every part, and level 1 fails.
        assertFalse(CtrlMatcher.matchesAllConditions("geo_in:US$$level_in:1", "video", null, null));
        assertFalse(CtrlMatcher.matchesAllConditions("geo_in:DE,4G", "video", null, null));
        assertTrue(CtrlMatcher.matchesAllConditions("geo_out:DE,4G", "video", null, null));
        CtrlConfig.geo = null;
        // With no geo, geo_in never matches and geo_out always does.
        assertFalse(CtrlMatcher.matchesAllConditions("geo_in:US", "video", null, null));
        assertTrue(CtrlMatcher.matchesAllConditions("geo_out:US", "video", null, null));
    }

    @Test
    public void marketInAndOutFollowTheInstalledMarketApp() {
        PlatformApp market = new PlatformApp();
        market.pkgName = "com.android.vending";
        CtrlConfig.platformApps.put("googleplay", market);
        // The market app is configured but not installed, so market_in fails.
        assertFalse(CtrlMatcher.matchesAllConditions("market_in:googleplay", "video", null, null));
        assertTrue(CtrlMatcher.matchesAllConditions("market_out:googleplay", "video", null, null));

        PackageInfo info = new PackageInfo();
        info.packageName = "com.android.vending";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        // A list matches if any named market is installed. Amazon has no platform app here, yet
        // googleplay suffices.
        assertTrue(CtrlMatcher.matchesAllConditions("market_in:amazon,googleplay", "video", null, null));
        assertFalse(CtrlMatcher.matchesAllConditions("market_out:googleplay", "video", null, null));
        assertFalse(CtrlMatcher.matchesAllConditions("market_in:amazon", "video", null, null));
    }
}
