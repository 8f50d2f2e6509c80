/*
 * Stand-in for the Aliyun Log Service Android SDK's SLSDatabaseManager: keeps unsent log groups on the device,
 * in an SQLite table of the database that setupDB(context) opens.
 */
package com.aliyun.sls.android.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class SLSDatabaseManager {
    private static final SLSDatabaseManager instance = new SLSDatabaseManager();
    private SQLiteOpenHelper helper;

    public static SLSDatabaseManager getInstance() {
        return instance;
    }

    public synchronized void setupDB(Context context) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "sls_log.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE logs (id INTEGER PRIMARY KEY AUTOINCREMENT, endpoint TEXT, project TEXT,"
                        + " store TEXT, json TEXT, timestamp INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    private SQLiteDatabase db() {
        if (helper == null) throw new IllegalStateException("SLSDatabaseManager: setupDB was not called");
        return helper.getWritableDatabase();
    }

    public synchronized void insertRecordIntoDB(LogEntity entity) {
        ContentValues values = new ContentValues();
        values.put("endpoint", entity.getEndPoint());
        values.put("project", entity.getProject());
        values.put("store", entity.getStore());
        values.put("json", entity.getJsonString());
        values.put("timestamp", entity.timestamp);
        db().insert("logs", null, values);
    }

    public synchronized void deleteRecordFromDB(LogEntity entity) {
        db().delete("logs", "id = ?", new String[]{String.valueOf(entity.id)});
    }

    /** The kept log groups, oldest first; an empty list before setupDB. */
    public synchronized List<LogEntity> queryRecordFromDB() {
        List<LogEntity> entities = new ArrayList<LogEntity>();
        if (helper == null) return entities;
        Cursor cursor = db().query("logs", new String[]{"id", "endpoint", "project", "store", "json", "timestamp"},
                null, null, null, null, "timestamp, id");
        try {
            while (cursor.moveToNext()) {
                LogEntity entity = new LogEntity();
                entity.id = cursor.getLong(0);
                entity.setEndPoint(cursor.getString(1));
                entity.setProject(cursor.getString(2));
                entity.setStore(cursor.getString(3));
                entity.setJsonString(cursor.getString(4));
                entity.setTimestamp(cursor.getLong(5));
                entities.add(entity);
            }
        } finally {
            cursor.close();
        }
        return entities;
    }
}
