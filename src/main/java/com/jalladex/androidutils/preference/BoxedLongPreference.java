/*
 * Narrows LongPreference to a non-null contract: the default is required and getValue, getLong and
 * setValue are declared non-null, each delegating to the parent so storage works unchanged.
 */
package com.jalladex.androidutils.preference;

import android.content.Context;

import androidx.annotation.NonNull;

public class BoxedLongPreference extends LongPreference {
    public BoxedLongPreference(final Context context, final String prefName, final String prefKey, @NonNull final Long defaultValue) {
        super(context, prefName, prefKey, defaultValue);
    }

    @NonNull
    public Long getLong() {
        return super.getValue();
    }

    @Override
    public void setValue(@NonNull final Long value) {
        super.setValue(value);
    }

    @Override
    @NonNull
    public Long getValue() {
        return getLong();
    }
}
