/*
 * Keeps the list of ad tasks (installs and follows) the user has started, stored in the cache
 * under taskAdDatas. initTaskData reloads it, addTaskData appends a task on a click unless a
 * matching one exists, checkEvent asks each unfinished task to check itself, and checkTask pays
 * out the coins of offer tasks that report a result. filterTaskData lets callers skip ads whose
 * task is already completed. addTaskData, checkEvent and checkTask write the whole list back to
 * the cache after working on it.
 */
package com.ew.sdk.adboost.utils;

import android.text.TextUtils;

import com.ew.sdk.adboost.SelfAgent;
import com.ew.sdk.adboost.SelfConstant;
import com.ew.sdk.adboost.model.SelfAdData;
import com.ew.sdk.adboost.model.TaskData;
import com.zenratra.core.common.CoreContext;
import com.zenratra.core.common.RewardListener;
import com.zenratra.utils.Logger;

import java.util.ArrayList;

public final class TaskUtils {
    /**
     * In-memory copy of the tasks; the list object itself is what gets written to the cache.
     */
    private static final ArrayList<TaskData> taskDatas = new ArrayList<>();

    public static void initTaskData() {
        try {
            // Clearing first makes a repeat call replace the loaded tasks rather than duplicate
            // them. A cached value that is not an ArrayList fails the cast and is logged, leaving
            // the list empty.
            taskDatas.clear();
            Object stored = CoreContext.cache.getObject("taskAdDatas");
            if (stored != null) {
                taskDatas.addAll((ArrayList<TaskData>) stored);
            }
        } catch (Exception e) {
            Logger.logError("init task data error", e);
        }
    }

    /**
     * True only when a completed task (result set) matches the ad: follow tasks match on the same
     * feature plus socialid, or on feature plus pageid; install tasks match on pkgname. Unfinished
     * tasks never match, and any exception counts as no match.
     */
    public static boolean filterTaskData(SelfAdData adData) {
        if (adData == null) {
            return false;
        }
        {
            try {
                for (TaskData taskData : taskDatas) {
                    if (taskData != null) {
                        if (taskData.result) {
                            //关注事件过滤
                            if ("follow".equals(taskData.tasktype) && "follow".equals(adData.tasktype)) {
                                if (!TextUtils.isEmpty(adData.socialid) && !TextUtils.isEmpty(adData.feature)
                                        && adData.socialid.equals(taskData.socialid) && adData.feature.equals(taskData.feature)) {
                                    return true;
                                } else if (!TextUtils.isEmpty(adData.pageid) && !TextUtils.isEmpty(adData.feature)
                                        && adData.pageid.equals(taskData.pageid) && adData.feature.equals(taskData.feature)) {
                                    return true;
                                }
                            }
                            //安装事件过滤
                            else if ("install".equals(taskData.tasktype) && "install".equals(adData.tasktype)) {
                                if (!TextUtils.isEmpty(adData.pkgname) && adData.pkgname.equals(taskData.pkgname)) {
                                    return true;
                                }
                            }
                        }
                    }
                }
                return false;
            } catch (Exception ex) {
                Logger.logThrowable(ex);
            }
            return false;
        }

    }

    public static void addTaskData(SelfAdData adData, String adType) {
        for (TaskData taskData : taskDatas) {
            // Uses the same matching as filterTaskData but ignores result, so an ad already
            // tracked in any state is not added twice; e.g. a second click on an install ad for
            // the same pkgname returns here and keeps the first start time.
            if ("follow".equals(taskData.tasktype) && "follow".equals(adData.tasktype)) {
                if (!TextUtils.isEmpty(adData.socialid) && !TextUtils.isEmpty(adData.feature)
                        && adData.socialid.equals(taskData.socialid) && adData.feature.equals(taskData.feature)) {
                    return;
                } else if (!TextUtils.isEmpty(adData.pageid) && !TextUtils.isEmpty(adData.feature)
                        && adData.pageid.equals(taskData.pageid) && adData.feature.equals(taskData.feature)) {
                    return;
                }
            } else if ("install".equals(taskData.tasktype) && "install".equals(adData.tasktype)) {
                if (!TextUtils.isEmpty(adData.pkgname) && adData.pkgname.equals(taskData.pkgname)) {
                    return;
                }
            }
        }
        TaskData taskData = new TaskData();
        if (adData != null) {
            taskData.tasktype = adData.tasktype;
            taskData.pkgname = adData.pkgname;
            taskData.feature = adData.feature;
            taskData.socialid = adData.socialid;
            taskData.pageid = adData.pageid;
            taskData.page = adData.page;
            taskData.duration = adData.duration;
            taskData.coins = adData.coins;
            taskData.res = adData.res;
            taskData.ad_pubid = adData.ad_pubid;
        }
        // adType comes from the caller, e.g. 'interstitial' from the placement overload of
        // gotoAction; checkTask pays only tasks stored with 'offer'.
        taskData.adtype = adType;
        // Start time in epoch seconds.
        taskData.taskStartTime = System.currentTimeMillis() / 1000;
        taskDatas.add(taskData);
        CoreContext.cache.putObject("taskAdDatas", taskDatas);
    }

    public static void checkEvent() {
        for (TaskData item : taskDatas) {
            // Finished tasks are skipped so a completed result is not checked again; saving
            // afterwards keeps any state the checks set.
            if (item != null && !item.result) {
                item.checkEvent();
            }
        }
        try {
            CoreContext.cache.putObject("taskAdDatas", taskDatas);
        } catch (Exception e) {
            Logger.logError("checkEvent error", e);
        }
    }

    /**
     * Sums coins times SelfConstant.exchange over offer tasks that are not marked done but report
     * a result, e.g. two tasks of 5 coins with exchange 10 give 100. The total goes to the given
     * listener, or to SelfAgent.activeListener when none is given; nothing is paid when the total
     * is 0, and any exception is only logged.
     */
    public static void checkTask(RewardListener listener) {
        try {
            int totalCoins = 0;
            int length = 0;
            for (TaskData taskData : taskDatas) {
                if (!taskData.result && taskData.hasTaskResult()) {
                    if ("offer".equals(taskData.adtype)) {
                        length = length + 1;
                        Logger.logInfo("taskAdDatas of " + length + " coins = " + (taskData.coins * SelfConstant.exchange));
                        totalCoins += taskData.coins * SelfConstant.exchange;
                    }
                }
            }
            Logger.logInfo("taskAdDatas Constant.exchange=" + SelfConstant.exchange);
            Logger.logInfo("taskAdDatas totalCoins=" + totalCoins);
            if (totalCoins > 0) {
                if (listener != null) {
                    listener.onReward(CoreContext.context, totalCoins);
                } else {
                    if (SelfAgent.activeListener != null) {
                        SelfAgent.activeListener.onReward(CoreContext.context, totalCoins);
                    }
                }
            }
            CoreContext.cache.putObject("taskAdDatas", taskDatas);
        } catch (Exception e) {
            Logger.logThrowable(e);
        }
    }
}
