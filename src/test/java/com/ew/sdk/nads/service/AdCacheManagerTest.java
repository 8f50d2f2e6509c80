/*
 * Reads a fixed ad config from the local cache and checks how AdCacheManager picks the next
 * interstitial unit to load and how AdConfigService's page weights gate network and house ads.
 * Before each test, AdConfigService is rebuilt and loadLocalConfig parses the cached JSON, so
 * units come back as fresh AdsData. Tests change load times, failures and impression counts on
 * those objects and read what getAbleAds returns. The AdCacheManager singleton is not reset
 * between tests.
 */
package com.ew.sdk.nads.service;

import android.app.Application;

import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.model.AdsData;
import com.ew.sdk.nads.util.AdImpressionsUtil;
import com.zenratra.core.common.CoreContext;
import com.zenratra.utils.LocalCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.*;

/**
 * The rules the ad config sets: which unit loads next, impression caps, and networks against house
 * ads per page.
 */
@RunWith(RobolectricTestRunner.class)
public class AdCacheManagerTest {
    /**
     * Unit "d" has the highest priority, but close_load bars "facebook" from interstitials. That
     * leaves "a" (priority 3, capped at 1 impression) first, then "c" and "b" at priority 2,
     * ordered by score 0.9 over 0.5.
     */
    private static final String CONFIG = "{\"types\": {\"interstitial\": {"
            + "\"weights\": {\"default\": [1, 0], \"switchin\": [0, 1]}, \"ads\": ["
            + "{\"name\": \"admob\", \"adId\": \"a\", \"priority\": 3, \"max_impressions\": 1},"
            + "{\"name\": \"admob\", \"adId\": \"b\", \"priority\": 2, \"score\": 0.5},"
            + "{\"name\": \"admob\", \"adId\": \"c\", \"priority\": 2, \"score\": 0.9},"
            + "{\"name\": \"facebook\", \"adId\": \"d\", \"priority\": 4}]}},"
            + "\"close_load\": [{\"value\": \"facebook\", \"expression\": \"adtype_in:interstitial\"}]}";

    private final AdCacheManager cacheManager = AdCacheManager.getInstance();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CoreContext.context = app;
        CoreContext.cache = new LocalCache(app, "ads");
        // Dropping the singleton makes getInstance create a new service, so loadLocalConfig parses
        // into empty state.
        Field instance = AdConfigService.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        readConfig(CONFIG);
    }

    private void readConfig(String json) {
        // Places the JSON under the key loadLocalConfig reads; the assert fails the test at once
        // if the text does not parse into a config.
        CoreContext.cache.putString("LAST_AD_CONFIG_DATA", json);
        assertTrue(AdConfigService.getInstance().loadLocalConfig());
    }

    private AdsData unit(String adId) {
        // AdConfigService stores units keyed by the hashCode of the type name, so this matches its
        // lookup.
        for (AdsData ad : AdConfigService.getInstance().allAdDatas.get("interstitial".hashCode())) {
            if (ad.adId.equals(adId)) return ad;
        }
        throw new AssertionError(adId);
    }

    private List<AdsData> next(AdBase... fails) {
        // The passed ads count as failed for this pick and are skipped; an empty list means
        // nothing has failed.
        return cacheManager.getAbleAds("interstitial", new CopyOnWriteArrayList<>(Arrays.asList(fails)));
    }

    @Test
    public void theBestAbleUnitLoadsAndHoldsTheOthersUntilItFailsOrIsCapped() {
        // d ranks first but its network may not load interstitials
        assertEquals(Collections.singletonList(unit("a")), next());
        // While "a" is loading, the next pick is empty, so no second unit starts beside it.
        unit("a").adStartLoadTime = System.currentTimeMillis();
        assertTrue(next().isEmpty());
        unit("a").adStartLoadTime = 0;
        // A loaded "a" holds the others back in the same way until it fails or is capped.
        unit("a").adLoadedTime = System.currentTimeMillis();
        assertTrue(next().isEmpty());
        // a failure hands on; on equal priority the higher score comes first
        assertEquals(Collections.singletonList(unit("c")), next(unit("a")));
        assertEquals(Collections.singletonList(unit("b")), next(unit("a"), unit("c")));
        // With "a", "b" and "c" all failed and "d" barred, nothing is left to load.
        assertTrue(next(unit("a"), unit("b"), unit("c")).isEmpty());

        // the count of the day stays when the config is read again
        unit("a").current_impressions.had_impressions = 1;
        AdImpressionsUtil.save(unit("a"));
        // Reads the config text again with a trailing space; the fresh "a" must still carry the
        // saved count.
        readConfig(CONFIG + " ");
        assertEquals(1, unit("a").current_impressions.had_impressions);
        // "a" is now capped, so "c" comes first without any failures being passed.
        assertEquals(Collections.singletonList(unit("c")), next());
    }

    @Test
    public void weightsPutNetworksOrHouseAdsFirstPerPage() {
        AdConfigService config = AdConfigService.getInstance();
        // A page without its own entry falls back to "default" [1, 0]: networks may show and house
        // ads may not. "switchin" [0, 1] reverses both answers.
        assertTrue(config.isShowAd("interstitial", "pause"));
        assertFalse(config.canShowSelfAd("interstitial", "pause"));
        assertFalse(config.isShowAd("interstitial", "switchin"));
        assertTrue(config.canShowSelfAd("interstitial", "switchin"));
        // The config has no video type, so no weights exist, and neither networks nor house ads
        // may show.
        assertNull(config.getAdWeightArray("video", "pause"));
        assertFalse(config.isShowAd("video", "pause"));
        assertFalse(config.canShowSelfAd("video", "pause"));
    }
}
