/*
 * Immutable holder of an optional IntProvider and an optional boxed fallback; either field may be
 * null.
 */
package com.jalladex.utils.cache.resolve.value.model;

import androidx.annotation.Nullable;

@SuppressWarnings("unused")
public class ResolvedValue {
    @Nullable public final IntProvider provider;
    @Nullable public final Integer fallback;

    public ResolvedValue(final @Nullable IntProvider provider, final @Nullable Integer fallback) {
        this.provider                   = provider;
        this.fallback                   = fallback;
    }

    /**
     * Convenience form with no provider, which holds only the fallback.
     */
    public ResolvedValue(final @Nullable Integer fallback) {
        this(null, fallback);
    }
}
