/*
 * Stores and queries ScheduleEntry rows in the schedule_entry table of its ScheduleDB, opening the
 * database on each call. Inserts run in one transaction and replace any row with the same user,
 * type and id. Deletes and reads filter by user id, and optionally by type and id, with the int
 * values written into the WHERE clause.
 */
package com.jalladex.controller.service.reschedule.model.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the rows of the schedule database.
 */
public class ScheduleDao {

    @NonNull
    private final ScheduleDB db;

    ScheduleDao(@NonNull ScheduleDB db) {
        this.db = db;
    }

    /**
     * If an exception leaves the loop, endTransaction runs without setTransactionSuccessful and
     * nothing is kept. An empty array commits an empty transaction.
     */
    public void insert(@NonNull ScheduleEntry[] entries) {
        SQLiteDatabase writable = db.getWritableDatabase();
        writable.beginTransaction();
        try {
            for (ScheduleEntry entry : entries) {
                ContentValues values = new ContentValues();
                values.put("userId", entry.userId);
                values.put("resourceType", entry.resourceType);
                values.put("resourceId", entry.resourceId);
                values.put("json", entry.json);
                writable.insertWithOnConflict("schedule_entry", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            writable.setTransactionSuccessful();
        } finally {
            writable.endTransaction();
        }
    }

    public void delete(int userId, int resourceType, int resourceId) {
        // Matches the full primary key, so at most one row is removed.
        db.getWritableDatabase().delete("schedule_entry",
                "userId = " + userId + " and resourceType = " + resourceType + " and resourceId = " + resourceId, null);
    }

    public void deleteByUser(int userId) {
        db.getWritableDatabase().delete("schedule_entry", "userId = " + userId, null);
    }

    @NonNull
    public List<ScheduleEntry> findByUser(int userId) {
        Cursor cursor = db.getReadableDatabase().query("schedule_entry",
                new String[]{"resourceType", "resourceId", "json"},
                "userId = " + userId, null, null, null, null);
        List<ScheduleEntry> result = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                // The user id comes from the argument, not the cursor. Column indexes follow the
                // order of the projection above.
                result.add(new ScheduleEntry(userId, cursor.getInt(0), cursor.getInt(1), cursor.getString(2)));
            }
        } finally {
            cursor.close();
        }
        return result;
    }
}
