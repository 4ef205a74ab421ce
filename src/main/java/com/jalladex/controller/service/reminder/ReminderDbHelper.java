/*
 * Creates the reminder table and upgrades its SQLite schema to version 3.
 */
package com.jalladex.controller.service.reminder;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class ReminderDbHelper extends SQLiteOpenHelper {
    public ReminderDbHelper(Context context, String dbFileName){
        super(context, dbFileName, null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite key of _id, user and type lets ReminderManager.saveReminder replace an
        // existing row with CONFLICT_REPLACE.
        db.execSQL("CREATE TABLE reminder (_id integer, "+
                "OLLCurrentAppUserId integer, "+
                "type integer, "+
                "recuring integer, "+
                "recuringTimeInfo string, "+
                "startTime integer, "+
                "title string, "+
                "message string, "+
                "initialAlertTime integer, " +
                "lastNotifiedTime integer, " +
                " primary key (_id, OLLCurrentAppUserId, type));");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The checks are cumulative, not exclusive, so a version 1 database gets both columns in
        // order; the -1 default matches what getLastNotifiedTime returns for a missing row.
        if (oldVersion  < 2) {
            db.execSQL("ALTER TABLE reminder ADD COLUMN initialAlertTime INTEGER DEFAULT -1");
        }
        if (oldVersion  < 3) {
            db.execSQL("ALTER TABLE reminder ADD COLUMN lastNotifiedTime INTEGER DEFAULT -1");
        }
    }
}
