package com.ew.sdk.adboost.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * One house-ad entry of the online config ("campaigns"), filled by JsonUtils under these field names.
 */
public class SelfAdData {

    /** Ad type: "native", "interstitial", "icon", "more", "offer" or "selfnative". */
    public String adtype;

    public String pkgname;

    public String title;

    /** Short description. */
    public String sdesc;

    /** Page the entry is for; empty for every page. */
    public String page;

    /** "install" or "follow". */
    public String tasktype;

    /** What a click does: "market", "browse", "webview", "more" or "offer". */
    public String action;

    public String weburl;

    /**
     * Where a market click goes; see SelfMarketInfo.
     */
    public SelfMarketInfo market;

    /** Social app of a follow task, a CtrlConfig.platformApps name such as "facebook". */
    public String feature;

    public String socialid;

    public String pageid;

    /** Coins a task pays. */
    public int coins;

    /** Seconds a follow task must keep the user away before it counts. */
    public int duration;

    public String ad_pubid;

    /** Picture shown last, for the events. */
    public String res;

    public List<SelfImageInfo> imgs;

    /**
     * Picks one image of the given type at random, or null when there is none. Null imgs and null
     * images are skipped; type must not be null.
     */
    public SelfImageInfo getRandomImageByType(String type) {
        List<SelfImageInfo> found = new ArrayList<>();
        if (imgs != null) {
            for (SelfImageInfo image : imgs) {
                if (image != null && type.equals(image.type)) {
                    found.add(image);
                }
            }
        }
        // Each matching image is equally likely. Asking twice may give different pictures.
        return found.isEmpty() ? null : found.get(new Random().nextInt(found.size()));
    }
}
