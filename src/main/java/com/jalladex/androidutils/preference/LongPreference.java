/*
 * Stores a Preference value as a long through UiUtils; load and persist delegate to loadLong and
 * persistLong, which subclasses can override instead.
 */
package com.jalladex.androidutils.preference;

import android.content.Context;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.UiUtils;

public class LongPreference extends Preference<Long> {
    public LongPreference(final Context context, final String prefName, final String prefKey, final Long defaultValue) {
        super(context, prefName, prefKey, defaultValue);
    }

    protected Long loadLong(@NonNull final Context context, @NonNull final String prefName, @NonNull final String prefKey, final Long defaultValue) {
        // The boxed default is handed to UiUtils unchanged; Preference calls this from its
        // constructor, so an override runs before subclass fields are set.
        return UiUtils.getLongPref(context, prefName, prefKey, defaultValue);
    }

    @Override
    protected void persist(@NonNull final Context context, @NonNull final String prefName, @NonNull final String prefKey, final Long value) {
        persistLong(context, prefName, prefKey, value);
    }

    protected void persistLong(@NonNull final Context context, @NonNull final String prefName, @NonNull final String prefKey, final Long value) {
        // The value must not be null: it is unboxed here, after Preference.setValue has already
        // stored it in memory.
        UiUtils.putLongPref(context, prefName, prefKey, value.longValue());
    }

    @Override
    protected Long load(@NonNull final Context context, @NonNull final String prefName, @NonNull final String prefKey, final Long defaultValue) {
        return loadLong(context, prefName, prefKey, defaultValue);
    }
}
