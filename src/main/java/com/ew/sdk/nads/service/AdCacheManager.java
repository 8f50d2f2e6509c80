package com.ew.sdk.nads.service;

import android.text.TextUtils;
import android.util.SparseArray;

import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.AdManager;
import com.ew.sdk.nads.AdPlatform;
import com.ew.sdk.nads.ad.AdAdapter;
import com.ew.sdk.nads.model.AdsData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Decides which ad units load: per type, the best unit (priority, then score) that has not failed,
 * is under its cap and is allowed, one at a time, so a failure hands on to the next one.
 */
public class AdCacheManager {

    /** A load without an answer for this long no longer holds the waterfall up. */
    private static final long LOAD_TIMEOUT = 60 * 1000L;

    private static class SingletonHolder {
        private static final AdCacheManager instance = new AdCacheManager();
    }

    public static AdCacheManager getInstance() {
        return AdCacheManager.SingletonHolder.instance;
    }

    private AdCacheManager() {
    }

    public Comparator<AdsData> adsSort = new Comparator<AdsData>() {
        @Override
        public int compare(AdsData a, AdsData b) {
            // Higher priority first, then higher score; e.g. priority 2, score 0.1 comes before
            // priority 1, score 9.0.
            if (a.current_priority != b.current_priority) {
                return b.current_priority - a.current_priority;
            }
            return Double.compare(b.score, a.score);
        }
    };

    /** Ad units per type hash whose refresh countdowns run. */
    public SparseArray<List<AdsData>> adLoadInfoList = new SparseArray<>();

    /**
     * The unit to load now: the best able one, unless it is loaded or loading already. The
     * bidding unit loads on its own schedule and is left out.
     */
    public List<AdsData> getAbleAds(String adType, CopyOnWriteArrayList<AdBase> fails) {
        List<AdsData> ableAds = new ArrayList<>(1);
        ArrayList<AdsData> all = AdConfigService.getInstance().allAdDatas.get(adType.hashCode());
        // A type with nothing configured gives an empty list.
        if (all == null) {
            return ableAds;
        }
        // Sorted on a copy, so allAdDatas keeps the config's order.
        List<AdsData> sorted = new ArrayList<>(all);
        Collections.sort(sorted, adsSort);
        for (AdsData ad : sorted) {
            // A skipped unit does not end the walk; the next best one is tried.
            if ("fbidding".equals(ad.name) || (fails != null && hasThis(fails, ad))
                    || ad.current_impressions.max_impressions <= ad.current_impressions.had_impressions
                    || !AdPlatform.isPlatformSdkIn(ad.name)
                    || !AdCtrlManager.getInstance().checkInit(ad.type, ad.name)
                    || !AdCtrlManager.getInstance().checkLoad(ad.type, ad.name, ad.adId)) {
                continue;
            }
            // A load started less than LOAD_TIMEOUT ago counts as running: started 30 s ago it is
            // skipped, 61 s ago it is started again.
            if (!isLoaded(ad) && !(ad.adStartLoadTime > 0 && System.currentTimeMillis() - ad.adStartLoadTime < LOAD_TIMEOUT)) {
                ableAds.add(ad);
            }
            // The first unit that passes ends the walk even when loaded or loading, so at most one
            // unit per type loads at a time.
            break;
        }
        return ableAds;
    }

    /**
     * Splits the units into those holding a cached ad, those of them ready to show now, and the
     * rest.
     */
    public void chooseAds(String adType, List<AdsData> all, List cached, List<AdBase> ready, List<AdBase> other) {
        if (all == null) {
            return;
        }
        for (AdsData ad : all) {
            AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(ad);
            // A ready unit counts as cached too.
            if (AdCtrlManager.getInstance().isReady(ad, adapter, adType)) {
                cached.add(ad);
                ready.add(ad);
            } else if (isLoaded(ad)) {
                cached.add(ad);
            } else {
                other.add(ad);
            }
        }
    }

    public boolean hasThis(List<AdBase> list, AdBase ad) {
        for (AdBase one : list) {
            // Same object, or same type, name and adId; two nulls count as a match.
            if (one == ad || (one != null && ad != null && TextUtils.equals(ad.type, one.type)
                    && TextUtils.equals(ad.name, one.name) && TextUtils.equals(ad.adId, one.adId))) {
                return true;
            }
        }
        return false;
    }

    private boolean isLoaded(AdBase ad) {
        // 0 means never loaded; a loaded ad counts until the network's timeout passes.
        return ad.adLoadedTime > 0 && !AdTimeOutHelper.getInstance().isAdLoadedTimeOut(ad.name, ad.adLoadedTime);
    }
}
