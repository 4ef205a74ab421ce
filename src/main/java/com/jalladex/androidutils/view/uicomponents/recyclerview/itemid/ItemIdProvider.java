package com.jalladex.androidutils.view.uicomponents.recyclerview.itemid;

import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.HeaderFooterAdapter;

/**
 * Provides an ID for the item at a given position of an adapter.
 */
public abstract class ItemIdProvider {

    /**
     * Fetches the item for the position and delegates; the item may be null, so implementations
     * must accept null.
     */
    public long getItemIdAt(HeaderFooterAdapter adapter, int position) {
        return getItemId(adapter, position, adapter.getItemByPosition(position));
    }

    public abstract long getItemId(HeaderFooterAdapter adapter, int position,
            @Nullable Object item);
}
