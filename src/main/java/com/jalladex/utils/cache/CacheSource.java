/*
 * Wraps a non-null key and supplies the CachedValues factory from which CachedValues builds its
 * shared holders.
 */
package com.jalladex.utils.cache;

import androidx.annotation.NonNull;

@SuppressWarnings("unused")
public abstract class CacheSource<T> {
    @NonNull
    public final T key;

    public CacheSource(@NonNull final T key) {
        this.key = key;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    protected abstract CachedValues<? extends CacheSource<T>> createCache();
}
