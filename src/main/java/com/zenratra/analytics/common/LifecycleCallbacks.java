/*
 * Feeds Android activity lifecycle events into ForegroundTracker's shared fields and into
 * SessionStats' stored timings. Start and stop adjust the count of visible activities. Resume
 * restarts the session clock and closes out a timed-out session. Pause saves the used, active and
 * pause times.
 */
package com.zenratra.analytics.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.zenratra.utils.Logger;

class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    final ForegroundTracker tracker;

    LifecycleCallbacks(ForegroundTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Runs on every creation, but initStore opens the store only the first time; it must come
        // before recordInstall, because reads return nothing while the store is null.
        Prefs.initStore(activity.getApplicationContext());
        SessionStats.recordInstall();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        tracker.activityCount++;
        if (tracker.activityCount == 1) {
            tracker.state = 1; // foreground
            // firstLaunch suppresses the very first foreground callback: A starts (count 1, no
            // callback), A stops (count 0, background callback), then A starts again (count 1,
            // foreground callback).
            if (!tracker.firstLaunch) {
                tracker.notifyForeground();
            }
            tracker.firstLaunch = false;
        } else {
            tracker.state = 2; // switching between activities
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Restarting the clock here means each pause adds only the time from resume to pause to
        // the stored totals.
        tracker.sessionStart = System.currentTimeMillis();
        if (Logger.isDebug())
            Logger.logInfo("ForeBackground - onActivityResumed: - resumed -" + System.currentTimeMillis());

        if(SessionStats.isSessionTimedOut()) {
            // Both values are read before resetSession zeroes them; a stored active time of 0, or
            // over 10000 seconds, is dropped instead of reported.
            long activeTime = SessionStats.getStoredActiveTime();
            String activeDate = SessionStats.getActiveDate();

            if (0 < activeTime && activeTime <= 10000) {
                com.zenratra.analytics.Analytics.reportActiveTime(activeTime, activeDate);
            }
            SessionStats.resetSession();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // The pause time saved here is what isSessionTimedOut compares against on the next resume.
        SessionStats.saveUsedTime();
        SessionStats.saveActiveTime();
        SessionStats.savePauseTime();
        if (Logger.isDebug())
            Logger.logInfo("ForeBackground - onActivityPaused: - paused -" + System.currentTimeMillis());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        tracker.activityCount--;
        if (tracker.activityCount == 0) {
            tracker.state = 0; // background
            tracker.notifyBackground();
        }
    }

    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

    @Override public void onActivityDestroyed(Activity activity) { }
}
