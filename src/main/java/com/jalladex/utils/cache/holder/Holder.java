/*
 * A mutable single-value box whose value may be set to null and read back as null.
 */
package com.jalladex.utils.cache.holder;

import androidx.annotation.Nullable;

@SuppressWarnings("unused")
public interface Holder<T> {

    void setValue(@Nullable T val);
    @Nullable
    T getValue();
}
