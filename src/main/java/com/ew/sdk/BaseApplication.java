package com.ew.sdk;

import android.app.Activity;
import android.os.Process;

import com.zenratra.core.common.ActivityHolder;

/**
 * Ends the app for SDKAgent.exit: finishes the current activity and ends the process.
 */
public class BaseApplication {
  public static void exitApp() {
    Activity activity = ActivityHolder.activity;
    if (activity != null) {
      activity.finish();
    }
    // The process is ended even when no activity is held, and finishing the activity alone would
    // leave it running.
    Process.killProcess(Process.myPid());
  }
}
