package com.ew.sdk.adboost.model;

import android.text.TextUtils;

import com.ew.sdk.adboost.utils.TaskUtils;
import com.zenratra.core.common.CtrlConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The house-ad entries of the online config by ad type, set by Campaign.initFromJson.
 */
public class DataAdapter {

    /**
     * In the code here the list is only ever replaced as a whole, by Campaign.initFromJson.
     */
    static volatile List<SelfAdData> adDatas = new ArrayList<>();

    // Next place in the rotation, by type and page
    private static final Map<String, Integer> nextIndex = new HashMap<>();

    /**
     * Whether an entry of this type is for the page; a null page asks for any page.
     */
    public static boolean hasSelfAd(String type, String page) {
        return !getSelfAdData(type, page).isEmpty();
    }

    public static boolean hasAdDataByType(String type) {
        return hasSelfAd(type, null);
    }

    public static List<SelfAdData> getSelfAdData(String type) {
        return getSelfAdData(type, null);
    }

    /**
     * The entries of this type for the page, in config order; an entry without a page is for every
     * page.
     */
    public static List<SelfAdData> getSelfAdData(String type, String page) {
        List<SelfAdData> list = new ArrayList<>();
        for (SelfAdData ad : adDatas) {
            // type must not be null, but ad.adtype and ad.page may be.
            if (type.equals(ad.adtype) && (page == null || TextUtils.isEmpty(ad.page) || page.equals(ad.page))) {
                list.add(ad);
            }
        }
        return list;
    }

    /**
     * The offers still open for a task type (0 all, 1 install, 2 follow): done tasks and apps
     * already installed are left out.
     */
    public static List<SelfAdData> getOffer(int taskType) {
        List<SelfAdData> list = new ArrayList<>();
        for (SelfAdData ad : getSelfAdData("offer")) {
            // Any other taskType, e.g. 0, keeps every task type.
            if ((taskType == 1 && !"install".equals(ad.tasktype)) || (taskType == 2 && !"follow".equals(ad.tasktype))) {
                continue;
            }
            if (TaskUtils.filterTaskData(ad)) {
                continue;
            }
            // Only install tasks are dropped once their app is installed.
            if ("install".equals(ad.tasktype) && CtrlConfig.installedPackages.contains(ad.pkgname)) {
                continue;
            }
            list.add(ad);
        }
        return list;
    }

    public static SelfAdData getNextSelfAdData(String type) {
        return getNextSelfAdData(type, null);
    }

    /**
     * The entries of this type for the page in turn, one a call; null when there is none.
     */
    public static synchronized SelfAdData getNextSelfAdData(String type, String page) {
        List<SelfAdData> list = getSelfAdData(type, page);
        if (list.isEmpty()) {
            return null;
        }
        // A null page gives the key "type:null", a rotation of its own apart from each named page.
        String key = type + ":" + page;
        Integer index = nextIndex.get(key);
        // The list may shrink after a config change, and the modulo keeps the index in range, e.g.
        // a stored 5 with 3 entries gives entry 2.
        int i = index == null ? 0 : index % list.size();
        // The stored value is i + 1 without wrapping, and the next call wraps it. With 3 entries
        // the calls give 0, 1, 2, 0.
        nextIndex.put(key, i + 1);
        return list.get(i);
    }
}
