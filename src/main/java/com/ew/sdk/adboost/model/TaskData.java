package com.ew.sdk.adboost.model;

import com.zenratra.core.common.CoreContext;
import com.zenratra.core.common.CtrlConfig;

import java.io.Serializable;

/**
 * A task the user has started by a click (TaskUtils keeps them under "taskAdDatas"): install an app,
 * or follow a social page.
 */
public class TaskData implements Serializable {

    /**
     * Fixed so that stored tasks still read after fields are added.
     */
    private static final long serialVersionUID = 1L;

    /** The task is done and counted; TaskUtils pays an offer task only before this is set. */
    public boolean result;

    /** The condition held at the last checkEvent. */
    public boolean finished;

    public String tasktype;
    public String pkgname;
    public String feature;
    public String socialid;
    public String pageid;
    public String page;
    public String res;
    public String ad_pubid;
    /** Where the task was clicked: "offer" pays coins. */
    public String adtype;
    public int coins;
    public int duration;
    /** Epoch seconds of the click. */
    public long taskStartTime;

    /**
     * An install task holds once its app is installed; a follow task once duration seconds have
     * passed since the last click on its social app ("last_click_time_" + feature).
     */
    public void checkEvent() {
        if ("install".equals(tasktype)) {
            // Follows the current install state, so an uninstall before hasTaskResult makes it
            // false again.
            finished = CtrlConfig.installedPackages.contains(pkgname);
        } else if ("follow".equals(tasktype)) {
            // The click time is in epoch seconds, compared with the clock in seconds.
            long clickTime = CoreContext.cache.getLong("last_click_time_" + feature);
            // With duration 30 and a click at second 1000, this holds from 1030 on. No stored
            // click, or 0, never holds. Other task types leave finished as it was.
            finished = clickTime > 0 && System.currentTimeMillis() / 1000 - clickTime >= duration;
        }
    }

    /**
     * Whether the condition held; the first true answer also marks the task done, so it is counted
     * once.
     */
    public boolean hasTaskResult() {
        // Result is only ever set here, never cleared, so a counted task stays counted.
        if (finished) {
            result = true;
        }
        return finished;
    }
}
