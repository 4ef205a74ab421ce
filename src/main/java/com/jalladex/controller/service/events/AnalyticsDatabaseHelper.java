/*
 * Opens a version 1 SQLite file under the given name. It holds one table of analytics events, each
 * row having an autoincrement id and the event as JSON text.
 */
package com.jalladex.controller.service.events;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * onCreate runs only when the file is first created, so the table is made once per file.
 */
public class AnalyticsDatabaseHelper extends SQLiteOpenHelper {
    public AnalyticsDatabaseHelper(Context context, String dbFileName) {
        super(context, dbFileName, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE app_event (_id integer primary key autoincrement, app_event_json text);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
