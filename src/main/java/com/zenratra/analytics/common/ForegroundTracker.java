/*
 * A process-wide singleton that holds the foreground and background state, which
 * LifecycleCallbacks updates from activity lifecycle events. It counts started activities,
 * remembers whether the first launch has happened, and stamps the time of the latest resume. When
 * the count drops to zero or rises back from zero, it runs the background or foreground listeners
 * in list order. Each call to registerCallbacks adds another LifecycleCallbacks, which would count
 * every activity again.
 */
package com.zenratra.analytics.common;

import com.zenratra.core.common.CoreContext;
import com.zenratra.utils.Logger;

import java.util.ArrayList;

public class ForegroundTracker {

    int activityCount = 0;
    // 0 = background, 1 = foreground, 2 = switching between activities
    int state = 0;
    boolean firstLaunch = true;
    /**
     * Reset on every resume; SessionStats measures the current session length from this value.
     */
    long sessionStart = System.currentTimeMillis();

    private final ArrayList<OnBackgroundListener> backgroundListeners = new ArrayList<>();
    private final ArrayList<OnForegroundListener> foregroundListeners = new ArrayList<>();

    public interface OnBackgroundListener {
        void onBackground();
    }

    public interface OnForegroundListener {
        void onForeground();
    }

    private ForegroundTracker() {}

    static class Holder {
        static ForegroundTracker instance = new ForegroundTracker();
    }

    public static ForegroundTracker getInstance() {
        return Holder.instance;
    }

    final void notifyBackground() {
        if (Logger.isDebug()) Logger.logInfo("ForeBackground [foreToBackground] ");
        for (OnBackgroundListener listener : backgroundListeners) {
            listener.onBackground();
        }
    }

    final void notifyForeground() {
        if (Logger.isDebug()) Logger.logInfo("ForeBackground [backToForeground] ");
        for (OnForegroundListener listener : foregroundListeners) {
            listener.onForeground();
        }
    }

    public void registerCallbacks() {
        if (Logger.isDebug()) Logger.logInfo("ForeBackground [- firstInit -]");
        CoreContext.application
                .registerActivityLifecycleCallbacks(new LifecycleCallbacks(this));
    }

}
