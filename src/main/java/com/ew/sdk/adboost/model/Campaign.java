package com.ew.sdk.adboost.model;

import android.text.TextUtils;

import com.zenratra.core.common.CoreContext;
import com.zenratra.utils.JsonUtils;
import com.zenratra.utils.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The house-ad data of the stored online config ("last_app_cfg", object "cfg"): the entries of
 * "campaigns" and the look of "adconfig".
 */
public class Campaign {

    /**
     * The "cfg" object of the stored config; empty when there is none.
     */
    public static JSONObject getConfig() {
        try {
            String json = CoreContext.cache.getString("last_app_cfg");
            if (!TextUtils.isEmpty(json)) {
                // A missing or non-object "cfg" gives null here, and it falls through to the empty
                // object.
                JSONObject cfg = new JSONObject(json).optJSONObject("cfg");
                if (cfg != null) {
                    return cfg;
                }
            }
        } catch (Exception e) {
            // A stored config that cannot be parsed counts as no config.
            Logger.logError("stored config error", e);
        }
        return new JSONObject();
    }

    public static void initFromJson() {
        JSONObject cfg = getConfig();
        List<SelfAdData> ads = new ArrayList<>();
        JSONArray array = cfg.optJSONArray("campaigns");
        for (int i = 0; array != null && i < array.length(); i++) {
            // Entries that fail to parse are dropped one by one, and the rest still load.
            SelfAdData ad = JsonUtils.fromJson(array.optString(i), SelfAdData.class);
            if (ad != null) {
                ads.add(ad);
            }
        }
        // The list is replaced in one step, so readers of the volatile field see either the old
        // list or the new one.
        DataAdapter.adDatas = ads;
        AdConfig config = JsonUtils.fromJson(cfg.optString("adconfig"), AdConfig.class);
        // The instance is never null, so readers of AdConfig.getInstance need no check.
        AdConfig.instance = config != null ? config : new AdConfig();
    }
}
