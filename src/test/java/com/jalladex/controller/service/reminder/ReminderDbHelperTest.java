/*
 * Builds a first-version reminder database by hand with one row, then opens it through
 * ReminderDbHelper so its upgrade runs, and checks that the row survives, the added alert-time
 * columns read -1, and the stored version ends at 3.
 */
package com.jalladex.controller.service.reminder;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ReminderDbHelperTest {

    @Test
    public void upgradeFromFirstVersionKeepsRemindersAndAddsAlertTimes() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("reminders.db"), null);
        // This first schema has no initialAlertTime or lastNotifiedTime columns, so the later
        // query only succeeds if the upgrade adds them.
        v1.execSQL("CREATE TABLE reminder (_id integer, OLLCurrentAppUserId integer, type integer, recuring integer, "
                + "recuringTimeInfo string, startTime integer, title string, message string, primary key (_id, OLLCurrentAppUserId, type));");
        ContentValues row = new ContentValues();
        row.put("_id", 7);
        row.put("OLLCurrentAppUserId", 1);
        row.put("type", 2);
        row.put("title", "Exam");
        v1.insert("reminder", null, row);
        // Stamping version 1 makes the helper upgrade this file instead of creating a new one.
        v1.setVersion(1);
        v1.close();

        // Opening the same file name triggers the helper's upgrade from version 1.
        SQLiteDatabase db = new ReminderDbHelper(context, "reminders.db").getWritableDatabase();
        try (Cursor c = db.rawQuery("SELECT title, initialAlertTime, lastNotifiedTime FROM reminder", null)) {
            c.moveToFirst();
            assertEquals("Exam", c.getString(0));
            // The row from before the upgrade reads -1 in both added columns.
            assertEquals(-1, c.getLong(1));
            assertEquals(-1, c.getLong(2));
        }
        assertEquals(3, db.getVersion());
    }
}
