/*
 * Downloads the app's config on the SDK's task pool, keeps the raw JSON and its fetch time in the
 * store, and copies its parts into CtrlConfig. update, and refresh which passes no done, hand
 * fetch to TaskExecutor. fetch builds the request URL, calls apply, and stores the text only after
 * apply succeeds. apply can also be called directly with stored JSON; it needs CoreContext.cache
 * to be set, and it writes the geo facts to the store.
 */
package com.zenratra.core.internal;

import android.content.Context;

import com.zenratra.core.common.CoreAgent;
import com.zenratra.core.common.CoreContext;
import com.zenratra.core.common.CtrlConfig;
import com.zenratra.core.common.CtrlRule;
import com.zenratra.core.common.PlatformApp;
import com.zenratra.utils.AppInfo;
import com.zenratra.utils.LocalCache;
import com.zenratra.utils.Logger;
import com.zenratra.utils.net.HttpClient;
import com.zenratra.utils.net.HttpRequest;
import com.zenratra.utils.net.HttpResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The app's online config: fetched from the maker's server, stored as "last_app_cfg" (with
 * "update_data_time", epoch seconds), and read into CtrlConfig and the store.
 */
public class ConfigManager {
    /**
     * Its scheme and host may be replaced by the SDK_SERVER_URL meta-data through
     * AppInfo.serverUrl.
     */
    static final String CONFIG_URL = "http://api.example/cfg";

    private static final ConfigManager instance = new ConfigManager();

    public static ConfigManager getInstance() {
        return instance;
    }

    /** Fetches the config again off the main thread, e.g. when the network returns. */
    public void refresh() {
        update(null);
    }

    /**
     * Fetches and applies the config off the main thread, then runs done there, whether the fetch
     * succeeded or not.
     */
    public void update(final Runnable done) {
        TaskExecutor.execute(new TaskCallback() {
            @Override
            public void onCall() {
                try {
                    fetch();
                } finally {
                    // Because the post sits in finally, done is still run when fetch ends by an
                    // unchecked throw.
                    if (done != null) CoreAgent.handler.post(done);
                }
            }
        });
    }

    private void fetch() {
        Context context = CoreContext.context;
        LocalCache cache = CoreContext.cache;
        // Before CoreAgent.onCreate has set these, nothing is fetched, but update still posts
        // done.
        if (context == null || cache == null) return;
        // The query carries the package name and version code, e.g. ?pkg=com.app&vc=12, and
        // serverUrl may then swap the host.
        String url = AppInfo.serverUrl(context, CONFIG_URL + "?pkg=" + context.getPackageName()
                + "&vc=" + AppInfo.getVersionCode(context));
        try {
            HttpResponse res = HttpClient.get(new HttpRequest(url));
            if (res.statusCode != 200 || res.body == null) {
                Logger.logErr("app config: http " + res.statusCode);
                return;
            }
            String json = new String(res.body, "UTF-8");
            // apply runs before the text is stored, so a body that is not a config throws here,
            // and the last stored config and its time stay.
            apply(json);
            cache.putString("last_app_cfg", json);
            cache.putLong("update_data_time", System.currentTimeMillis() / 1000L);
        } catch (Exception e) {
            Logger.logError("app config fetch failed, the stored one stays", e);
        }
    }

    /** Reads a config into CtrlConfig and the store; throws when it is not a config. */
    public void apply(String json) throws Exception {
        JSONObject cfg = new JSONObject(json).getJSONObject("cfg");
        LocalCache cache = CoreContext.cache;

        // The new collections are assigned only once they are complete, so readers of CtrlConfig
        // never see a half-filled list or map.
        List<CtrlRule> rules = new ArrayList<CtrlRule>();
        JSONArray ruleArray = cfg.optJSONArray("ctrlRules");
        for (int i = 0; ruleArray != null && i < ruleArray.length(); i++) {
            JSONObject item = ruleArray.getJSONObject(i);
            CtrlRule rule = new CtrlRule();
            rule.expression = item.optString("expression");
            rule.priority = item.optInt("priority");
            rules.add(rule);
        }
        CtrlConfig.ctrlRules = rules;

        Map<String, PlatformApp> apps = new HashMap<String, PlatformApp>();
        JSONObject appObject = cfg.optJSONObject("platformApps");
        if (appObject != null) {
            Iterator<String> names = appObject.keys();
            while (names.hasNext()) {
                String name = names.next();
                JSONObject item = appObject.getJSONObject(name);
                PlatformApp app = new PlatformApp();
                // A missing key gives null rather than an empty string, and AppInfo.isInstalled
                // treats null as not installed.
                app.pkgName = item.optString("pkgName", null);
                app.appUrl = item.optString("appUrl", null);
                app.webUrl = item.optString("webUrl", null);
                apps.put(name, app);
            }
        }
        CtrlConfig.platformApps = apps;

        // Absent keys give 0 and false.
        CtrlConfig.pushUpdateInterval = cfg.optLong("pushUpdateInterval");
        CtrlConfig.pushCached = cfg.optBoolean("pushCached");
        CtrlConfig.baseUrl = AppInfo.serverUrl(CoreContext.context, cfg.optString("baseUrl", null));
        CtrlConfig.adPubId = cfg.optString("adPubId", null);

        // Without a geo block, the is_eu stored from an earlier config is kept; is_eu is -1 when
        // it was never stored.
        JSONObject geo = cfg.optJSONObject("geo");
        if (geo != null) {
            CtrlConfig.geo = geo.optString("geo", null);
            cache.putString("geo", CtrlConfig.geo);
            cache.putInt("is_eu", geo.optInt("is_eu", -1));
            cache.putString("geo_areacode", geo.optString("geo_areacode", ""));
            cache.putString("ip", geo.optString("ip", ""));
            cache.putString("ipfeature", geo.optString("ipfeature", ""));
        }
        // Only is_eu 1 counts as a GDPR region, while -1 and 0 do not. With is_eu 1 and
        // agreePolicy false, personalized ads are off; with is_eu 0 they are on whatever the
        // consent.
        CtrlConfig.isGdprRegion = cache.getInt("is_eu") == 1;
        CtrlConfig.personalizedAds = !CtrlConfig.isGdprRegion || CtrlConfig.agreePolicy;
    }
}
