/*
 * Stores a Preference value as a string through UiUtils, passing the default and each new value
 * without conversion; load and persist delegate to loadString and persistString, which subclasses
 * can override instead.
 */
package com.jalladex.androidutils.preference;

import android.content.Context;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.UiUtils;

public class StringPreference extends Preference<String> {
    public StringPreference(final Context context, final String prefName, final String prefKey, final String defaultValue) {
        super(context, prefName, prefKey, defaultValue);
    }

    protected String loadString(@NonNull final Context context, @NonNull final String prefName, @NonNull final String prefKey, final String defaultValue) {
        // Called from the Preference constructor through load, so an override of loadString runs
        // before the subclass's own fields are assigned.
        return UiUtils.getStringPref(context, prefName, prefKey, defaultValue);
    }

    @Override
    protected void persist(@NonNull final Context context, @NonNull final String prefName, @NonNull final String prefKey, final String value) {
        persistString(context, prefName, prefKey, value);
    }

    protected void persistString(@NonNull final Context context, @NonNull final String prefName, @NonNull final String prefKey, final String value) {
        // Unlike the int and long variants, nothing is unboxed, so a null value is passed to
        // UiUtils as is.
        UiUtils.putStringPref(context, prefName, prefKey, value);
    }

    @Override
    protected String load(@NonNull final Context context, @NonNull final String prefName, @NonNull final String prefKey, final String defaultValue) {
        return loadString(context, prefName, prefKey, defaultValue);
    }
}
