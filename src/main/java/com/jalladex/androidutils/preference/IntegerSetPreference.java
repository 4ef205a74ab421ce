/*
 * Stores a set of integers as one string preference: persist joins the set with CommonUtils.join
 * and load parses the string back with CommonUtils.parseIntList into a TreeSet, so loaded values
 * come back in ascending order with duplicates removed.
 */
package com.jalladex.androidutils.preference;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.utils.CommonUtils;

import java.util.Set;
import java.util.TreeSet;

public class IntegerSetPreference extends Preference<Set<Integer>> {
    public IntegerSetPreference(final Context context, final String prefName, final String prefKey, final Set<Integer> defaultValue) {
        super(context, prefName, prefKey, defaultValue);
    }

    protected Set<Integer> loadSet(@NonNull final Context context, @NonNull final String prefName, @NonNull final String prefKey,
            @Nullable final Set<Integer> defaultValue) {
        final String str = UiUtils.getStringPref(context, prefName, prefKey, (String) null);
        // A stored string always wins over the default; only when nothing is stored and a default
        // exists is a new TreeSet copy of the default returned, so editing the loaded set leaves
        // the caller's default untouched.
        if (str == null && defaultValue != null) {
            return new TreeSet<>(defaultValue);
        }
        // Also reached when nothing is stored and the default is null, in which case null is
        // handed to parseIntList.
        return new TreeSet<>(CommonUtils.parseIntList(str));
    }

    @Override
    protected void persist(@NonNull final Context context, @NonNull final String prefName, @NonNull final String prefKey, @Nullable final Set<Integer> value) {
        persistSet(context, prefName, prefKey, value);
    }

    protected void persistSet(@NonNull final Context context, @NonNull final String prefName, @NonNull final String prefKey,
            @Nullable final Set<Integer> value) {
        // The set, possibly null, is passed to CommonUtils.join and the result stored as a string
        // under the key.
        UiUtils.putStringPref(context, prefName, prefKey, CommonUtils.join(value));
    }

    @Override
    protected Set<Integer> load(@NonNull final Context context, @NonNull final String prefName, @NonNull final String prefKey, @Nullable final Set<Integer> defaultValue) {
        return loadSet(context, prefName, prefKey, defaultValue);
    }
}
