/*
 * A single SQLite helper for schedule.db, shared by the whole process and created on first use
 * from the application context, so it holds no activity. It has one table, keyed by user, resource
 * type and resource id with the resource stored as JSON, and one DAO that uses this helper for all
 * reads and writes.
 */
package com.jalladex.controller.service.reschedule.model.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;

/**
 * Local database holding the downloaded schedule (calendars, courses and events) of each user.
 */
public class ScheduleDB extends SQLiteOpenHelper {

    private static ScheduleDB instance;

    @NonNull
    private final ScheduleDao dao = new ScheduleDao(this);

    private ScheduleDB(Context context) {
        super(context, "schedule.db", null, 1);
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    @NonNull
    public static synchronized ScheduleDB getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new ScheduleDB(context.getApplicationContext());
        }
        return instance;
    }

    @NonNull
    public ScheduleDao getDao() {
        return dao;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite primary key allows at most one row per user, type and id;
        // ScheduleDao.insert relies on this to replace rows.
        db.execSQL("CREATE TABLE schedule_entry (userId integer, " +
                "resourceType integer, " +
                "resourceId integer, " +
                "json text, " +
                " primary key (userId, resourceType, resourceId));");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
