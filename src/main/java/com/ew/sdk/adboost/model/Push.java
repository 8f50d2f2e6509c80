/*
 * Parses the push config into a list of entry JSON strings and hands its "option" object to
 * OptionPush. showPush then posts one entry per call as a notification, taking turns through the
 * list with a shared counter. loadPush swaps in a whole new list rather than editing the old one.
 * notify is shared with OptionPush: ad pushes use id 1 and the option push uses id 2, so each kind
 * replaces only its own earlier notification.
 */
package com.ew.sdk.adboost.model;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ew.sdk.adboost.SelfConstant;
import com.zenratra.utils.JsonUtils;
import com.zenratra.utils.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The house-ad pushes ("push" of the online config: "ads", a list of entries, and "option", see
 * OptionPush), shown as notifications in turn.
 */
public class Push {

    private static final Push instance = new Push();

    /**
     * Each entry as its JSON: a tap hands it on to ReceiverHandler as it is.
     */
    private volatile List<String> ads = new ArrayList<>();

    /**
     * Count of entries taken so far, read modulo the list size so the turns wrap around; loadPush
     * does not reset it.
     */
    private int next;

    public static Push getInstance() {
        return instance;
    }

    public boolean hasPush() {
        return SelfConstant.pushEnable && !ads.isEmpty();
    }

    /**
     * Posts the next entry; a tap sends START_REFERRER with it to this app.
     */
    public static void showPush(Context context) {
        // The volatile field is read once, so the size check and the get below work on the same
        // list even if loadPush swaps it meanwhile.
        List<String> ads = instance.ads;
        if (ads.isEmpty()) {
            return;
        }
        // Example: with 3 entries and next at 4, entry 4 % 3 = 1 is picked and next becomes 5; an
        // entry that fails to parse still uses up its turn.
        String json = ads.get(instance.next++ % ads.size());
        SelfAdData data = JsonUtils.fromJson(json, SelfAdData.class);
        if (data == null) {
            return;
        }
        // setPackage keeps the tap inside this app, and the extra carries the entry's raw JSON for
        // the receiver.
        Intent intent = new Intent("com.android.app.START_REFERRER");
        intent.setPackage(context.getPackageName());
        intent.putExtra("packageName", context.getPackageName());
        intent.putExtra("selfAdData", json);
        // FLAG_UPDATE_CURRENT with request code 1 makes a later push overwrite the extras of the
        // earlier tap intent, matching the replaced notification.
        notify(context, 1, data.title, data.sdesc, PendingIntent.getBroadcast(context, 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }

    /**
     * If the JSON fails part way through, the entries read before the failure are kept. If the
     * JSON is unreadable as a whole, the list is cleared and OptionPush is loaded with null.
     */
    public void loadPush(String json) {
        List<String> list = new ArrayList<>();
        JSONObject option = null;
        try {
            JSONObject push = new JSONObject(json);
            option = push.optJSONObject("option");
            JSONArray array = push.optJSONArray("ads");
            // A missing "ads" array gives an empty list, so hasPush turns false.
            for (int i = 0; array != null && i < array.length(); i++) {
                list.add(array.getJSONObject(i).toString());
            }
        } catch (Exception e) {
            Logger.logError("push data error", e);
        }
        ads = list;
        OptionPush.getInstance().load(option);
    }

    static void notify(Context context, int id, String title, String text, PendingIntent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(intent)
                .setAutoCancel(true);
        // On Android 8 and later a notification needs a channel. Creating the same channel again
        // on every call is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("adboost", "adboost", NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId("adboost");
        }
        manager.notify(id, builder.build());
    }
}
