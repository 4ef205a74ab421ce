/*
 * Collects filter values for the map through chainable setters: an optional single id, a sorted,
 * duplicate-free set of ids, and excluded ids. Package-private getters return the live collections
 * themselves, not copies.
 */
package com.jalladex.view.page.locations;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.TreeSet;

public final class MapFilterBuilder {
    private @Nullable Integer id;
    private final @NonNull Collection<Integer> ids = new TreeSet<>();
    private final @NonNull Collection<Integer> excludedIds = new TreeSet<>();

    public @NonNull MapFilterBuilder setId(@Nullable Integer id) {
        this.id = id;
        return this;
    }

    /**
     * Replaces any earlier ids rather than adding to them; passing null leaves the set empty.
     */
    public @NonNull MapFilterBuilder setIds(@Nullable Collection<Integer> ids) {
        this.ids.clear();
        if (ids != null) {
            this.ids.addAll(ids);
        }
        return this;
    }

    @Nullable Integer getId() {
        return id;
    }

    /**
     * Replaces all excluded ids with at most this one; null clears them.
     */
    public @NonNull MapFilterBuilder setExcludedId(@Nullable Integer excludedId) {
        this.excludedIds.clear();
        if (excludedId != null) {
            this.excludedIds.add(excludedId);
        }
        return this;
    }

    @NonNull Collection<Integer> getIds() {
        return ids;
    }

    @NonNull Collection<Integer> getExcludedIds() {
        return excludedIds;
    }
}
