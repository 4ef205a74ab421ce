/*
 * Drains a cursor into a caller-supplied collection by passing each row to the subclass's mapRow,
 * then closes the cursor, so an instance is good for one collectAll call.
 */
package com.jalladex.androidutils;

import android.database.Cursor;

import java.util.Collection;

public abstract class CursorCollector<T> {

    private final Cursor cursor;

    public CursorCollector(Cursor cursor) {
        this.cursor = cursor;
    }

    protected abstract T mapRow(Cursor cursor);

    /**
     * Null results and rows whose mapping throws are skipped without stopping the loop.
     */
    private void addCurrentRow(Collection<T> resultsToAdd) {
        try {
            T result = mapRow(cursor);
            if(result != null) {
                resultsToAdd.add(result);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void collectAll(Collection<T> resultsToAdd) {
        if(cursor == null) return;

        if(cursor.getCount() == 0) {
            try {
                cursor.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return;
        }

        // getCount was above zero, so moveToFirst lands on a row and the do-while maps it before
        // advancing.
        cursor.moveToFirst();
        do {
            addCurrentRow(resultsToAdd);
        } while (cursor.moveToNext());

        try {
            cursor.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
