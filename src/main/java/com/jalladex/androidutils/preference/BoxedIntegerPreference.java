/*
 * Narrows IntegerPreference to a non-null contract: the default is required and getValue,
 * getInteger and setValue are declared non-null, each delegating to the parent so loading and
 * persisting work unchanged.
 */
package com.jalladex.androidutils.preference;

import android.content.Context;

import androidx.annotation.NonNull;

public class BoxedIntegerPreference extends IntegerPreference {
    public BoxedIntegerPreference(final Context context, final String prefName, final String prefKey, @NonNull final Integer defaultValue) {
        super(context, prefName, prefKey, defaultValue);
    }

    @NonNull
    public Integer getInteger() {
        return super.getValue();
    }

    @Override
    public void setValue(@NonNull final Integer value) {
        super.setValue(value);
    }

    @Override
    @NonNull
    public Integer getValue() {
        return getInteger();
    }
}
