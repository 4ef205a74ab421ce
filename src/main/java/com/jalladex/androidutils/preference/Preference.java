package com.jalladex.androidutils.preference;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Preference wraps a value that is persisted under a preferences name and key. The value is loaded once when the
 * preference is created and persisted each time a new value is set, so the rest of the codebase can interact with
 * the value using the getter / setter only.
 *
 * @param <T> The type of the preference value
 */
public abstract class Preference<T> {
    @NonNull
    private final Context context;
    private final String prefsName;
    private final String key;

    @Nullable
    private T value;

    /**
     * Instantiate a preference using a shared preferences name, shared preferences key and a default value.
     *
     * @param context      The context where to read the preferences
     * @param prefsName   The name of the shared preferences where preferences are stored
     * @param key          the shared preferences key where the {@link #value} is persisted
     * @param defaultValue passed to {@link #load} when reading the initial {@link #value}
     */
    protected Preference(@NonNull final Context context, final String prefsName, final String key, final T defaultValue) {
        this.context = context;
        this.prefsName = prefsName;
        this.key = key;
        // load runs inside this constructor, before any subclass constructor body has run. An
        // override of load must not depend on fields the subclass initialises.
        this.value = load(this.context, this.prefsName, this.key, defaultValue);
    }

    /**
     * Persists a preference value for some particular key in some particular shared prefs
     *
     * @param context   The context where to load the preferences
     * @param prefsName The name of the shared pref where to commit the change
     * @param key       The key under which a value should be stored
     * @param value     The value to store
     */
    protected abstract void persist(@NonNull Context context, @NonNull String prefsName, @NonNull final String key, @Nullable final T value);

    /**
     * Loads a preference value for a particular key from a particular shared prefs
     *
     * @param context      The shared context
     * @param prefsName   The shared preferences name
     * @param key          The key under which the value can be stored in the preferences
     * @param defaultValue The default value given when the preference was created
     * @return the preference value from storage
     */
    protected abstract T load(@NonNull Context context, @NonNull String prefsName, @NonNull final String key, @Nullable final T defaultValue);

    /**
     * sets and persists the value for this Preference
     *
     * @param value the new value, may be set to null if the {@link Preference} supports storing null values
     */
    public void setValue(@Nullable final T value) {
        // The field is assigned before persist runs. If persist throws, getValue still returns the
        // new value even though storage was not updated.
        this.value = value;
        persist(context, prefsName, key, this.value);
    }

    /**
     * @return the current value for this preference
     */
    @Nullable
    public T getValue() {
        // Returns the cached value. A write made to the same preferences name and key by other
        // code is not seen here.
        return value;
    }
}
