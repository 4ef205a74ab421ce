package com.jalladex.androidutils.view.uicomponents.recyclerview.itemid;

import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.HeaderFooterAdapter;

/**
 * Default ID provider that uses the item position as its ID.
 */
public class DefaultItemIdProvider extends ItemIdProvider {

    /**
     * Position-based IDs move with the rows: inserting or removing a row shifts every ID below it.
     */
    @Override
	public long getItemId(HeaderFooterAdapter adapter, int position, @Nullable Object item) {
        return position;
    }
}
