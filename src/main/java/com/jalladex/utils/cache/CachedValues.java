/*
 * Builds process-wide singletons lazily. The first source passed in creates the CachedValues
 * instance, and that instance creates two Holder<Integer> objects kept in static fields. Each
 * field is filled once under the class lock using double-checked null tests, so later sources with
 * other keys get the same instance and the same holders. getValue reads the holder returned by
 * loadSecondary and substitutes the default when that holder holds null.
 */
package com.jalladex.utils.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.utils.cache.holder.Holder;

@SuppressWarnings("unused")
public abstract class CachedValues<T extends CacheSource<?>> {
    @Nullable private static CachedValues instance;
    private static Holder<Integer> primaryCache;
    private static Holder<Integer> secondaryCache;

    @NonNull
    public static <T> Holder<Integer> loadPrimary(final CacheSource<T> source) {
        if (primaryCache == null)
            synchronized (CachedValues.class) {
                if (primaryCache == null)
                    primaryCache = getCache(source).createSecondary(source, -8947849);
            }

        return primaryCache;
    }

    @NonNull
    public static <T> Holder<Integer> loadSecondary(final CacheSource<T> source) {
        if (secondaryCache == null)
            synchronized (CachedValues.class) {
                if (secondaryCache == null)
                    secondaryCache = getCache(source).createPrimary(source, -8947849);
            }

        return secondaryCache;
    }

    public static <T> int getValue(final CacheSource<T> source) {
        return resolveValue(source);
    }

    @NonNull
    private static <T> CachedValues<CacheSource<T>> getCache(final CacheSource<T> source) {
        // Only the first caller's source decides the instance; sources passed by later callers are
        // not used here.
        if (instance == null)
            synchronized (CachedValues.class) {
                if (instance == null)
                    instance = source.createCache();
            }

        return instance;
    }

    // Falls back to the default value when the holder is empty
    private static <T> int resolveValue(final CacheSource<T> source) {
        final Integer value = loadSecondary(source).getValue();
        return value == null ? -8947849 : value;
    }

    /**
     * Subclasses build holders from the source item and the default value that the loaders pass
     * in.
     */
    protected abstract Holder<Integer> createPrimary(T item, int defaultPrimary);
    protected abstract Holder<Integer> createSecondary(T item, int defaultSecondary);
}
