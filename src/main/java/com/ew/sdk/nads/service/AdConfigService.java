package com.ew.sdk.nads.service;

import android.text.TextUtils;
import android.util.SparseArray;

import com.ew.sdk.adboost.SelfAgent;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.AdManager;
import com.ew.sdk.nads.model.AdCondition;
import com.ew.sdk.nads.model.AdsData;
import com.ew.sdk.nads.model.FrequencyCondition;
import com.ew.sdk.nads.util.AdImpressionsUtil;
import com.zenratra.core.common.CoreAgent;
import com.zenratra.core.common.CoreContext;
import com.zenratra.utils.AppInfo;
import com.zenratra.utils.Logger;
import com.zenratra.utils.net.Http;
import com.zenratra.utils.net.HttpCallback;
import com.zenratra.utils.net.HttpRequest;
import com.zenratra.utils.net.HttpResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The ad config: fetched from the server, kept in the cache under LAST_AD_CONFIG_DATA (with its
 * coppa_ctrl apart), read back into the ad units, rules and settings below. Each new config is
 * handed to AdManager.initDataConfig, which starts the networks and the caching.
 */
public class AdConfigService {

    private static final String CONFIG_URL = "http://api.example/adcfg?pkg=";
    /**
     * Holds the raw response text; a reload compares it as a string, so any change in it is parsed
     * again.
     */
    private static final String LAST_AD_CONFIG_DATA = "LAST_AD_CONFIG_DATA";

    /** Seconds a loaded ad stays valid. */
    public static int ad_timeout = 3600;
    /** 0: fixed 320x50 dp banner; else a full-width banner of the screen's size class. */
    public static int banner_style;
    /** Seconds before a bid is asked for again: max alone when min is 0, else between the two. */
    public static int bidding_request_min_time;
    public static int bidding_request_max_time = 30;
    /** 1: the bid is ranked by priority*10000+score against the networks, else by score. */
    public static int fbiddingPriorityCtrl;

    private static AdConfigService instance;

    public static AdConfigService getInstance() {
        if (instance == null) {
            instance = new AdConfigService();
        }
        return instance;
    }

    private AdConfigService() {
    }

    /** Ad units per type hash, in config order. */
    public SparseArray<ArrayList<AdsData>> allAdDatas = new SparseArray<>();
    /** Ad units by (name + placement + type) and (name + placement), placement = adId after "_". */
    public SparseArray<AdBase> adDatas_AdIds = new SparseArray<>();
    public Map<String, Long> adLastShowTimeMap = new HashMap<>();
    public Map<Integer, Integer> showStartMap = new HashMap<>();
    public Map<Integer, Integer> showFrequencyMap = new HashMap<>();
    public List<FrequencyCondition> frequencyConditionList = new ArrayList<>();
    /** Pairs released from mutual exclusion where the expression matches. */
    public List<AdCondition> adMutexConditionList = new ArrayList<>();
    List<AdCondition> closeInitList = new ArrayList<>();
    List<AdCondition> closeLoadList = new ArrayList<>();
    List<AdCondition> closeShowList = new ArrayList<>();
    public boolean isInitData;
    public String unityGameId;
    public String ironsourceAppKey;

    /** Per type: page (or "default") to [network weight, house-ad weight]. */
    private final Map<String, JSONObject> weights = new HashMap<>();
    private final Random random = new Random();
    /**
     * Seconds between fetches; each parsed config sets it from update_interval.
     */
    private int updateInterval = 3600;
    /**
     * Volatile, so a write from the HTTP callback is seen by the next checkUpdateData call.
     */
    private volatile long lastUpdateTime;
    private volatile boolean updating;
    /**
     * Text last parsed; the same text is not parsed again.
     */
    private String loadedConfig;
    /**
     * Text last handed to AdManager; null until the first apply.
     */
    private String appliedConfig;

    /**
     * Starts the show counters over.
     */
    public void initAdStrategyConfigs() {
        showStartMap.clear();
        showFrequencyMap.clear();
    }

    /**
     * Reads the cached config into memory when it changed; true when config data is there.
     */
    public boolean loadLocalConfig() {
        String config = CoreContext.cache.getString(LAST_AD_CONFIG_DATA);
        if (!TextUtils.isEmpty(config) && !config.equals(loadedConfig)) {
            try {
                // loadedConfig and isInitData change only after a full parse, so text that throws
                // is tried again on the next call; settings read before the throw keep their new
                // values.
                parse(new JSONObject(config));
                loadedConfig = config;
                isInitData = true;
            } catch (JSONException e) {
                Logger.logError("NGAds_AdConfigService_loadLocalConfig error", e);
            }
        }
        // Stays true once any config was read, even when this text failed.
        return isInitData;
    }

    /**
     * Hands config data not yet applied to AdManager, and fetches the config again when the update
     * interval has passed.
     */
    public void checkUpdateData() {
        // A config cached in an earlier run is applied once, without waiting for a fetch.
        if (isInitData && appliedConfig == null) {
            postApply();
        }
        long now = System.currentTimeMillis();
        // lastUpdateTime starts at 0, so the first call fetches; with update_interval 3600 the
        // next fetch comes an hour after a stored one.
        if (updating || now - lastUpdateTime < updateInterval * 1000L) {
            return;
        }
        // Set before the request, so calls made while it runs start no second fetch.
        updating = true;
        String url = AppInfo.serverUrl(CoreContext.context, CONFIG_URL + CoreContext.context.getPackageName());
        Http.get(url, new HttpCallback() {
            @Override
            public void onResponse(HttpResponse response) {
                try {
                    if (response.body != null) {
                        String config = new String(response.body, "UTF-8");
                        // Parsed before it is cached, so text that is not a JSON object is never
                        // stored.
                        JSONObject json = new JSONObject(config);
                        CoreContext.cache.putString(LAST_AD_CONFIG_DATA, config);
                        CoreContext.cache.putString("coppa_ctrl", String.valueOf(json.optInt("coppa_ctrl")));
                        // Only a stored config moves the clock; a failure or an empty body leaves
                        // it, so the next check fetches again.
                        lastUpdateTime = System.currentTimeMillis();
                        // Applying is posted to CoreAgent.handler, so parse and initDataConfig run
                        // there and not in this callback.
                        postApply();
                    }
                } catch (Exception e) {
                    Logger.logError("NGAds_AdConfigService_checkUpdateData error", e);
                }
                updating = false;
            }

            @Override
            public void onFailure(HttpRequest request, IOException e) {
                updating = false;
                Logger.logError("NGAds_AdConfigService_checkUpdateData failed", e);
            }
        });
    }

    private void postApply() {
        CoreAgent.handler.post(new Runnable() {
            @Override
            public void run() {
                // Only text not applied yet goes on; the same config fetched again does not
                // restart AdManager.
                if (loadLocalConfig() && !loadedConfig.equals(appliedConfig)) {
                    appliedConfig = loadedConfig;
                    AdManager.getInstance().initDataConfig();
                }
            }
        });
    }

    private void parse(JSONObject json) throws JSONException {
        updateInterval = json.optInt("update_interval", 3600);
        ad_timeout = json.optInt("ad_timeout", 3600);
        banner_style = json.optInt("banner_style");
        bidding_request_min_time = json.optInt("bidding_request_min_time");
        bidding_request_max_time = json.optInt("bidding_request_max_time", 30);
        fbiddingPriorityCtrl = json.optInt("fbidding_priority_ctrl");
        unityGameId = json.optString("unity_game_id");
        ironsourceAppKey = json.optString("ironsource_app_key");

        // The maps are built apart and swapped in whole, so a throw in the loop leaves the earlier
        // ones in place.
        SparseArray<ArrayList<AdsData>> adDatas = new SparseArray<>();
        SparseArray<AdBase> adIds = new SparseArray<>();
        weights.clear();
        JSONObject types = json.has("types") ? json.getJSONObject("types") : new JSONObject();
        Iterator<String> typeNames = types.keys();
        while (typeNames.hasNext()) {
            String type = typeNames.next();
            // A type entry that is not an object fails the whole parse.
            JSONObject typeConfig = types.getJSONObject(type);
            // A type without weights stores null, which getAdWeightArray reads as [1, 1].
            weights.put(type, typeConfig.optJSONObject("weights"));
            ArrayList<AdsData> list = new ArrayList<>();
            JSONArray ads = typeConfig.optJSONArray("ads");
            for (int i = 0; ads != null && i < ads.length(); i++) {
                JSONObject item = ads.getJSONObject(i);
                AdsData ad = new AdsData();
                ad.type = type;
                // An ad without a name fails the whole parse; a missing adId reads as empty.
                ad.name = item.getString("name");
                ad.adId = item.optString("adId");
                ad.current_priority = item.optInt("priority");
                ad.score = item.optDouble("score", 0);
                int max = item.optInt("max_impressions");
                // A maximum of 0, negative or missing means no cap.
                ad.current_impressions.max_impressions = max > 0 ? max : Integer.MAX_VALUE;
                // Set per type but copied into each unit; 30 s when unset.
                ad.baseAdLoadData.adRequestInterval = typeConfig.optInt("request_interval", 30);
                // The countdown starts full, so the first refresh comes a whole interval after a
                // show.
                ad.time = ad.baseAdLoadData.adRequestInterval;
                AdImpressionsUtil.load(ad);
                list.add(ad);
                // The networks take the placement as all after the first "_" or as the second
                // "_" part; both are keys.
                putPlacement(adIds, ad, ad.adId.substring(ad.adId.indexOf('_') + 1));
                // E.g. adId "vungle_A_B" is keyed under "A_B" and "A"; one with no "_" only under
                // the whole adId.
                String[] parts = ad.adId.split("_");
                if (parts.length > 1) {
                    putPlacement(adIds, ad, parts[1]);
                }
            }
            adDatas.put(type.hashCode(), list);
        }
        allAdDatas = adDatas;
        adDatas_AdIds = adIds;

        List<FrequencyCondition> frequency = new ArrayList<>();
        JSONArray rules = json.optJSONArray("frequency");
        for (int i = 0; rules != null && i < rules.length(); i++) {
            JSONObject item = rules.getJSONObject(i);
            FrequencyCondition condition = new FrequencyCondition();
            condition.expression = item.optString("expression");
            condition.priority = item.optInt("priority");
            condition.value = item.optString("value");
            condition.ad_gap = item.optInt("ad_gap");
            frequency.add(condition);
        }
        frequencyConditionList = frequency;
        adMutexConditionList = conditions(json, "mutex_release");
        closeInitList = conditions(json, "close_init");
        closeLoadList = conditions(json, "close_load");
        closeShowList = conditions(json, "close_show");
    }

    private static void putPlacement(SparseArray<AdBase> adIds, AdsData ad, String placement) {
        // A later unit with the same key replaces an earlier one.
        adIds.put((ad.name + placement + ad.type).hashCode(), ad);
        adIds.put((ad.name + placement).hashCode(), ad);
    }

    private static List<AdCondition> conditions(JSONObject json, String key) throws JSONException {
        List<AdCondition> list = new ArrayList<>();
        JSONArray array = json.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            AdCondition condition = new AdCondition();
            condition.value = array.getJSONObject(i).optString("value");
            condition.expression = array.getJSONObject(i).optString("expression");
            list.add(condition);
        }
        return list;
    }

    /**
     * The configured unit that is the same ad (the config may have been read again), else ad.
     */
    public AdBase replaceAd(AdBase ad) {
        // A null or unknown type gives ad back as it is.
        ArrayList<AdsData> list = ad.type != null ? allAdDatas.get(ad.type.hashCode()) : null;
        if (list != null) {
            for (AdsData data : list) {
                if (data.isSameOne(ad)) {
                    return data;
                }
            }
        }
        return ad;
    }

    public Collection<AdsData> getAdPlatformList() {
        List<AdsData> list = new ArrayList<>();
        // In order of the type hashes, not config order.
        for (int i = 0; i < allAdDatas.size(); i++) {
            list.addAll(allAdDatas.valueAt(i));
        }
        return list;
    }

    /**
     * Puts the type's units where their refresh countdowns run.
     */
    public void loadAdLoadData(String adType) {
        ArrayList<AdsData> list = allAdDatas.get(adType.hashCode());
        if (list != null) {
            // The list itself is stored, not a copy, so adLoadInfoList holds the very units of
            // allAdDatas; units of a later parse reach it only when this runs again.
            AdCacheManager.getInstance().adLoadInfoList.put(adType.hashCode(), list);
        }
    }

    /**
     * [network weight, house-ad weight] of the page, else of "default", else [1, 1]; null when the
     * config has no such type.
     */
    public int[] getAdWeightArray(String type, String page) {
        if (!weights.containsKey(type)) {
            return null;
        }
        JSONObject pages = weights.get(type);
        // A page not in the weights, or a null page, falls back to "default".
        JSONArray array = pages == null ? null : pages.optJSONArray(page != null && pages.has(page) ? page : "default");
        // A missing slot reads as 0, e.g. [3] gives [3, 0]; no array at all gives [1, 1].
        return array == null ? new int[]{1, 1} : new int[]{array.optInt(0), array.optInt(1)};
    }

    /**
     * Whether the networks come before the house ad this time, drawn by the two weights.
     */
    public boolean isShowAd(String type, String page) {
        int[] weight = getAdWeightArray(type, page);
        if (weight == null || weight[0] < 1) {
            return false;
        }
        // E.g. [3, 1] puts the networks first 3 times in 4; [0, x] never; [x, 0] always.
        return weight[1] < 1 || random.nextInt(weight[0] + weight[1]) < weight[0];
    }

    public boolean canShowSelfAd(String type, String page) {
        int[] weight = getAdWeightArray(type, page);
        // Needs a house weight of at least 1; a type not in the config never allows it.
        return weight != null && weight[1] >= 1;
    }

    /**
     * 1 when a rewarded video is ready for the page, else 2 when a house-ad offer task is there to
     * do, else 0.
     */
    public int hasVideoOrTask(String page) {
        // A ready video wins over an offer.
        return AdManager.getInstance().hasVideo(page) ? 1 : SelfAgent.hasOffer(0) ? 2 : 0;
    }
}
