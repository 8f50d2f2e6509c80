package com.zenratra.analytics.common;

import android.content.Context;

import com.zenratra.analytics.statistics.TaskExecutor;
import com.zenratra.utils.ObjectStore;

import java.io.Serializable;

public class Prefs {

    /**
     * Set once by initStore; until then reads return null and queued writes fail.
     */
    static ObjectStore store;

    /**
     * Init store.
     *
     * @param context the context
     */
    public static synchronized void initStore(Context context) {
        if (store == null) {
            // Keeps the application context so no Activity is held by the store.
            store = ObjectStore.getInstance(context.getApplicationContext());
        }
    }


    /**
     * Put value. 写入在后台任务中异步执行
     *
     * @param key the key
     * @param value the value
     */
    public static void putValue(String key, Serializable value) {
        // Returns before the value is written; write order follows the executor's task order.
        TaskExecutor.getInstance().execute(new PrefWriteTask(key, value));
    }


    /**
     * Gets value.
     *
     * @param key the key
     * @return the value
     */
    public static Object getValue(String key) {
        if (store == null) {
            return null;
        }
        return store.get(key);
    }

}
