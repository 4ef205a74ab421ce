/*
 * Stores a Preference value as an int through UiUtils; load and persist delegate to loadInt and
 * persistInt, which subclasses can override instead.
 */
package com.jalladex.androidutils.preference;

import android.content.Context;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.UiUtils;

public class IntegerPreference extends Preference<Integer> {
    public IntegerPreference(final Context context, final String prefName, final String prefKey, final Integer defaultValue) {
        super(context, prefName, prefKey, defaultValue);
    }

    protected Integer loadInt(@NonNull final Context context, @NonNull final String prefName, @NonNull final String prefKey,
            final Integer defaultValue) {
        // The default is unboxed before the read, so it must not be null; Preference calls load
        // from its constructor, so an override runs before subclass fields are set.
        return UiUtils.getIntPref(context, prefName, prefKey, defaultValue.intValue());
    }

    @Override
    protected void persist(@NonNull final Context context, @NonNull final String prefName, @NonNull final String prefKey, final Integer value) {
        persistInt(context, prefName, prefKey, value);
    }

    protected void persistInt(@NonNull final Context context, @NonNull final String prefName, @NonNull final String prefKey, final Integer value) {
        // The value must not be null: it is unboxed here, and Preference.setValue has already
        // replaced the in-memory value before persist runs.
        UiUtils.putIntPref(context, prefName, prefKey, value.intValue());
    }

    @Override
    protected Integer load(@NonNull final Context context, @NonNull final String prefName, @NonNull final String prefKey, final Integer defaultValue) {
        return loadInt(context, prefName, prefKey, defaultValue);
    }
}
