package com.ew.sdk.adboost.model;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ew.sdk.adboost.SelfConstant;

import org.json.JSONObject;

/**
 * The push without an ad ("option" of the push data: title, sdesc, mutex): a message that opens the
 * game. With mutex it shows only when no ad push was shown.
 */
public class OptionPush {

    private static final OptionPush instance = new OptionPush();

    private String title;

    private String sdesc;

    private boolean mutex;

    public static OptionPush getInstance() {
        return instance;
    }

    void load(JSONObject option) {
        // A null option clears all three fields, so a config without "option" turns this push off.
        // A missing "title" or "sdesc" stays null, not "".
        title = option == null ? null : option.optString("title", null);
        sdesc = option == null ? null : option.optString("sdesc", null);
        mutex = option != null && option.optBoolean("mutex");
    }

    public boolean hasMutex() {
        return mutex;
    }

    /**
     * The title alone decides this; an empty sdesc still shows.
     */
    public boolean hasOptPush() {
        return SelfConstant.pushEnable && !TextUtils.isEmpty(title);
    }

    public void show(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Without a launch intent there is nothing to open, so nothing is posted.
        if (!hasOptPush() || intent == null) {
            return;
        }
        // Id 2 and request code 2 keep this apart from the ad push (id 1). Both can stand at once,
        // and a new option push replaces the old one.
        Push.notify(context, 2, title, sdesc, PendingIntent.getActivity(context, 2, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }
}
